/*
 * Marks a text drag slide broken unless it has two to four drag entries; 1 or 5 break it, while 3
 * passes.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.text

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropTextContentValidator(private val content: DragDropTextContent) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        return content.textToTextDragList.size !in (2..4)
    }
}
