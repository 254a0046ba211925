package de.dortevo.university.consumerkit.slide.dragdrop.word

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropWordsContentValidator(
    private val content: DragDropWordsContent
) : ContentValidation {

    // Broken when there are too many draggable terms, or no term is left to drag
    override fun isValidationBroken(): Boolean {
        // E.g. 6 correct + 5 additional - 1 fixed = 10 passes; 11 breaks. Duplicate fixed indexes
        // count twice.
        return content.correctCombination.size + content.additionalTerms.size - content.fixedTermsIndexes.size > MAX_SIZE
                || content.correctCombination.size <= content.fixedTermsIndexes.size
    }

    companion object {
        const val MAX_SIZE = 10
    }
}
