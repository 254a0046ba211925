/*
 * Marks dialog content as broken unless it holds exactly four sentences.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.dialog

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropDialogContentValidator(private val content: DragDropDialogContent):ContentValidation {
    override fun isValidationBroken(): Boolean = content.sentences.size != 4
}
