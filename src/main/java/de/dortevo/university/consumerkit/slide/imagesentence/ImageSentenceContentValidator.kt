/*
 * Marks the slide broken unless imagesCount is between 1 and 4 and imageList holds at least that
 * many items. For example, a count of 3 with two images fails.
 */
package de.dortevo.university.consumerkit.slide.imagesentence

import de.dortevo.university.consumerkit.validation.ContentValidation

internal class ImageSentenceContentValidator(
    private val content: ImageSentenceContent
) : ContentValidation {

    override fun isValidationBroken(): Boolean =
        content.imageList.size < content.imagesCount ||
            content.imagesCount < 1 ||
            content.imagesCount > 4
}
