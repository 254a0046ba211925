/*
 * Immutable slide data: identity, order, answer flag, two audio group lists, a start and end
 * image, and the sentences the dialog view holder splits into fixed and draggable lines.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.dialog

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * The view holder reads sentences at indexes 0 to 3 directly, so exactly four entries are
 * expected.
 */
data class DragDropDialogContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val startImage: SimpleImage,
    val endImage: SimpleImage,
    val sentences: List<String>
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
