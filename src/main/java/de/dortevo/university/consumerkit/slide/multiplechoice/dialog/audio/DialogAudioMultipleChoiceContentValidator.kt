/*
 * Rejects a dialog audio slide unless it has one to three extra terms and at least one sentence.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio

import de.dortevo.university.consumerkit.validation.ContentValidation

class DialogAudioMultipleChoiceContentValidator(private val content: DialogAudioMultipleChoiceContent) :
    ContentValidation {

    /**
     * Zero terms is broken even with sentences present.
     */
    override fun isValidationBroken(): Boolean =
        content.additionalTerms.size !in 1..3 || content.dialogSentences.isEmpty()


}
