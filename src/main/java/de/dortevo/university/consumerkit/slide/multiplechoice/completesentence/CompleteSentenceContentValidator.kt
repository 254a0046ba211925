/*
 * Flags a complete-sentence slide as broken when its extra terms or its layout fall outside the
 * accepted values.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.completesentence

import de.dortevo.university.consumerkit.validation.ContentValidation

class CompleteSentenceContentValidator(private val content: CompleteSentenceContent) : ContentValidation {

    /**
     * && binds tighter than ||, so two terms with layout "WITH_AUDIO" is broken, and four terms
     * always is.
     */
    override fun isValidationBroken(): Boolean =
        content.additionalTerms.size !in 1..3 ||
                content.properties.layout != "WITH_TEXT" &&
                content.properties.layout != "WITH_IMAGE" &&
                content.properties.layout != "WITH_VIDEO"


}
