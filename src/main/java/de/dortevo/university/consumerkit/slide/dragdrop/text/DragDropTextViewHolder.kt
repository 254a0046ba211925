/*
 * Runs a drag-and-drop slide where up to four text chips are dragged from source rows onto
 * destination slots, each beside a sentence. The constructor inflates the layout and groups each
 * chip, sentence, source and destination into a CellView. bindSlide must run first: it trims the
 * cells to the content size, wires drag listeners, fills chips and sentences and stores each
 * slot's correct title in its tag. Drops call updateLayout to allow or block checking, while
 * getAnswer and showAnswerResults read the slots and compare each child's text with that tag.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.text

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.measureViewMaxHeight
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.inflate
import de.dortevo.university.consumerkit.util.setTextColorCompat
import de.dortevo.university.consumerkit.validation.StringListValidation

import java.util.Date

/**
 * Drag Drop Text Slide Type ViewHolder holds for Drag Drop Text Slide type.
 */
class DragDropTextViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DragDropTextContent
) : BaseViewHolder<DragDropTextContent, List<String>>, ShowAnswerSlide {

    private val context = parentLayout.context
    private val resources = context.resources

    /**
     * Created on first use in initDragListeners and shared by every chip, so all chips use one
     * listener instance.
     */
    private val touchListener by lazy { getTouchListener() }

    /**
     * Every cell's source and destination share this listener; its callback re-evaluates whether
     * all slots are filled after each drag event it reports.
     */
    private val dragListener by lazy { getDragListener({ updateLayout() }) }

    // drag views
    private val dragFirstTextView: TextView
    private val dragSecondTextView: TextView
    private val dragThirdTextView: TextView
    private val dragFourthTextView: TextView

    // sentence views
    private val firstText: TextView
    private val secondText: TextView
    private val thirdText: TextView
    private val fourthText: TextView

    // source and destination layouts
    private val firstSourceLayout: LinearLayout
    private val firstDestinationLayout: LinearLayout
    private val secondSourceLayout: LinearLayout
    private val secondDestinationLayout: LinearLayout
    private val thirdSourceLayout: LinearLayout
    private val thirdDestinationLayout: LinearLayout
    private val fourthSourceLayout: LinearLayout
    private val fourthDestinationLayout: LinearLayout

    /**
     * Reassigned by bindSlide to the visible sub-list, so later code only walks cells that hold
     * content.
     */
    private var viewsList: List<CellView>

    override val interactiveSlideHelper = InteractiveSlideHelper()


    /**
     * Expected answers come from every slot's tag and fall back to an empty string when the tag is
     * not a String. Given answers come only from slots holding exactly one TextView. Empty slots
     * are dropped, so with four cells and one empty slot, given has three items against four
     * expected.
     */
    override fun getAnswer(): Answer<List<String>> {
            val correctAnswers = viewsList.map { (it.destinationLayout.tag as? String).orEmpty() }
            val given = viewsList
                .filter { it.destinationLayout.childCount == 1 && it.destinationLayout.getChildAt(0) is TextView }
                .map { (it.destinationLayout.getChildAt(0) as TextView).text.toString() }
            return Answer(content.slideId, given, Date(), StringListValidation(correctAnswers, given).isAnswerValid())
        }

    init {
        // Attaches the inflated views to parentLayout, so the findViewById calls below search that
        // layout.
        View.inflate(context, R.layout.consumer_kit_drag_drop_text_landscape, parentLayout)

        dragFirstTextView = parentLayout.findViewById(R.id.dragFirstTextView)
        dragSecondTextView = parentLayout.findViewById(R.id.dragSecondTextView)
        dragThirdTextView = parentLayout.findViewById(R.id.dragThirdTextView)
        dragFourthTextView = parentLayout.findViewById(R.id.dragFourthTextView)

        firstText = parentLayout.findViewById(R.id.firstText)
        secondText = parentLayout.findViewById(R.id.secondText)
        thirdText = parentLayout.findViewById(R.id.thirdText)
        fourthText = parentLayout.findViewById(R.id.fourthText)

        firstSourceLayout = parentLayout.findViewById(R.id.firstSourceLayout)
        firstDestinationLayout = parentLayout.findViewById(R.id.firstDestinationLayout)
        secondSourceLayout = parentLayout.findViewById(R.id.secondSourceLayout)
        secondDestinationLayout = parentLayout.findViewById(R.id.secondDestinationLayout)
        thirdSourceLayout = parentLayout.findViewById(R.id.thirdSourceLayout)
        thirdDestinationLayout = parentLayout.findViewById(R.id.thirdDestinationLayout)
        fourthSourceLayout = parentLayout.findViewById(R.id.fourthSourceLayout)
        fourthDestinationLayout = parentLayout.findViewById(R.id.fourthDestinationLayout)

        // Each CellView takes its source, chip, sentence and destination in this order; index i
        // here is the same i used for content in bindSlide and bindContent.
        viewsList = arrayListOf(
            CellView(firstSourceLayout, dragFirstTextView, firstText, firstDestinationLayout),
            CellView(secondSourceLayout, dragSecondTextView, secondText, secondDestinationLayout),
            CellView(thirdSourceLayout, dragThirdTextView, thirdText, thirdDestinationLayout),
            CellView(fourthSourceLayout, dragFourthTextView, fourthText, fourthDestinationLayout)
        )
    }

    /**
     * Stores the consumer's listener on the helper so that the allow and block calls in
     * updateLayout can reach it.
     */
    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.checkAnswerStateListener = actions.checkAnswerStateListener
    }

    override fun showAnswerResults() {
        viewsList.forEach { setViewResult(it) }

        // After every cell is marked, two click blockers are added through the helper: one built
        // with the first source layout's id and one with the first destination layout's id.
        interactiveSlideHelper.addClickBlockerWithConstraints(
            parentLayout.id,
            parentLayout.id,
            firstSourceLayout.id,
            firstSourceLayout.id,
            parentLayout
        )
        interactiveSlideHelper.addClickBlockerWithConstraints(
            parentLayout.id,
            parentLayout.id,
            firstDestinationLayout.id,
            firstDestinationLayout.id,
            parentLayout
        )
    }

    override fun isContentValidationBroken(): Boolean =
        DragDropTextContentValidator(content).isValidationBroken()

    override fun bindSlide() {
        // Hides cells past the content size and keeps only the visible ones. A list longer than
        // the four cells makes subList throw.
        viewsList = setUpViewsList(content.textToTextDragList.size, viewsList)
        initDragListeners()

        // Chip titles are always shuffled, whatever the shuffle property says; only the sentence
        // order in bindContent follows that flag.
        val dragTextToTextList = content.textToTextDragList.shuffled()

        viewsList.forEachIndexed { i, cellView -> cellView.dragTextView.text = dragTextToTextList[i].title }

        // The largest chip height from the measurement is handed to bindContent, so every chip and
        // row gets one common height.
        measureViewMaxHeight(viewsList.map { it.dragTextView }) { bindContent(it) }
    }

    private fun setUpViewsList(answerListSize: Int, viewsList: List<CellView>): List<CellView> {
        viewsList.forEachIndexed { i, cellView -> cellView.isVisible = i < answerListSize }
        return viewsList.subList(0, answerListSize)
    }

    private fun bindContent(maxViewHeight: Int) {
        // Pairs each sentence with its own title. When shuffling is off, the cell order is the
        // content order.
        val answerList = if (content.dragDropTextProperties.shuffle) {
            content.textToTextDragList.shuffled()
        } else {
            content.textToTextDragList
        }
        val spacingTopBottom = resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_top_bottom)
        val feedbackIcon = resources.getDimensionPixelSize(R.dimen.consumer_kit_space_feedback_drag_drop_text)

        viewsList.forEachIndexed { i, cellView ->
            Text.setText(answerList[i].description, cellView.sentenceTextView)
            cellView.sentenceTextView.gravity = GravityCompat.START

            // We need to save the correct answer to check result later.
            cellView.destinationLayout.tag = answerList[i].title

            cellView.dragTextView.height = maxViewHeight
            updateChildHeight(cellView.sourceLayout, maxViewHeight)
            updateChildHeight(cellView.destinationLayout, maxViewHeight)
            // The sentence gets the height left after two rows, two spacings and two feedback icon
            // spaces. For example, a height of 800 with rows of 100, spacing 24 and icon space 32
            // leaves 800 - 200 - 48 - 64 = 488.
            updateChildHeight(
                cellView.sentenceTextView,
                parentLayout.height - 2 * maxViewHeight - 2 * spacingTopBottom - 2 * feedbackIcon
            )
        }
    }

    private fun setViewResult(column: CellView) {
        val destinationLayout = column.destinationLayout
        val sourceLayout = column.sourceLayout

        val givenAnswerTextView = destinationLayout.getChildAt(0) as? TextView
        val givenAnswer = if (givenAnswerTextView != null) {
            givenAnswerTextView.text.toString()
        } else ""

        // This cast requires bindContent to have set the tag already.
        val correctAnswer = destinationLayout.tag as String

        if (givenAnswerTextView != null && correctAnswer == givenAnswer) {
            interactiveSlideHelper.addResultImageOnTopCenter(destinationLayout, R.drawable.consumer_kit_ic_correct)

            givenAnswerTextView.setTextColorCompat(R.color.consumer_kit_dark_color)
            givenAnswerTextView.background
                .applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_green))

            // A correct chip stays in the slot, and its source row is emptied.
            sourceLayout.removeAllViews()
        } else {
            interactiveSlideHelper.addResultImageOnTopCenter(destinationLayout, R.drawable.consumer_kit_ic_warning)
            interactiveSlideHelper.addResultImageOnBottomCenter(sourceLayout, R.drawable.consumer_kit_ic_wrong)
            // addFeedbackTextView clears the slot first, so the wrong chip is replaced by a yellow
            // hint showing the expected title.
            val correctAnswerTextView = addFeedbackTextView(destinationLayout).apply {
                text = correctAnswer
            }
            correctAnswerTextView.background
                .applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_yellow))

            // The source row is also cleared and gets a red hint. The hint shows the wrong chip's
            // text, or keeps its inflated text if the slot was empty.
            val answerTextView = addFeedbackTextView(sourceLayout)
            answerTextView.background
                .applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_dark_red))

            if (givenAnswerTextView != null) {
                answerTextView.text = givenAnswer
            }
        }
    }

    /**
     * Only the visible cells get listeners, because viewsList has already been trimmed when this
     * runs.
     */
    private fun initDragListeners() {
        viewsList.forEach {
            it.sourceLayout.setOnDragListener(dragListener)
            it.destinationLayout.setOnDragListener(dragListener)
            it.dragTextView.setOnTouchListener(touchListener)
        }
    }

    /**
     * Clones the parent's current constraints, fixes one view's height and applies them again.
     * Each call rebuilds the whole set, so the calls in bindContent stack up in order.
     */
    private fun updateChildHeight(view: View, height: Int) {
        ConstraintSet().apply {
            clone(parentLayout)
            constrainHeight(view.id, height)
            applyTo(parentLayout)
        }
    }

    /**
     * Allows the answer check once every destination holds a view, blocks it otherwise.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun updateLayout() {
        // With an empty viewsList, all() returns true and checking is allowed.
        if (viewsList.all { it.destinationLayout.childCount > 0 }) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }
    }

    /**
     * Removes whatever the layout holds and inflates the hint into it with attachment turned on,
     * so the hint becomes child 0.
     */
    private fun addFeedbackTextView(layout: LinearLayout): TextView {
        layout.removeAllViews()
        layout.inflate(R.layout.consumer_kit_layout_drag_drop_text_hint, true)
        return layout.getChildAt(0) as TextView
    }
}
