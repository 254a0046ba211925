/*
 * Checks whether dialog image multiple choice content can be shown at all.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image

import de.dortevo.university.consumerkit.validation.ContentValidation

class DialogImageMultipleChoiceContentValidator(private val content: DialogImageMultipleChoiceContent) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        // Broken with zero or more than three wrong terms, or with no sentences.
        return content.additionalTerms.size !in 1..3 || content.dialogSentences.isEmpty()
    }
}
