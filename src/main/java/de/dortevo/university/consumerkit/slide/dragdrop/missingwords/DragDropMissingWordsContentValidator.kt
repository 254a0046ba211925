/*
 * Marks a missing-words slide as broken when it cannot be answered as given.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.missingwords

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropMissingWordsContentValidator(
    private val content: DragDropMissingWordsContent
) : ContentValidation {
    /**
     * trim() makes a whitespace-only sentence such as "  " count as empty, and either condition
     * alone is enough.
     */
    override fun isValidationBroken(): Boolean = content.correctCombinations.isEmpty() || content.fullSentence.trim().isEmpty()
}
