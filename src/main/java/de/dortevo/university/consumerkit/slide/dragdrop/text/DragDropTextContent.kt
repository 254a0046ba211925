/*
 * Holds a text drag-and-drop slide's identity, ordering, answer requirement, and spoken and
 * feedback audio groups, along with its list of drag entries and its display properties.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.text

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * DragDropTextContentValidator accepts this only when textToTextDragList has two to four entries.
 */
data class DragDropTextContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val textToTextDragList: List<TextToTextDrag>,
    val dragDropTextProperties: DragDropTextProperties
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
