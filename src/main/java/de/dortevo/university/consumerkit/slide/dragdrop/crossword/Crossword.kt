package de.dortevo.university.consumerkit.slide.dragdrop.crossword

/**
 * Rows of elements are indexed [y][x], a null element being an empty cell; each fixedCharacters
 * entry is an [x, y] pair.
 */
data class Crossword(
    val elements: List<List<String?>>,
    val fixedCharacters: List<List<Int>>,
    val leadingLetters: List<LeadingLetter>
)
