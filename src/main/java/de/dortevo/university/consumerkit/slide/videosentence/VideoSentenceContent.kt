/*
 * Holds one slide that pairs a video with a sentence. It carries the shared slide fields and audio
 * groups, plus the video, the text and the layout properties that the validator and the view
 * holder read.
 */
package de.dortevo.university.consumerkit.slide.videosentence

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

data class VideoSentenceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    val video: SimpleVideo,
    val sentence: String,
    val properties: SlideProperties
) : BaseContent, ConsumerAudioContent
