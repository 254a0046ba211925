/*
 * Holds the data for a missing-words drag-and-drop slide: the full sentence, the accepted word
 * combinations and extra terms. It also carries slide id, order and audio groups through the
 * overrides of BaseContent and both audio interfaces.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.missingwords

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * Data-class equality compares all eight properties, including the lists element by element.
 */
data class DragDropMissingWordsContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val fullSentence: String,
    val correctCombinations: List<String>,
    val additionalTerms: List<String>
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
