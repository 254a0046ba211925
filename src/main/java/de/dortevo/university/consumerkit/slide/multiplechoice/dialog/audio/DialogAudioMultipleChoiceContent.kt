/*
 * Data class holding one dialog slide answered by multiple choice. It carries a required start
 * image and an optional end image, the dialog sentences, the answer with its extra terms, and a
 * dialog property. It also holds the side the chat begins on, plus audio groups typed for
 * view-holder playback rather than consumer playback.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ViewHolderAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ViewHolderFeedbackAudioContent
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty

data class DialogAudioMultipleChoiceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,

    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,

    val startImage: SimpleImage,
    val endImage: SimpleImage?,
    val dialogSentences: List<String>,
    val additionalTerms: List<String>,
    val answer: String,
    val property: DialogProperty,
    val chatStartSide: ChatSide
) : BaseContent, ViewHolderAudioContent, ViewHolderFeedbackAudioContent
