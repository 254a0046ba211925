/*
 * Checks DialogMultipleChoiceContent for broken data.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple

import de.dortevo.university.consumerkit.validation.ContentValidation

class DialogMultipleChoiceContentValidator(private val content: DialogMultipleChoiceContent) :
    ContentValidation {
    /**
     * Broken when additionalTerms has fewer than one or more than three entries, or when
     * imagesCount is 2 and there is no endImage.
     */
    override fun isValidationBroken() =
        content.additionalTerms.size !in 1..3
            || content.imagesCount.let {
        it == 2 && content.endImage == null
    }
}
