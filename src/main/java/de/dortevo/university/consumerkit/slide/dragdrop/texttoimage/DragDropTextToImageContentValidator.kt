/*
 * Reports a text-to-image slide as broken unless it has two to four text-image pairs.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.texttoimage

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropTextToImageContentValidator(private val content: DragDropTextToImageContent) : ContentValidation {
    override fun isValidationBroken(): Boolean {
            val textImageListSize = content.textImageList.size
            // Sizes 1 or 5 give true, and 3 gives false.
            return !(2 <= textImageListSize && textImageListSize <= 4)
        }

}
