package de.dortevo.university.consumerkit.slide.multiplechoice.text

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * The alternatives whose isCorrect is true are the correct answers. A null title hides the title
 * view.
 */
data class MultipleChoiceTextContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val title: String?,
    val alternatives: List<SelectableAnswerData>,
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
