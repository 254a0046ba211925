/*
 * Holds the data for a slide that shows an image, a chat-style dialog with gaps and a
 * single-choice list of options. It implements the base, audio and feedback-audio content types,
 * so it carries the slide id, order and both audio group lists.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide

/**
 * answer is split on "|" into the parts that fill the $1, $2 gaps in dialogSentences;
 * additionalTerms are the wrong options shown beside it.
 */
data class DialogImageMultipleChoiceContent(
        override val slideId: Long,
        override val requiresAnswer: Boolean,
        override val order: Int,
        override val audioGroups: List<AudioGroup>,
        override val feedbackAudioGroups: List<AudioGroup>,
        val dialogImage: SimpleImage,
        val dialogSentences: List<String>,
        val answer: String,
        val additionalTerms: List<String>,
        val chatStartSide: ChatSide
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
