/*
 * Flags an image-only slide as broken when its image reference is blank, which includes empty and
 * whitespace-only strings.
 */
package de.dortevo.university.consumerkit.slide.imageonly

import de.dortevo.university.consumerkit.validation.ContentValidation

internal class ImageOnlyContentValidator(
    private val content: ImageOnlyContent
) : ContentValidation {
    override fun isValidationBroken(): Boolean = content.image.image.isBlank()
}
