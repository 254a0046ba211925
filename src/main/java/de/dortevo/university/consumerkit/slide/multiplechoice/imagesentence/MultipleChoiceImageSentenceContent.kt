package de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * Data for one slide. Alternatives with isCorrect true are the correct ones. properties.layout,
 * "WIDE" or "NARROW", sets the image width.
 */
data class MultipleChoiceImageSentenceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val sentence: String,
    val image: SimpleImage,
    val alternatives: List<SelectableAnswerData>,
    val properties: SlideProperties
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
