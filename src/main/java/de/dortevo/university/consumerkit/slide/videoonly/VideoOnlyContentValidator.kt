/*
 * Reports the video-only content as broken when its video source string is empty or whitespace
 * only.
 */
package de.dortevo.university.consumerkit.slide.videoonly

import de.dortevo.university.consumerkit.validation.ContentValidation

class VideoOnlyContentValidator(private val content: VideoOnlyContent) : ContentValidation {

  override fun isValidationBroken(): Boolean {
    return content.video.videoSource.isBlank()
  }
}
