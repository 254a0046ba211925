/*
 * Marks speech-bubble content as broken when its sentence is empty or made only of whitespace.
 */
package de.dortevo.university.consumerkit.slide.speechbubble

import de.dortevo.university.consumerkit.validation.ContentValidation

class SpeechBubbleContentValidator(
        private val content: SpeechBubbleContent
) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        return content.sentence.isBlank()
    }
}
