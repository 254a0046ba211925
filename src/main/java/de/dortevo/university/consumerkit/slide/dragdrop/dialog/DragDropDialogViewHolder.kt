/*
 * Builds a drag-and-drop dialog slide: the first and fourth sentences are shown fixed, while the
 * second and third are shown in random order on two draggable text views. Shared touch and drag
 * listeners let the learner move those views between two source and two destination layouts. The
 * drag listener's callback rebuilds the answer from whatever sits in the destinations and then
 * restyles all four layouts. bindSlide must run before getAnswer, because answer is lateinit and
 * is first assigned there.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.validation.StringListValidation

import java.util.Date

class DragDropDialogViewHolder(parentLayout: ConstraintLayout,
                               private val content: DragDropDialogContent) : BaseViewHolder<DragDropDialogContent, List<@JvmSuppressWildcards String>> {
    /**
     * Set by updateAnswer, at bind (both slots empty) and after each drop.
     */
    private lateinit var answer: Answer<List<@JvmSuppressWildcards String>>

    // placeholder for a destination slot that holds no text yet
    private val empty: String = ""
    /**
     * Lazy, so one listener instance is created on first use in initDragListeners and shared by
     * both draggable views.
     */
    private val touchListener: View.OnTouchListener by lazy {
        getTouchListener()
    }
    /**
     * The callback rebuilds the answer before restyling, so the answer and backgrounds both
     * reflect the layouts as they stand after the listener's change.
     */
    private val dragListener: View.OnDragListener by lazy {
        getDragListener({ updateAnswer();updateLayout() })
    }

    /**
     * Must run before the view properties below, which are initialized in declaration order;
     * finding the views before inflation would fail the non-null assignments.
     */
    init {
        ConstraintLayout.inflate(
            parentLayout.context,
            R.layout.consumer_kit_drag_drop_dialog_landscape,
            parentLayout
        )
    }

    private val firstTextView: TextView = parentLayout.findViewById(R.id.firstTextView)
    private val fourthTextView: TextView = parentLayout.findViewById(R.id.fourthTextView)
    private val dragSecondTextView: TextView = parentLayout.findViewById(R.id.dragSecondTextView)
    private val dragThirdTextView: TextView = parentLayout.findViewById(R.id.dragThirdTextView)
    private val startImage: ImageView =parentLayout.findViewById(R.id.startImage)
    private val endImage: ImageView = parentLayout.findViewById(R.id.endImage)
    private val topSourceLayout: LinearLayout = parentLayout.findViewById(R.id.firstSourceLayout)
    private val bottomSourceLayout: LinearLayout = parentLayout.findViewById(R.id.secondSourceLayout)
    private val topDragLayout: LinearLayout = parentLayout.findViewById(R.id.firstDestinationLayout)
    private val bottomDragLayout: LinearLayout = parentLayout.findViewById(R.id.secondDestinationLayout)

    override fun getAnswer() = answer

    override fun isContentValidationBroken() = DragDropDialogContentValidator(content).isValidationBroken()

    /**
     * Listeners go on first, then texts and images, then an initial answer so getAnswer works
     * before any drag.
     */
    override fun bindSlide() {
        initDragListeners()
        bindContent()
        updateAnswer()
    }

    /**
     * Indexes 0 to 3 assume four sentences; fewer would throw, which isContentValidationBroken is
     * meant to catch.
     */
    private fun bindContent() {
        firstTextView.text = content.sentences[0]
        fourthTextView.text = content.sentences[3]
        // Either [1, 2] or [2, 1]; with [2, 1] the second draggable view shows sentences[2] and
        // the third shows sentences[1].
        val list = arrayListOf(1, 2).shuffled()
        dragSecondTextView.text = content.sentences[list[0]]
        dragThirdTextView.text = content.sentences[list[1]]
        Image.loadCircularTo(content.startImage, startImage)
        Image.loadCircularTo(content.endImage, endImage)
    }

    /**
     * Only the first child of each destination is read and is assumed to be a TextView; an empty
     * slot contributes the empty placeholder.
     */
    private fun updateAnswer() {
        val first =
            if (topDragLayout.childCount > 0) (topDragLayout[0] as TextView).text.toString() else empty
        val second = if (bottomDragLayout.childCount > 0)
            (bottomDragLayout[0] as TextView).text.toString()
        else
            empty
        // Before any drop this is [sentences[0], "", "", sentences[3]]; the two middle entries
        // follow whatever was dropped into the top and bottom slots.
        val list = listOf(content.sentences[0], first, second, content.sentences[3])
        // The expected sentences and this list go to StringListValidation, whose result is stored
        // as the answer's validity flag with the current time.
        answer = Answer(content.slideId, list, Date(), StringListValidation(content.sentences, list).isAnswerValid())
    }

    private fun initDragListeners() {
        dragSecondTextView.setOnTouchListener(touchListener)
        dragThirdTextView.setOnTouchListener(touchListener)

        topSourceLayout.setOnDragListener(dragListener)
        bottomSourceLayout.setOnDragListener(dragListener)

        topDragLayout.setOnDragListener(dragListener)
        bottomDragLayout.setOnDragListener(dragListener)
    }

    /**
     * An empty layout gets a dashed drawable and a filled one gets the solid variant; the top
     * destination uses the end bubble and the bottom one the start bubble.
     */
    private fun updateLayout() {
        topSourceLayout.background =
            if (topSourceLayout.childCount == 0) ContextCompat.getDrawable(
                topSourceLayout.context,
                R.drawable.consumer_kit_shape_rectangle_dash_corner_blue
            ) else ContextCompat.getDrawable(topSourceLayout.context, R.drawable.consumer_kit_shape_rectangle_corner_blue)
        bottomSourceLayout.background =
            if (bottomSourceLayout.childCount == 0) ContextCompat.getDrawable(
                bottomSourceLayout.context,
                R.drawable.consumer_kit_shape_rectangle_dash_corner_blue
            ) else ContextCompat.getDrawable(bottomSourceLayout.context, R.drawable.consumer_kit_shape_rectangle_corner_blue)
        topDragLayout.background =
            if (topDragLayout.childCount == 0) ContextCompat.getDrawable(topDragLayout.context, R.drawable.consumer_kit_ic_speech_bubble_dash_end) else ContextCompat.getDrawable(
                topDragLayout.context,
                R.drawable.consumer_kit_ic_speech_bubble_end
            )
        bottomDragLayout.background = if (bottomDragLayout.childCount == 0)
            ContextCompat.getDrawable(bottomDragLayout.context, R.drawable.consumer_kit_ic_speech_bubble_dash_start)
        else
            ContextCompat.getDrawable(bottomDragLayout.context, R.drawable.consumer_kit_ic_speech_bubble_start)
    }
}
