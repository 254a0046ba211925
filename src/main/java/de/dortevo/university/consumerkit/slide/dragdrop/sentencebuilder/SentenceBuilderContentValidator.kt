/*
 * Marks a sentence-builder slide as broken when it has no correct words.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder

import de.dortevo.university.consumerkit.validation.ContentValidation

class SentenceBuilderContentValidator(
    private val content: SentenceBuilderContent
) : ContentValidation {
    /**
     * A null title, image or additionalTerms does not make it broken.
     */
    override fun isValidationBroken(): Boolean = content.correctCombination.isEmpty()
}
