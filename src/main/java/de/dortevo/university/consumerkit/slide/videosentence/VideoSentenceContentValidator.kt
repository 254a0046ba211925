/*
 * Marks a video-sentence slide as broken when its video source or sentence is blank. It also does
 * so when its layout is neither of the two names the view holder arranges.
 */
package de.dortevo.university.consumerkit.slide.videosentence

import de.dortevo.university.consumerkit.validation.ContentValidation

class VideoSentenceContentValidator(
        private val content: VideoSentenceContent
) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        return when {
            content.video.videoSource.isBlank() -> true
            content.sentence.isBlank() -> true
            content.properties.layout != "TEXT_TO_RIGHT" && content.properties.layout != "TEXT_BELOW" -> true
            else -> false
        }
    }

}
