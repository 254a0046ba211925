/*
 * Checks a hidden-object slide's object shape: isValidationBroken returns true unless the type
 * matches and every size and position passes its range, so true marks the content invalid.
 */
package de.dortevo.university.consumerkit.slide.quiz.hiddenobject

import de.dortevo.university.consumerkit.validation.ContentValidation

/**
 * The type match is exact and case-sensitive, and each range includes zero and its upper bound, so
 * any negative value fails.
 */
class HiddenObjectContentValidation(
    private val content: HiddenObjectContent
) : ContentValidation {

    // Valid only for a known shape type whose bounds all lie within 0..1000.
    override fun isValidationBroken(): Boolean =
        when {
            (content.objectProperties.type == "ellipse" || content.objectProperties.type == "rectangle") &&
                    content.objectProperties.height in 0..ObjectProperties.MAX_VALUE_INT &&
                    content.objectProperties.width in 0..ObjectProperties.MAX_VALUE_INT &&
                    content.objectProperties.x in 0..ObjectProperties.MAX_VALUE_INT &&
                    content.objectProperties.y in 0..ObjectProperties.MAX_VALUE_INT -> false
            else -> true
        }

}
