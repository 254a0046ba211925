/*
 * Checks that an image choice slide has usable images.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.images

import de.dortevo.university.consumerkit.validation.ContentValidation

class MultipleChoiceImagesContentValidator(
    private val content: MultipleChoiceImagesContent
) : ContentValidation {
    override fun isValidationBroken(): Boolean {
        // Two to four images pass only if none has a blank image string, so 3 images with one
        // blank, or 5 images, are broken.
        return when (content.images.size) {
            in 2..4 -> content.images.any { it.image.image.isBlank() }
            else -> true
        }
    }
}
