/*
 * Shows a single-column ranking exercise: one drop container per position, each labelled with its
 * order number, and the words are reordered by dragging one text onto another container to swap
 * them. bind builds the containers, fills the fixed and movable words, adds the labels and then
 * wires the listeners, in that order. The containers and labels are kept in the inherited
 * containerViews and numberViews lists, so position j in both refers to the same row.
 * showAnswerResult shifts the containers right, colours each word green or red with an icon, and
 * adds a hint with the full correct order when the answer is wrong.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.get
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.dragdrop.constrainViewAtColumnPosition
import de.dortevo.university.consumerkit.slide.dragdrop.switchViewParents
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.setBackgroundCompat
import de.dortevo.university.consumerkit.util.setTextColorCompat

class RankingView(
    private val interactiveSlideHelper: InteractiveSlideHelper,
    parentLayout: ConstraintLayout
) : SequenceRanking(parentLayout) {

    /**
     * Start margin of every container; the order labels sit in this gap because bindNumbers ends
     * each label at its container's start.
     */
    private val indexMarginStart: Int = resources.getDimensionPixelSize(R.dimen.consumer_kit_sort_words_index_margin_start)

    /**
     * The total row count is mixed plus fixed items. Fixed indices must be distinct and below that
     * total, so the number of empty containers equals mixedInput.size.
     */
    override fun bind(mixedInput: List<Pair<String, Int>>, fixedItems: List<Pair<String, Int>>){

        scrollViewSource.visibility = View.GONE

        val destinationSize = mixedInput.size + fixedItems.size

        buildViewsSequence(destinationSize)

        bindSequence(containerDestinationGroup, mixedInput, fixedItems)

        bindNumbers(containerDestinationGroup)

        setListeners()

        // This is deferred with post so the scroll map is built after the newly added views have
        // been queued for layout rather than while they are still unplaced.
        containerDestinationGroup.post {
            updateMapOfScrollChildren(containerDestinationGroup)
        }
    }

    /**
     * REPLACE viewToReplace WITH dragView
     */
    override fun moveViews(dragView: View, dragDestinationLayout: ViewGroup, dragYPosition: Float) {

        // Each container holds at most one text view, so its first child is the word that gets
        // swapped with the dragged one.
        val viewToReplace = dragDestinationLayout.getChildAt(0)

        if(viewToReplace != null) {
            switchViewParents(viewToReplace, dragView)
        } else {
            ConsumerLog.e("Unwanted behaviour, viewToReplace = null", "DRAG_DROP")
        }

        // This call still runs when no view was found to swap.
        interactiveSlideHelper.invokeUserFirstAction()
    }

    override fun showAnswerResult(content: DragDropSequenceRankingContent) {
        super.showAnswerResult(content)

        updateContainerMarginStart()

        checkGroupAnswer(containerDestinationGroup, content.sentences)

        if(!getAnswer(content)) {
            showHintAnswer(content.sentences)
        }
    }

    /**
     * ADD ONE ITEM CONTAINER PER POSITION, STACKED IN A SINGLE COLUMN
     */
    private fun buildViewsSequence(destinationSize: Int) {

        containerDestinationGroup.setPadding(0, 0, 0, itemMargin)

        for(j in 0 until destinationSize) {

            // The property is read once so that the view added, stored and constrained is a single
            // instance, even if the getter yields a fresh container on each read.
            val itemContainer = itemContainer
            containerDestinationGroup.addView(itemContainer)
            containerViews.add(itemContainer)

            // Row j is stacked in the column by index, with indexMarginStart on the left and
            // itemMargin around it.
            constrainViewAtColumnPosition(containerDestinationGroup, itemContainer.id, j, indexMarginStart, itemMargin, itemMargin)
        }
    }

    /**
     * The second value of each wordsList pair is ignored; those words fill the empty containers in
     * list order. Example: 5 rows, fixed ("A",1) and ("B",3), words x, y, z, so rows 0, 2 and 4
     * get x, y and z.
     */
    private fun bindSequence(destinationGroup: ConstraintLayout, wordsList: List<Pair<String, Int>>, fixedInput: List<Pair<String, Int>>) {
        // Fixed words go straight into the container at their index and get no touch listener, so
        // they cannot be dragged.
        fixedInput.forEach {
            val textView = addTextView(destinationGroup[it.second] as ConstraintLayout, it.first)
            textView.setBackgroundCompat(R.drawable.consumer_kit_shape_rectangle_corner_dark)
            textView.setTextColorCompat(R.color.consumer_kit_dark_color)
            textView.setTextIsSelectable(true)
        }

        var begin = 0
        for (j in 0 until destinationGroup.childCount) {
            val destinationContainerColumnView = destinationGroup.getChildAt(j) as ConstraintLayout
            // Only containers still empty after the fixed pass accept drops and receive a movable
            // word.
            if(destinationContainerColumnView.childCount == 0){
                destinationContainerColumnView.setOnDragListener(dragListener)
                destinationContainerColumnView.setBackgroundCompat(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)
                val textView = addTextView(destinationContainerColumnView, wordsList[begin].first)
                textView.setTextColorCompat(R.color.consumer_kit_blue)
                textView.setOnTouchListener(touchListener)
                destinationContainerColumnView.setOnDragListener(dragListener)
                begin++
            }
        }
    }

    private fun bindNumbers(parent: ConstraintLayout){

        numberViews.clear()

        val marginStart = context.resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)
        val color = ContextCompat.getColor(context, R.color.consumer_kit_dark_color)
        // The range is fixed before the loop, so the labels inflated here, which are appended to
        // parent, are never treated as containers.
        for ((j, _) in (0 until parent.childCount).withIndex()) {
            val childContainerView: View = parent.getChildAt(j)

            // When given a parent, inflate attaches the layout and returns that parent, so the new
            // label is read back as the last child.
            inflate(context, R.layout.consumer_kit_layout_drag_drop_sequence_index_hint, parent)

            val textView = parent.getChildAt(parent.childCount - 1) as TextView
            // A fresh id lets the ConstraintSet connections below refer to this label.
            textView.id = generateViewId()
            textView.text = context.resources.getString(R.string.consumer_kit_order_text, j + 1)
            textView.setTextColor(color)

            val textViewId: Int = textView.id
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)
            constraintSet.constrainWidth(textViewId, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            constraintSet.constrainHeight(textViewId, childContainerView.height)

            constraintSet.connect(textViewId, ConstraintSet.END, childContainerView.id, ConstraintSet.START, marginStart)
            constraintSet.connect(textViewId, ConstraintSet.TOP, childContainerView.id, ConstraintSet.TOP)
            constraintSet.connect(textViewId, ConstraintSet.BOTTOM, childContainerView.id, ConstraintSet.BOTTOM)

            constraintSet.applyTo(parent)

            numberViews.add(textView)
        }
    }

    private fun checkGroupAnswer(parent: ConstraintLayout, wordsList: List<String>) {

        val green = ContextCompat.getColor(context, R.color.consumer_kit_green)

        val red = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)

        val darkColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_color)

        val marginBottom = context.resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)

        // Children past the containers are the order labels. They are TextViews, so the ViewGroup
        // cast fails and they are skipped, which keeps j aligned with wordsList and numberViews.
        for ((j, _) in (0 until parent.childCount).withIndex()) {
            val destinationContainerColumnView = parent.getChildAt(j) as? ViewGroup
            val textView = destinationContainerColumnView?.getChildAt(0) as? TextView

            textView?.let {

                @DrawableRes val answerIcon: Int

                // Removing the touch listener locks the word in place once the result is shown.
                it.setOnTouchListener(null)
                it.setTextColor(darkColor)

                val sourceWord = it.text.toString()

                // Row j is correct only when its text equals the expected sentence at j; fixed
                // words are checked and coloured too.
                if (wordsList[j] == sourceWord) {
                    it.background?.applyColorFilterIn(green)
                    answerIcon = R.drawable.consumer_kit_ic_correct
                } else {
                    it.background?.applyColorFilterIn(red)
                    answerIcon = R.drawable.consumer_kit_ic_wrong
                }

                // The icon goes beside the order label of the same row, not beside the word.
                interactiveSlideHelper.addResultImageOnStartCenter(numberViews[j], answerIcon, marginBottom)
            }
        }
    }

    /**
     * MOVE CONTAINERS AWAY FROM THE START TO MAKE ROOM FOR THE RESULT ICONS
     */
    private fun updateContainerMarginStart(){

        for (j in containerViews.indices) {

            val containerView = containerViews[j]

            val parent = containerView.parent as ConstraintLayout

            val containerConstraintSet = ConstraintSet()
            containerConstraintSet.clone(parent)
            // This moves each container further right by feedbackMarginStart, keeping the original
            // index gap.
            containerConstraintSet.connect(containerView.id, ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START, indexMarginStart + feedbackMarginStart)
            containerConstraintSet.applyTo(parent)
        }

    }

    private fun showHintAnswer(sentences: List<String>){
        // Scrolls to the top so the hint added there is visible.
        scrollViewDestination.scrollY = 0

        var fullSentence = ""

        for(index in sentences.indices) {
            // Each line is the formatted order label for index+1 followed by the sentence.
            // Example: ["a","b"] gives two lines numbered 1 and 2, and trim drops the final
            // newline.
            fullSentence += context.resources.getString(R.string.consumer_kit_order_text, index + 1) + " ${sentences[index]}\n"
        }

        fullSentence = fullSentence.trim()

        val textView = addTextView(containerDestinationGroup, fullSentence)
        val yellow = ContextCompat.getColor(context, R.color.consumer_kit_yellow)
        textView.background?.applyColorFilterIn(yellow)
        textView.setTextColorCompat(R.color.consumer_kit_dark_color)
        textView.setTextIsSelectable(true)

        val constraintSet = ConstraintSet()
        constraintSet.clone(containerDestinationGroup)
        constraintSet.connect(textView.id, ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.TOP, itemMargin)
        constraintSet.connect(textView.id, ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START, context.resources.getDimensionPixelSize(R.dimen.consumer_kit_ranking_hint_margin_start))
        constraintSet.connect(textView.id, ConstraintSet.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END, itemMargin)

        // Pinning the first container below the hint pushes the whole stacked column down, so the
        // hint never overlaps row 0.
        constraintSet.connect(containerViews[0].id, ConstraintSet.TOP, textView.id, ConstraintSet.BOTTOM, itemMargin)
        constraintSet.applyTo(containerDestinationGroup)

        interactiveSlideHelper.addResultImageOnStartCenter(textView, R.drawable.consumer_kit_ic_warning, context.resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6))
    }
}
