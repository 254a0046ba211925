/*
 * Carries one text-to-image drag-and-drop slide: its id, order, whether it requires an answer, its
 * audio and feedback audio groups, and the text-image pairs with their display properties.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.texttoimage

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.TextImageData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class DragDropTextToImageContent (
    override val slideId:Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val textImageList: List<TextImageData>,
    val dragDropTextToImageProperties: DragDropTextToImageProperties): BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
