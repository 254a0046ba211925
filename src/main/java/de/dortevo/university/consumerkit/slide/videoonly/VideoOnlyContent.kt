/*
 * Carries a video-only slide's data: the id, answer flag, order and audio groups demanded by the
 * two implemented interfaces, plus the single video the slide plays.
 */
package de.dortevo.university.consumerkit.slide.videoonly

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

data class VideoOnlyContent(
  override val slideId: Long,
  override val requiresAnswer: Boolean,
  override val order: Int,
  override val audioGroups: List<AudioGroup>,
  val video: SimpleVideo
) : BaseContent, ConsumerAudioContent
