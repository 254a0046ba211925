/*
 * Outcome of checking a crossword: cells holding the right letter, and fully correct words.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import de.dortevo.university.consumerkit.slide.common.Coordinate

data class CrosswordAnswerResult(
    val correctLettersList: List<Coordinate>,
    val correctWords: List<LeadingLetter>
)
