/*
 * Marks slide content as broken when it has fewer than two or more than four alternatives, or a
 * layout other than "NARROW" or "WIDE".
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence

import de.dortevo.university.consumerkit.validation.ContentValidation

class MultipleChoiceImageSentenceContentValidator(private val content: MultipleChoiceImageSentenceContent): ContentValidation {
    override fun isValidationBroken(): Boolean {
        return when {
            content.alternatives.count() !in 2..4 -> true
            !(content.properties.layout == "NARROW" || content.properties.layout == "WIDE") -> true
            else -> false
        }
    }
}
