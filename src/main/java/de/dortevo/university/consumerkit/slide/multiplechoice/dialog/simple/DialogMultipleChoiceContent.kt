/*
 * Holds the data for a dialog multiple-choice slide: the dialog sentences, the answer and its
 * additional terms, a start image, an optional end image, audio for the slide and its feedback,
 * and the side the chat starts on.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide

data class DialogMultipleChoiceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val startImage: SimpleImage,
    val imagesCount: Int,
    val dialogSentences: List<String>,
    val answer: String,
    val additionalTerms: List<String>,
    val endImage: SimpleImage? = null,
    val chatStartSide: ChatSide
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
