/*
 * Reports content as broken when it has fewer than two or more than four alternatives.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.text

import de.dortevo.university.consumerkit.validation.ContentValidation

class MultipleChoiceTextContentValidator(private val content: MultipleChoiceTextContent) :
    ContentValidation {

    override fun isValidationBroken(): Boolean =
        content.alternatives.size !in 2..4
}
