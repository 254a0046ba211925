/*
 * Holds the data for one drag-and-drop word slide: slide metadata, audio groups, the correct word
 * sequence, extra terms, fixed-term indexes and a feedback sentence.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.word

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * Draggable terms are correct plus additional minus fixed; for example, 5 correct, 3 additional
 * and 2 fixed gives 6.
 */
data class DragDropWordsContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val correctCombination: List<String>,
    val additionalTerms: List<String>,
    val fixedTermsIndexes: List<Int>,
    val feedbackSentence: String
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
