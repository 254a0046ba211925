/*
 * Tags a crossword cell view with its position, clue-label flag and fixed-letter flag.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

data class CrosswordItemViewTag(
    val x: Int,
    val y: Int,
    val hasDescription: Boolean,
    val isFixedLetter: Boolean
)
