/*
 * Builds a multiple-choice slide whose alternatives are text columns, each with a radio button or
 * checkbox below it. bindSlide inflates one text-and-button pair per alternative, in shuffled
 * order. It lays the pairs out as a horizontal ConstraintLayout chain under the title, wires their
 * listeners and finally stores them in viewList. getAnswer, showAnswerResults and the radio-button
 * logic all read viewList later. Each text view carries its alternative's id as tag, which is how
 * checked buttons are mapped back to ids. bindSlide must run before the other methods, which
 * otherwise see an empty viewList.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.text

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.measureViewMaxHeight
import de.dortevo.university.consumerkit.slide.common.setColumnViewMargin
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.validation.ContainsItemsValidation
import java.util.Date

class MultipleChoiceTextViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: MultipleChoiceTextContent
) : BaseViewHolder<MultipleChoiceTextContent, List<Long>>, ShowAnswerSlide {

    private val resources: Resources = parentLayout.context.resources
    private val context: Context = parentLayout.context
    /**
     * Pairs of answer text view and button in displayed (shuffled) order; stays empty until
     * bindSlide finishes.
     */
    private var viewList: List<Pair<TextView, CompoundButton>> = emptyList()
    private val titleTextView: TextView
    override val interactiveSlideHelper = InteractiveSlideHelper()

    /**
     * The title view comes from the layout inflated into parentLayout here, so its lookup has to
     * follow the inflation.
     */
    init {
        View.inflate(
            context,
            R.layout.consumer_kit_multiple_choice_text_landscape,
            parentLayout
        )
        titleTextView = parentLayout.findViewById(R.id.titleTextView)
    }

    override fun getAnswer(): Answer<List<Long>> {
        // Ids of the alternatives marked isCorrect.
        val correctAnswers = content.alternatives.filter { it.isCorrect }.map { it.id }
        // Ids come from the tags, so their order follows the shuffled columns, not
        // content.alternatives; checking the second and fourth columns yields those two ids in
        // column order.
        val studentAnswers = viewList.filter { it.second.isChecked }.map { it.first.tag as Long }

        // answeredAt is the moment getAnswer is called, not the moment a button was pressed.
        return Answer(
            slideId = content.slideId,
            answer = studentAnswers,
            answeredAt = Date(),
            isCorrect = ContainsItemsValidation(correctAnswers, studentAnswers).isAnswerValid()
        )
    }

    override fun showAnswerResults() {
        for (view in viewList) {
            val tag = view.first.tag as Long
            val isChecked = view.second.isChecked

            // Correctness is looked up by the tag id: with duplicate ids the last matching
            // alternative wins, and an id with no match counts as incorrect.
            interactiveSlideHelper.addResultImageViewToView(
                view.second,
                content.alternatives.lastOrNull { a -> a.id == tag }?.isCorrect ?: false,
                isChecked
            )
        }

        // Reads the first pair's view ids, so this throws on an empty viewList, that is, before
        // bindSlide has run.
        interactiveSlideHelper.addClickBlockerWithConstraints(
            parentLayout.id,
            parentLayout.id,
            viewList.first().first.id,
            viewList.first().second.id,
            parentLayout
        )
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun isContentValidationBroken(): Boolean {
        return MultipleChoiceTextContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        if (content.title != null) {
            Text.setText(content.title, titleTextView)
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }
        // Alternatives are shuffled on every bind, so column order changes between binds while ids
        // stay attached through the tag.
        val shuffledAlternatives = content.alternatives.shuffled()
        val localViewList = mutableListOf<Pair<TextView, CompoundButton>>()
        val referencedIds = IntArray(shuffledAlternatives.size)

        // Exactly one correct alternative gives radio buttons; zero, two or more give checkboxes.
        // For example, four alternatives with two marked correct produce four checkboxes.
        val isRadioButton = content.alternatives.count { it.isCorrect } == 1
        val layoutResId = if (isRadioButton) {
            R.layout.consumer_kit_layout_multiple_choice_text_radiobutton
        } else {
            R.layout.consumer_kit_layout_multiple_choice_text_checkbox
        }

        // The set is cloned before the alternatives are inflated, so it starts from the existing
        // children's constraints. The new views get theirs from the calls in the loop before
        // applyTo.
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)
        shuffledAlternatives.forEachIndexed { index, selectableAnswerData ->
            val view = View.inflate(context, layoutResId, parentLayout)
            // View.inflate with a root attaches to and returns parentLayout, so these lookups
            // search the whole layout and find the first view still carrying the shared layout
            // ids.
            val textView = view.findViewById<TextView>(R.id.compoundButtonTextView)
            val compoundButton =
                view.findViewById<CompoundButton>(R.id.compoundButton)

            // Renaming the fresh views at once keeps the layout ids unique, so the next
            // iteration's lookup finds its own newly inflated views instead of these.
            textView.id = View.generateViewId()
            compoundButton.id = View.generateViewId()

            Text.setText(selectableAnswerData.text, textView)
            textView.tag = selectableAnswerData.id

            // lineCount is only known after layout, so gravity is set in a posted task: wrapped
            // text aligns to the start, single-line text is centered.
            textView.post {
                textView.gravity = if (textView.lineCount > 1) {
                    Gravity.START
                } else {
                    Gravity.CENTER
                }
            }

            // These ids become the members of the horizontal chain created after the loop.
            referencedIds[index] = textView.id

            constraintSet.constrainWidth(compoundButton.id, ConstraintSet.WRAP_CONTENT)
            constraintSet.constrainHeight(compoundButton.id, ConstraintSet.WRAP_CONTENT)
            constraintSet.constrainHeight(textView.id, ConstraintSet.WRAP_CONTENT)
            // Width is left to the constraints, so the chain below divides the row between the
            // text columns.
            constraintSet.constrainDefaultWidth(textView.id, ConstraintSet.MATCH_CONSTRAINT_SPREAD)

            // Connecting both start and end to the text view centers the button horizontally under
            // its text.
            constraintSet.connect(
                compoundButton.id,
                ConstraintSet.START,
                textView.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                compoundButton.id,
                ConstraintSet.END,
                textView.id,
                ConstraintSet.END
            )
            // The button sits below its text, separated by the radio-button top margin.
            constraintSet.connect(
                compoundButton.id,
                ConstraintSet.TOP,
                textView.id,
                ConstraintSet.BOTTOM,
                resources.getDimensionPixelSize(R.dimen.consumer_kit_radio_button_margin_top)
            )

            // Only the first text view is anchored vertically; each later one copies its
            // predecessor's top and bottom, so all columns share one vertical band.
            if (index > 0) {
                constraintSet.connect(
                    textView.id,
                    ConstraintSet.TOP,
                    localViewList[index - 1].first.id,
                    ConstraintSet.TOP
                )
                constraintSet.connect(
                    textView.id,
                    ConstraintSet.BOTTOM,
                    localViewList[index - 1].first.id,
                    ConstraintSet.BOTTOM
                )
            }
            localViewList.add(Pair(textView, compoundButton))
            setViewListeners(textView, compoundButton, isRadioButton)
        }

        // Indexing [0] throws when there are no alternatives; the validator reports such content
        // as broken.
        constraintSet.connect(
            localViewList[0].first.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_top_bottom)
        )

        // The bottom gap is the choice-content margin plus the same spacing used above the first
        // column.
        constraintSet.connect(
            localViewList[0].first.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_choice_content_margin_bottom) + resources.getDimensionPixelSize(
                R.dimen.consumer_kit_spacing_top_bottom
            )
        )

        // Chains the text columns from parent left to parent right with spread distribution; null
        // weights leave the sizing to the chain style.
        constraintSet.createHorizontalChain(
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            referencedIds,
            null,
            ConstraintSet.CHAIN_SPREAD
        )

        // Column margins and the equal-height pass below run only after the constraints are
        // applied to the views.
        constraintSet.applyTo(parentLayout)

        localViewList.forEachIndexed { index, view ->
            setColumnViewMargin(view.first, index, localViewList.size)
        }

        // Give all answer text views the height of the tallest one
        measureViewMaxHeight(localViewList.map { it.first }) { maxHeight ->
            localViewList.forEach { view ->
                view.first.height = maxHeight
            }
        }

        // viewList is assigned only here; the listeners read it at click time, so
        // setCheckedRadioButton sees every pair.
        viewList = localViewList
    }

    private fun setViewListeners(
        textView: TextView,
        compoundButton: CompoundButton,
        isRadioButton: Boolean
    ) {
        // Text views react only while they are taller than their text lines
        if (isRadioButton) {
            textView.setOnClickListener {
                // Example: a lineHeight of 40 px and two lines give 80 px. A text view stretched
                // to 120 px by the height matching reacts, while one measuring exactly 80 px does
                // not.
                if (textView.measuredHeight > textView.lineHeight * textView.lineCount) {
                    setCheckedRadioButton(compoundButton)
                }
            }
            // A click on the button itself always goes through setCheckedRadioButton, clearing the
            // other buttons.
            compoundButton.setOnClickListener {
                setCheckedRadioButton(compoundButton)
            }
        } else {
            textView.setOnClickListener {
                if (textView.measuredHeight > textView.lineHeight * textView.lineCount) {
                    interactiveSlideHelper.invokeUserFirstAction()
                    compoundButton.isChecked = !compoundButton.isChecked
                }
            }
            // Gaining focus also toggles the checkbox, under the same height condition as a click.
            textView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && textView.measuredHeight > textView.lineHeight * textView.lineCount) {
                    interactiveSlideHelper.invokeUserFirstAction()
                    compoundButton.isChecked = !compoundButton.isChecked
                }
            }
            // The checkbox toggles itself on click; this listener only reports the first user
            // action.
            compoundButton.setOnClickListener {
                interactiveSlideHelper.invokeUserFirstAction()
            }
        }
    }

    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        interactiveSlideHelper.invokeUserFirstAction()
        // Compares generated ids so that exactly the clicked button ends up checked and any
        // earlier selection is cleared.
        for (pair in viewList) {
            pair.second.isChecked = compoundButton.id == pair.second.id
        }
    }
}
