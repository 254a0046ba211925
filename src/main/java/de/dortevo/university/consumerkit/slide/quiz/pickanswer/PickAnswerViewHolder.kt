package de.dortevo.university.consumerkit.slide.quiz.pickanswer

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.QuizAnswer
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.validation.ContainsItemsValidation

import java.util.Date

/**
 * PickAnswerViewHolder
 * Renderer and Processor of the slide data represented by PickAnswerContent.
 *
 * @param parentLayout the ConstraintLayout that the view container will be added.
 * @param content the content to be rendered.
 */
class PickAnswerViewHolder(
	parentLayout: ConstraintLayout,
	private val content: PickAnswerContent
) : BaseViewHolder<PickAnswerContent, QuizAnswer>, NextSlide {

	private var onNextListener: OnNextListener? = null
	private val context: Context = parentLayout.context
	private var viewList: List<CompoundButton> = listOf()

	init {
		// Must stay above the findViewById properties: initializers run in declaration order, so
		// the layout has to be inflated before they look up views.
		View.inflate(context, R.layout.consumer_kit_pick_answer, parentLayout)
	}

	private val contentImage: ImageView = parentLayout.findViewById(R.id.contentImage)
	private val titleTextView: TextView = parentLayout.findViewById(R.id.titleTextView)
	private val verticalGuideline: Guideline = parentLayout.findViewById(R.id.verticalGuideline)
	private val answersLayout: ConstraintLayout = parentLayout.findViewById(R.id.answersLayout)

	/**
	 * Get the user answer.
	 *
	 * @return returns the filled user answer.
	 */
	override fun getAnswer(): Answer<QuizAnswer> {
		// Selected alternatives are the correct ones.
		val correctIdList = content.alternatives.filter { it.isCorrect }.map { it.id }
		// Tags are set in addAlternativesContent. Before bindSlide, viewList is empty and no
		// alternative counts as answered.
		val userAnsweredIdList = viewList.filter{it.isChecked}.map { it.tag as Long }

		val answerValidation = ContainsItemsValidation(
			rightAnswer = correctIdList,
			givenAnswer = userAnsweredIdList
		)

		return Answer(
			slideId = content.slideId,
			answer = QuizAnswer(passed = answerValidation.isAnswerValid()),
			answeredAt = Date(),
			isCorrect = answerValidation.isAnswerValid(),
			score = answerValidation.answerScore()
		)
	}

	/**
	 * Validate content fields.
	 *
	 * @return return true if an invalid field is found.
	 */
	override fun isContentValidationBroken(): Boolean {
		return PickAnswerContentValidation(content).isValidationBroken()
	}

	/**
	 * Render the content into the view.
	 */
	override fun bindSlide() {
		// Any layout other than WIDE, NARROW included, gets the narrow width.
		val widthPercent =
			if (content.properties.layout == "WIDE")
				ResourcesCompat.getFloat(context.resources, R.dimen.consumer_kit_width_percent_wide)
			else ResourcesCompat.getFloat(context.resources, R.dimen.consumer_kit_width_percent_narrow)
		val guidelineParams = verticalGuideline.layoutParams as ConstraintLayout.LayoutParams
		guidelineParams.guidePercent = widthPercent
		verticalGuideline.layoutParams = guidelineParams
		Image.loadTo(content.image, contentImage)
		titleTextView.text = content.sentence
		Text.fixTextHeight(titleTextView)

		// The order changes on every bind. Ids travel in the button tags, so scoring does not
		// depend on position.
		val shuffledAlternatives = content.alternatives.shuffled()

		//Add and fill alternatives
		addAlternativesView(shuffledAlternatives.size)
		addAlternativesContent(shuffledAlternatives)
	}

	/**
	 * Helper method to listen to the view completion.
	 *
	 * @param listener triggers the next slide.
	 */
	override fun setNextListener(listener: OnNextListener) {
		onNextListener = listener
	}

	/**
	 * Add the correct layout for radio button or checkbox based on amount of desired views.
	 * Add the view with constraints.
	 *
	 * @param viewCount desired view amount.
	 */
	private fun addAlternativesView(viewCount: Int) {
		val viewList: MutableList<CompoundButton> = mutableListOf()

		//If we have only 1 selected alternative, we will render radio buttons.
		val hasRadioButton: Boolean = content.alternatives.filter { it.isCorrect }.size == 1
		val layoutId =
			if (hasRadioButton)
				R.layout.consumer_kit_layout_radiobutton
			else R.layout.consumer_kit_layout_checkbox
		val set = ConstraintSet()
		val viewIdList = IntArray(viewCount)

		// Cloning keeps the constraints already on answersLayout. All new ones take effect
		// together at applyTo.
		set.clone(answersLayout)
		val pixelValue = context.resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs)
		//Add and connect each view vertically to the others.
		for (i in 0 until viewCount) {
			val inflatedView = View.inflate(context, layoutId, answersLayout)
			val compoundButton = inflatedView.findViewById<CompoundButton>(R.id.compoundButton)

			// Inflating into answersLayout returns answersLayout itself, so findViewById finds the
			// first button still holding R.id.compoundButton. Renaming it here makes the next
			// iteration find the newly inflated button.
			compoundButton.id = View.generateViewId()
			viewIdList[i] = compoundButton.id

			set.constrainWidth(compoundButton.id, ConstraintSet.MATCH_CONSTRAINT)
			set.constrainHeight(compoundButton.id, ConstraintSet.WRAP_CONTENT)

			if (i == 0)
				set.connect(compoundButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
			else set.connect(compoundButton.id, ConstraintSet.TOP, viewList[i - 1].id, ConstraintSet.BOTTOM, pixelValue)

			set.connect(compoundButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
			set.connect(compoundButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

			viewList.add(compoundButton)
			setListener(compoundButton, hasRadioButton)
		}

		set.applyTo(answersLayout)
		this.viewList = viewList
	}

	/**
	 * Fill the correct amount of alternatives.
	 */
	private fun addAlternativesContent(alternatives: List<SelectableAnswerData>) {
		// viewList was built with alternatives.size entries, so index stays in range.
		viewList.forEachIndexed { index, compoundButton ->
			compoundButton.text = alternatives[index].text
			compoundButton.tag = alternatives[index].id
		}
	}

	/**
	 * Set the listener for the checkbox or radioButton.
	 * If is a radioButton, set the checked.
	 * Invoke onNextListener afterwards.
	 *
	 * @param compoundButton the object that is clicked.
	 * @param hasRadioButton true if is need to set the checked.
	 */
	private fun setListener(compoundButton: CompoundButton, hasRadioButton: Boolean) {
		compoundButton.setOnClickListener {
			if (hasRadioButton)
				// A click only checks a radio button, never unchecks it, so the others are
				// unchecked here. Checkboxes toggle by themselves.
				setCheckedRadioButton(compoundButton)
			// Every click notifies the listener, whether the button ends up checked or not.
			// Nothing happens if no listener was set yet.
			onNextListener?.onNextSlide()
		}
	}

	/**
	 * Set the radioButton checked.
	 * Uncheck all the others.
	 *
	 * @param compoundButton the object that is clicked.
	 */
	private fun setCheckedRadioButton(compoundButton: CompoundButton) {
		for (child in viewList) {
			child.isChecked = (compoundButton.id == child.id)
		}
	}
}
