/*
 * Shows a word-ordering drag-and-drop slide: the user drags words from a shuffled source area into
 * a row of destination slots. The init block inflates the layout before the view properties look
 * up their views. bindSlide fills both areas from the content. The shared drag listener calls
 * updateLayout after changes, which unlocks the answer check once every slot is filled. getAnswer
 * reads the filled slots in order, and showAnswerResults uses that answer to colour the slots,
 * show the feedback and block further input.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.word

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.children
import com.google.android.flexbox.FlexboxLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date

internal class DragDropWordsViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DragDropWordsContent
) : BaseViewHolder<DragDropWordsContent, List<String>>, ShowAnswerSlide {

    private val context = parentLayout.context

    /**
     * Created on first use and shared by every source word TextView; it only adds logging on top
     * of the common drag-and-drop touch handling.
     */
    private val touchListener: View.OnTouchListener by lazy {
        getTouchListener {
            ConsumerLog.i("DRAG_DROP $it")
        }
    }

    /**
     * Shared by the source item containers and the empty destination slots; its first callback
     * re-runs updateLayout so the answer-check state follows each change.
     */
    private val dragListener: View.OnDragListener by lazy {
        getDragListener(
            { updateLayout() },
            logListener = {
            ConsumerLog.i("DRAG_DROP $it")
        })
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflation
     * must stay above the findViewById properties below, or they would not find their views.
     */
    init {
        ConstraintLayout.inflate(
            context,
            R.layout.consumer_kit_drag_drop_sentences_landscape,
            parentLayout
        )
    }

    private val hintTextView: TextView = parentLayout.findViewById(R.id.hintTextView)

    private val sourceLayout: FlexboxLayout = parentLayout.findViewById(R.id.sourceLayout)

    private val destinationLayout: FlexboxLayout = parentLayout.findViewById(R.id.destinationLayout)

    private val resultDestinationImage: ImageView =
        parentLayout.findViewById(R.id.resultDestinationImage)

    private val resultHintImage: ImageView = parentLayout.findViewById(R.id.resultHintImage)

    override val interactiveSlideHelper = InteractiveSlideHelper()

    override fun getAnswer(): Answer<List<String>> {
        // Only slots holding exactly one child count, so empty slots are skipped and the list can
        // be shorter than correctCombination; fixed slots keep their TextView and are always
        // included.
        val userAnswer =
            destinationLayout.children
                .filter {
                    (it as LinearLayout).childCount == 1
                }
                .map {
                    ((it as LinearLayout).getChildAt(0) as TextView).text.toString()
                }.toList()
        // The answer is timestamped now, and isCorrect comes from comparing the user's words with
        // correctCombination.
        return Answer(
            content.slideId,
            userAnswer,
            Date(),
            StringListValidation(content.correctCombination, userAnswer).isAnswerValid()
        )
    }

    override fun isContentValidationBroken(): Boolean {
        return DragDropWordsContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        hintTextView.visibility = View.GONE

        // Both areas are cleared first so a repeated bind does not stack a second set of items.
        sourceLayout.removeAllViews()

        destinationLayout.removeAllViews()

        // For correctCombination [A, B, C, D], fixedTermsIndexes {1} and additionalTerms [X], the
        // draggable words are A, C, D and X in random order; B stays in its slot.
        val sourceWords =
            (
                    content.correctCombination.filterIndexed { index, _ ->
                        index !in content.fixedTermsIndexes
                    } + content.additionalTerms
                    ).shuffled()

        sourceWords.forEach {
            addSourceItem(sourceLayout, it)
        }

        // Builds one slot per correct word in sentence order, so the slot count always equals
        // correctCombination.size.
        content.correctCombination
            .forEachIndexed { index, word ->
                addDestinationItem(destinationLayout, word, index in content.fixedTermsIndexes)
            }
    }

    override fun showAnswerResults() {
        hintTextView.visibility = View.VISIBLE

        hintTextView.text = content.feedbackSentence

        val result = getAnswer()

        resultHintImage.visibility = View.VISIBLE

        if (result.isCorrect) {
            resultHintImage.setImageResource(R.drawable.consumer_kit_ic_correct)

            hintTextView.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_green)

            // On a correct answer the destination row is hidden, and the hint is pinned to its top
            // and bottom edges so the feedback takes its place.
            destinationLayout.visibility = View.INVISIBLE

            ConstraintSet().also {
                it.clone(parentLayout)
                it.connect(
                    hintTextView.id,
                    ConstraintSet.TOP,
                    destinationLayout.id,
                    ConstraintSet.TOP,
                    0
                )
                it.connect(
                    hintTextView.id,
                    ConstraintSet.BOTTOM,
                    destinationLayout.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                it.applyTo(parentLayout)
            }
        } else {
            resultDestinationImage.visibility = View.VISIBLE

            resultDestinationImage.setImageResource(R.drawable.consumer_kit_ic_wrong)

            resultHintImage.setImageResource(R.drawable.consumer_kit_ic_warning)

            hintTextView.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_yellow)

            // Only a wrong answer keeps the destination visible, so it is covered to stop further
            // drops.
            interactiveSlideHelper.addClickBlockerAboveView(destinationLayout, parentLayout)

            for (i in 0 until destinationLayout.childCount) {
                val view = destinationLayout.getChildAt(i)

                // A tag of false marks the user-filled slots, and their words are turned blue.
                // Fixed slots carry true and keep their own colour.
                if (view.tag == false) {
                    ((view as? LinearLayout)?.getChildAt(0) as? TextView)?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.consumer_kit_blue
                        )
                    )
                }
            }
        }

        // Runs for both outcomes; it does nothing if any slot was left empty.
        setAnswerFeedback(result.answer, content.correctCombination)

        // The source area is blocked in both outcomes.
        interactiveSlideHelper.addClickBlockerAboveView(sourceLayout, parentLayout)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    private fun addSourceItem(
        sourceLayout: FlexboxLayout,
        word: String
    ) {
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_drag_drop_linear_word, sourceLayout)

        // Inflating with a root attaches the new view as the root's last child, so the last index
        // is the item just added.
        val lastIndex = sourceLayout.childCount - 1

        (sourceLayout.getChildAt(lastIndex) as LinearLayout).apply {
            setOnDragListener(dragListener)

            // Each container and its TextView get a fresh generated id, so repeated inflations of
            // the same layout do not share an id.
            id = View.generateViewId()

            setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)

            (getChildAt(0) as TextView).apply {
                id = View.generateViewId()

                setOnTouchListener(touchListener)

                text = word

                setTextColor(getColor(context, R.color.consumer_kit_blue))
            }
        }
    }

    private fun addDestinationItem(
        destinationLayout: FlexboxLayout,
        word: String,
        isFixedIndex: Boolean
    ) {
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_drag_drop_linear_word, destinationLayout)

        val lastIndex = destinationLayout.childCount - 1

        (destinationLayout.getChildAt(lastIndex) as LinearLayout).apply {
            // A fixed slot keeps its inflated TextView with the given word and gets no drag
            // listener. The tag set here lets showAnswerResults tell fixed slots from user-filled
            // ones.
            if (isFixedIndex) {
                tag = true

                setBackgroundResource(0)

                (getChildAt(0) as TextView).apply {
                    text = word

                    setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_dark)
                }
            } else {
                tag = false

                setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)

                id = View.generateViewId()

                setOnDragListener(dragListener)

                // Removing the TextView leaves the slot with zero children, which getAnswer and
                // updateLayout both treat as empty.
                removeAllViews()
            }
        }
    }

    private fun setAnswerFeedback(answer: List<String>, correctCombination: List<String>) {
        // getAnswer omits empty slots, so a size mismatch means positions would not line up with
        // the slots. For example, 4 slots with 1 empty give 3 words, and the method returns
        // without colouring.
        if (answer.size != correctCombination.size) {
            return
        }

        val correctColor = getColor(context, R.color.consumer_kit_green)
        val incorrectColor = getColor(context, R.color.consumer_kit_dark_red)
        val darkColor = getColor(context, R.color.consumer_kit_dark_color)

        // Compares by position: each slot's word is checked against the correct word at the same
        // index. The text is set dark and the background is tinted green or dark red; a null
        // background is left untouched.
        destinationLayout.children.forEachIndexed { index, view ->
            val isCorrect = answer[index] == correctCombination[index]
            (view as? LinearLayout)?.getChildAt(0).let {
                (it as? TextView)?.apply {
                    setTextColor(darkColor)
                    background?.applyColorFilterIn(
                        if (isCorrect) correctColor else incorrectColor
                    )
                }
            }
        }
    }

    // Answer check is allowed only once every destination slot holds a word
    internal fun updateLayout() {
        // Fixed slots always count as filled. With 5 slots, 2 of them fixed and 3 filled by the
        // user, the count is 5, which equals childCount, so checking is allowed; with one slot
        // still empty, checking is blocked.
        val linearLayoutItemsCount = destinationLayout.children.count {
            ((it as? LinearLayout)?.childCount ?: 0) > 0
        }

        if (linearLayoutItemsCount == destinationLayout.childCount) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }
    }
}
