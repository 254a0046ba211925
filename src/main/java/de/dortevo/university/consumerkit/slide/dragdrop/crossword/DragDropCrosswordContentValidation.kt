package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropCrosswordContentValidation(private val content: DragDropCrosswordContent) :
    ContentValidation {

    override fun isValidationBroken(): Boolean {
        // The grid-size check comes first, so an empty grid is rejected before any fixed character
        // indexes it. Rows must be 1..9, fixed characters 0..80.
        return content.crossword.elements.size !in 1..MAX_CHARACTERS ||
                content.crossword.fixedCharacters.size !in 0 until MAX_CHARACTERS_SQ ||
                !content.crossword.fixedCharacters.all {
                    // Each fixed character is an [x, y] pair; elements is indexed row first, so y
                    // picks the row, and that cell must exist and be non-null.
                    it.size == 2 && content.crossword.elements.getOrNull(it[1])?.getOrNull(it[0]) != null
                } || content.crossword.leadingLetters.any { it.word.length > MAX_CHARACTERS } ||
                content.crossword.leadingLetters.size != MAX_WORDS
    }

    companion object {
        const val MAX_CHARACTERS = 9
        const val MAX_WORDS = 3
        const val MAX_CHARACTERS_SQ = MAX_CHARACTERS * MAX_CHARACTERS
    }
}
