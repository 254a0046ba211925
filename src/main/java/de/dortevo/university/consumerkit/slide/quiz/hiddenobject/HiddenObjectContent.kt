package de.dortevo.university.consumerkit.slide.quiz.hiddenobject

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

/**
 * Joins the shared slide and audio fields with the image, title and object bounds;
 * HiddenObjectContentValidation reads only objectProperties.
 */
data class HiddenObjectContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    val image: SimpleImage,
    val title: String,
    val objectProperties: ObjectProperties,
    val properties: SlideProperties
) : BaseContent, ConsumerAudioContent
