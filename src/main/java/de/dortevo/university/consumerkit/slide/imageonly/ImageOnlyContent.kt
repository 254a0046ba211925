/*
 * Holds the data for a slide that shows a single image. It carries the common slide fields
 * required by BaseContent, the audio groups for ConsumerAudioContent, and the image itself.
 */
package de.dortevo.university.consumerkit.slide.imageonly

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

data class ImageOnlyContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    val image: SimpleImage
) : BaseContent, ConsumerAudioContent
