/*
 * Carries what an image multiple choice slide needs to be shown and graded: its identity and
 * order, the audio groups required by the shared audio interfaces, a title and the candidate
 * images.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.images

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.InteractionImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * Which images count as correct is read from each image's isSelected flag, not from a separate
 * answer list.
 */
data class MultipleChoiceImagesContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val title: String,
    val images: List<InteractionImage>
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
