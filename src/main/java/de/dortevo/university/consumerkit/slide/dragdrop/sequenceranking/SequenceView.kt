/*
 * Runs a drag-and-drop ranking exercise with two columns. The destination column has one slot per
 * sentence, and the fixed sentences are placed in it up front. The source column has one slot per
 * sentence the learner must place. bind builds and fills both columns and wires the drag and touch
 * listeners inherited from SequenceRanking. moveViews then handles each drop and keeps the
 * numbered position labels of empty slots in step, and answer checking is allowed only once the
 * source column is empty. showAnswerResult colors every destination slot and, if the answer is
 * wrong, replaces the source column with the correct order.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.core.view.get
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.dragdrop.constrainViewAtColumnPosition
import de.dortevo.university.consumerkit.slide.dragdrop.dragViewToParent
import de.dortevo.university.consumerkit.slide.dragdrop.switchViewParents
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.setBackgroundCompat
import de.dortevo.university.consumerkit.util.setTextColorCompat

internal class SequenceView(
    private val interactiveSlideHelper: InteractiveSlideHelper,
    parentLayout: ConstraintLayout
) : SequenceRanking(parentLayout) {

    override fun bind(mixedInput: List<Pair<String, Int>>, fixedItems: List<Pair<String, Int>>) {
        // Destination slots cover every sentence, source slots only the ones to be placed: 2 fixed
        // and 3 mixed give 5 destination and 3 source slots.
        buildViewsSequence(fixedItems.size + mixedInput.size, mixedInput.size)
        bindSequence(containerSourceGroup, containerDestinationGroup, mixedInput, fixedItems)
        setListeners()
        // Deferred with post so the scroll child maps are rebuilt after this call returns and the
        // new children are in the hierarchy.
        containerSourceGroup.post {
            updateMapOfScrollChildren(containerSourceGroup)
        }
        containerDestinationGroup.post {
            updateMapOfScrollChildren(containerDestinationGroup)
        }
    }

    override fun moveViews(
        dragView: View,
        dragDestinationLayout: ViewGroup,
        dragYPosition: Float
    ) {
        val oldParent = dragView.parent as ConstraintLayout
        val viewOnDestination = dragDestinationLayout.getChildAt(0)
        // An occupied slot swaps the two texts between their containers. An empty slot takes the
        // dragged text, and the emptied container is taken out of the source column.
        if (viewOnDestination != null) {
            switchViewParents(viewOnDestination, dragView)
        } else {
            dragViewToParent(dragView, dragDestinationLayout)
            removeViewFromParent(containerSourceGroup, oldParent)
        }
        containerDestinationGroup.post { updateMapOfScrollChildren(containerDestinationGroup) }
        containerSourceGroup.post { updateMapOfScrollChildren(containerSourceGroup) }
        // Source containers are removed only by drops into empty slots, so zero children means
        // every mixed sentence has been placed.
        if (containerSourceGroup.childCount == 0) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }
        // Source containers are never added to containerViews, so indexOf gives -1, getOrNull
        // returns null and no label is touched.
        val indexHintTextDestination = containerViews.indexOf(dragDestinationLayout)
        val indexHintTextViewDestination = numberViews.getOrNull(indexHintTextDestination)
        indexHintTextViewDestination?.visibility =
            if (dragDestinationLayout.childCount == 0) View.VISIBLE else View.GONE
        // The slot the text came from shows its position label again once it is empty.
        val indexHintTextSource = containerViews.indexOf(oldParent)
        val indexHintTextViewSource = numberViews.getOrNull(indexHintTextSource)
        indexHintTextViewSource?.visibility =
            if (oldParent.childCount != 0) View.GONE else View.VISIBLE
    }

    override fun showAnswerResult(content: DragDropSequenceRankingContent) {
        super.showAnswerResult(content)
        checkGroupAnswer(containerDestinationGroup, content.sentences)
        if (!getAnswer(content)) showHintAnswer(containerSourceGroup, content.sentences)
    }

    override fun setIsDragging(state: Boolean, view: View) {
        super.setIsDragging(state, view)
        // While a text is dragged, the label of the slot it sits in shows through, and it hides
        // again when dragging ends. Source slots have no label, so the -1 index is skipped.
        val parent = view.parent as ConstraintLayout
        val parentIndex = containerViews.indexOf(parent)
        val textView = numberViews.getOrNull(parentIndex)
        textView?.visibility = if (state) View.VISIBLE else View.GONE
    }

    private fun buildViewsSequence(destinationSize: Int, sourceSize: Int) {
        containerDestinationGroup.run { setPadding(0, 0, 0, itemMargin) }
        containerSourceGroup.run { setPadding(0, 0, 0, itemMargin) }
        for (i in 0 until destinationSize) {
            // itemContainer is read once per iteration, so the same view is both added and
            // constrained by its id.
            val itemView = itemContainer
            containerDestinationGroup.addView(itemView)
            constrainViewAtColumnPosition(
                containerDestinationGroup, itemView.id, i,
                feedbackMarginStart, itemMargin, itemMargin
            )
        }
        for (i in 0 until sourceSize) {
            val itemView = itemContainer
            containerSourceGroup.addView(itemView)
            constrainViewAtColumnPosition(
                containerSourceGroup, itemView.id, i,
                feedbackMarginStart, itemMargin, itemMargin
            )
        }
    }

    private fun bindSequence(
        sourceParent: ConstraintLayout,
        destinationGroup: ConstraintLayout,
        wordsList: List<Pair<String, Int>>,
        fixedInput: List<Pair<String, Int>>
    ) {
        // Mixed sentences fill the source slots in the given order. Each slot accepts drops and
        // each word can start a drag.
        wordsList.forEachIndexed { index, pair ->
            val parent = sourceParent[index] as ConstraintLayout
            val word = addTextView(parent, pair.first)
            word.setTextColorCompat(R.color.consumer_kit_blue)
            constrainViewAtColumnPosition(
                sourceParent, word.id, sourceParent.childCount - 1,
                feedbackMarginStart, itemMargin, itemMargin
            )
            parent.setOnDragListener(dragListener)
            word.setOnTouchListener(touchListener)
        }

        // pair.second is the destination slot index. Fixed words get no touch or drag listener, so
        // they can neither be moved nor replaced.
        fixedInput.forEach { pair ->
            val destinationGroupChild = destinationGroup[pair.second]
            val word = addTextView(destinationGroupChild as ConstraintLayout, pair.first)
            word.setBackgroundCompat(R.drawable.consumer_kit_shape_rectangle_corner_dark)
            word.setTextColorCompat(R.color.consumer_kit_dark_color)
            word.setTextIsSelectable(true)
        }

        val destinationCount = destinationGroup.childCount
        // Only slots left empty become drop targets. With fixed items at 0 and 3 out of 5, slots
        // 1, 2 and 4 get labels formatted with 2, 3 and 5. containerViews and numberViews grow in
        // step, so they share indexes.
        for (index in 0 until destinationCount) {
            val groupItem = destinationGroup.getChildAt(index) as ConstraintLayout
            if (groupItem.childCount == 0) {
                groupItem.setOnDragListener(dragListener)
                groupItem.setBackgroundCompat(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)
                containerViews.add(groupItem)
                addIndexHintTextView(groupItem, index)
            }
        }
    }

    // Inflates a position label next to an empty slot and records it in numberViews.
    private fun addIndexHintTextView(containerLayout: ConstraintLayout, index: Int) {
        // View.inflate with a root attaches the label to it, so the new label is the root's last
        // child.
        val parentLayout = (containerLayout.parent as ConstraintLayout)
        View.inflate(
            context,
            R.layout.consumer_kit_layout_drag_drop_sequence_index_hint,
            parentLayout
        )
        val textView = parentLayout.getChildAt(parentLayout.childCount - 1) as TextView
        // The label needs its own id before the ConstraintSet can attach constraints to it.
        textView.id = View.generateViewId()
        textView.text = resources.getString(
            R.string.consumer_kit_order_text,
            index + 1
        )
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Pinned to the slot's start, top and bottom, the label sits at the slot's start edge and
        // spans its full height.
        ConstraintSet().apply {
            clone(parentLayout)
            constrainWidth(textView.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(textView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(textView.id, START, containerLayout.id, START)
            connect(textView.id, TOP, containerLayout.id, TOP)
            connect(textView.id, BOTTOM, containerLayout.id, BOTTOM)
            applyTo(parentLayout)
        }
        numberViews.add(textView)
    }

    /**
     * Compares each destination slot's text with the sentence at the same index, fixed slots
     * included, so wordsList needs at least as many entries as there are slots. A slot whose first
     * child is missing or not a TextView is skipped through the safe casts and gets no icon.
     */
    private fun checkGroupAnswer(parent: ConstraintLayout, wordsList: List<String>) {
        val correctAnswerColor = ContextCompat.getColor(context, R.color.consumer_kit_green)
        val wrongAnswerColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)
        val defaultColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_color)
        val imageSize = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)
        val destinationCount = parent.childCount
        for (index in 0 until destinationCount) {
            val dragItem = parent.getChildAt(index)
            val textView = (dragItem as? ViewGroup)?.getChildAt(0) as? TextView
            textView?.run {
                // Removing the touch listener stops graded words from being dragged again.
                setOnTouchListener(null)
                setTextColor(defaultColor)
                val text = text.toString()
                if (wordsList[index] == text) {
                    background?.applyColorFilterIn(correctAnswerColor)
                    interactiveSlideHelper.addResultImageOnStartCenter(
                        dragItem,
                        R.drawable.consumer_kit_ic_correct,
                        imageSize
                    )
                } else {
                    interactiveSlideHelper.addResultImageOnStartCenter(
                        dragItem,
                        R.drawable.consumer_kit_ic_wrong,
                        imageSize
                    )
                    background?.applyColorFilterIn(wrongAnswerColor)
                }
            }
        }
    }

    /**
     * Replaces the source column with a single text listing the right order. For sentences A and
     * B, the text is the order label for 1 plus " A", a newline, then the order label for 2 plus "
     * B".
     */
    private fun showHintAnswer(parent: ConstraintLayout, wordsList: List<String>) {
        parent.removeAllViews()
        var answer = ""
        wordsList.forEachIndexed { index, string ->
            answer += (resources.getString(
                R.string.consumer_kit_order_text,
                index + 1
            ) + " " + string + "\n")
        }
        // trim drops the newline left after the last sentence.
        val word = addTextView(parent, answer.trim())
        val hintBackgroundColor = ContextCompat.getColor(context, R.color.consumer_kit_yellow)
        word.background?.applyColorFilterIn(hintBackgroundColor)
        word.setTextColorCompat(R.color.consumer_kit_dark_color)
        word.setTextIsSelectable(true)
        ConstraintSet().apply {
            clone(parent)
            connect(word.id, TOP, PARENT_ID, TOP, itemMargin)
            connect(
                word.id, START, PARENT_ID, START,
                resources.getDimensionPixelSize(R.dimen.consumer_kit_ranking_hint_margin_start)
            )
            connect(word.id, END, PARENT_ID, END, itemMargin)
            connect(word.id, BOTTOM, PARENT_ID, BOTTOM, itemMargin)
            // Bias 0 keeps the text at the top, and constrainedHeight keeps its height within the
            // margins, even when the list is long.
            setVerticalBias(word.id, 0.0F)
            constrainedHeight(word.id, true)
            applyTo(parent)
        }
        interactiveSlideHelper.addResultImageOnStartCenter(
            word,
            R.drawable.consumer_kit_ic_warning,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)
        )
    }
}
