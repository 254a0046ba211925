package de.dortevo.university.consumerkit.slide.quiz.pickanswer

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent

/**
 * PickAnswerContent
 * Raw content of the PickAnswerViewHolder.
 */
data class PickAnswerContent (
	override val slideId: Long,
	override val requiresAnswer: Boolean,
	override val order: Int,
	override val audioGroups: List<AudioGroup>,
	val sentence: String,
	val image: SimpleImage,
	val alternatives: List<SelectableAnswerData>,
	val properties: SlideProperties
) : BaseContent, ConsumerAudioContent
