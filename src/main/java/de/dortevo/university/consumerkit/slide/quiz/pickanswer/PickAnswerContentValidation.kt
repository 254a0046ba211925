package de.dortevo.university.consumerkit.slide.quiz.pickanswer

import de.dortevo.university.consumerkit.validation.ContentValidation

/**
 * PickAnswerContentValidation
 * Content validation class for the PickAnswerViewHolder.
 * Check if the alternatives size is between 2 and 4, check if there is exactly 1 selected
 * alternative and if the layout is either NARROW or WIDE.
 *
 * @param content the PickAnswerContent with SelectableAnswerData list.
 */
class PickAnswerContentValidation (private val content: PickAnswerContent) : ContentValidation {

	/**
	 * Exactly one selected alternative is required, which makes the view holder render radio
	 * buttons. Layout must match exactly, case included.
	 */
	override fun isValidationBroken(): Boolean =
		content.alternatives.size !in 2..4
			|| content.alternatives.filter {it.isCorrect}.size != 1
			|| (content.properties.layout != "NARROW" && content.properties.layout != "WIDE")
}
