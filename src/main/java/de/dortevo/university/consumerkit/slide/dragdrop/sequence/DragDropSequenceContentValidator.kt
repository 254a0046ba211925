/*
 * Flags a sequence slide as broken when its sentence list is empty, so that a slide with no cards
 * is rejected.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequence

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropSequenceContentValidator(private val content: DragDropSequenceContent): ContentValidation {

    override fun isValidationBroken(): Boolean =
        // Empty Slide it is an Error
        content.sentences.isEmpty()
}
