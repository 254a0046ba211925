/*
 * Holds the data for a sentence-builder slide: the ordered correct word list, a feedback sentence,
 * slide properties and optional title, image and extra terms. It exposes id, order and audio
 * groups through BaseContent and the audio interfaces.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * title, image and additionalTerms may be null, while correctCombination and feedbackSentence are
 * always present but may still be empty.
 */
data class SentenceBuilderContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val title: String?,
    val correctCombination: List<String>,
    val feedbackSentence: String,
    val properties: SlideProperties,
    val image: SimpleImage?,
    val additionalTerms: List<String>?

) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
