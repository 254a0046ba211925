/*
 * Holds the data for a speech-bubble slide: one sentence and one video, plus the slide id, answer
 * flag, order and audio groups that the base and audio interfaces require.
 */
package de.dortevo.university.consumerkit.slide.speechbubble

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

data class SpeechBubbleContent(
        override val slideId: Long,
        override val requiresAnswer: Boolean,
        override val order: Int,
        override val audioGroups: List<AudioGroup>,
        val sentence: String,
        val video: SimpleVideo
) : BaseContent, ConsumerAudioContent
