/*
 * Data class holding one complete-the-sentence slide: its id, order and answer requirement,
 * playback and feedback audio groups, the correct answer with extra terms, layout properties, and
 * optional image, text, video and question.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.completesentence

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * The four media and question fields default to null, so callers can omit whichever ones the
 * chosen layout leaves unused.
 */
data class CompleteSentenceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,

    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,

    val answer: String,
    val additionalTerms: List<String>,
    val properties: SlideProperties,
    val image: SimpleImage? = null,
    val text: String? = null,
    val video: SimpleVideo? = null,
    val question: String? = null
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
