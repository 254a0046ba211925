/*
 * Immutable data for a narration slide: the shared slide fields from BaseContent and
 * ConsumerAudioContent, plus main text, layout properties, optional secondary text, and optional
 * background image and color strings.
 */
package de.dortevo.university.consumerkit.slide.narration

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

data class NarrationContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    val text: String,
    val properties: SlideProperties,
    val secondaryText: String?,
    val backgroundImage: SimpleImage?,
    val backgroundColor: String?,
    val textColor: String?,
) : BaseContent, ConsumerAudioContent
