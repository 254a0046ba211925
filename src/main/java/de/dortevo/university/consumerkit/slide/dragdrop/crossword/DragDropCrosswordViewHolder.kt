/*
 * Shows a drag-and-drop crossword slide: it inflates the layout, fills a grid of fixed and open
 * cells plus a pool of draggable letter views, and records each drop in a row-by-row answer
 * matrix. bindSlide must run first, because it creates crosswordCalculations and the answer matrix
 * that every later step reads. Drops reach crosswordDragViews through the lazily built drag
 * listener, which moves or swaps letter views and then updates crosswordAnswer through
 * updateAnswer. getAnswer validates that matrix against the crossword elements. showAnswerResults
 * locks both grids, colours the placed letters and marks each word as found or wrong.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.Coordinate
import de.dortevo.university.consumerkit.slide.dragdrop.dragViewToParent
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.slide.dragdrop.switchViewParents
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.removeAnimatorAndListeners
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.CrosswordAnswerValidation
import java.util.Date
import kotlin.math.max
import kotlin.math.min

internal class DragDropCrosswordViewHolder(
    internal val parentLayout: ConstraintLayout,
    private val content: DragDropCrosswordContent
) : BaseViewHolder<DragDropCrosswordContent, List<List<String?>>>, ShowAnswerSlide {

    private val context = parentLayout.context
    internal val resources = context.resources
    /**
     * Set only in bindSlide; reading it earlier throws UninitializedPropertyAccessException, so
     * every bind, sizing and result method depends on bindSlide having run.
     */
    internal lateinit var crosswordCalculations: CrosswordCalculations

    private val audioPlayer: SlideAudioPlayerImpl by lazy { SlideAudioPlayerImpl(context) }
    /**
     * One touch listener instance is shared by all letter views created in bindLettersToDrag; its
     * messages go to ConsumerLog.
     */
    private val touchListener by lazy {
        getTouchListener {
            ConsumerLog.i(it)
        }
    }
    private val mapOfViewsAnimating: MutableMap<Int, View> by lazy { mutableMapOf() }

    /**
     * Indexed as [y][x], matching crossword.elements; fixed cells hold their letter and open cells
     * hold null until a letter is dropped there. Replaced by a new matrix on each bindSlide.
     */
    private var crosswordAnswer = ArrayList<ArrayList<String?>>()

    /**
     * Wires the shared drag helper to this class: after a drop it calls updateAnswer,
     * crosswordDragViews performs the move or swap, and getLayoutParams sizes the dropped view.
     * Only open crossword cells get this listener, so only they accept drops.
     */
    private val dragListener: View.OnDragListener by lazy {
        getDragListener(
            onDragFinished = ::updateAnswer,
            logListener = { string -> ConsumerLog.i(string) },
            dragViewLayoutParams = ::getLayoutParams,
            dragViewsFunction = ::crosswordDragViews
        )
    }

    /**
     * Runs before the property initializers declared below it, since Kotlin initializes in
     * declaration order; the findViewById lookups that follow need the inflated layout already
     * inside parentLayout.
     */
    init {
        ConstraintLayout.inflate(context, R.layout.consumer_kit_drag_drop_crossword_landscape, parentLayout)
    }

    private val imageViewHintList = listOf<ImageView>(
        parentLayout.findViewById(R.id.firstHintImage),
        parentLayout.findViewById(R.id.secondHintImage),
        parentLayout.findViewById(R.id.thirdHintImage)
    )

    private val textViewHintList = listOf<TextView>(
        parentLayout.findViewById(R.id.firstHintText),
        parentLayout.findViewById(R.id.secondHintText),
        parentLayout.findViewById(R.id.thirdHintText)
    )

    private val textViewFeedbackList = listOf<TextView>(
        parentLayout.findViewById(R.id.firstFeedbackTextView),
        parentLayout.findViewById(R.id.secondFeedbackTextView),
        parentLayout.findViewById(R.id.thirdFeedbackTextView)
    )

    internal val crosswordGrid: GridLayout = parentLayout.findViewById(R.id.crosswordGrid)
    internal val lettersGrid: GridLayout = parentLayout.findViewById(R.id.lettersGrid)

    internal val gridGuidelineStart: Guideline = parentLayout.findViewById(R.id.verticalGuidelineStart)
    internal val gridGuidelineEnd: Guideline = parentLayout.findViewById(R.id.verticalGuidelineEnd)

    /**
     * Validates the current matrix on each call, so the result reflects the letters placed so far;
     * answeredAt is the time of the call.
     */
    override fun getAnswer(): Answer<List<List<String?>>> {
            val crosswordValidation = CrosswordAnswerValidation(content.crossword.elements, crosswordAnswer)
            return Answer(
                slideId = content.slideId,
                answer = crosswordAnswer,
                answeredAt = Date(),
                isCorrect = crosswordValidation.isAnswerValid(),
                score = crosswordValidation.answerScore()
            )
        }

    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            override fun onSlidePause() {
                audioPlayer.release()
            }

            // Releases audio, then detaches animators and listeners from the views kept in
            // mapOfViewsAnimating before emptying the map.
            override fun onDestroy() {
                audioPlayer.release()
                //Release resources for animation view
                mapOfViewsAnimating.values.forEach { it.removeAnimatorAndListeners() }
                mapOfViewsAnimating.clear()
            }
        }

    override fun isContentValidationBroken(): Boolean =
        DragDropCrosswordContentValidation(content).isValidationBroken()

    override val interactiveSlideHelper = InteractiveSlideHelper()

    /**
     * Order matters: createEmptyAnswer asks crosswordCalculations which cells are fixed, so the
     * calculations must exist first, and bindContent reads both.
     */
    override fun bindSlide() {
        crosswordCalculations = CrosswordCalculations(content.crossword)
        crosswordAnswer = createEmptyAnswer(content.crossword)

        bindContent(content)
    }

    override fun showAnswerResults() {
        bindAnswerResults()
    }

    /**
     * Forwards only the check-answer state listener from actions to the helper.
     */
    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    private fun bindContent(content: DragDropCrosswordContent) {

        // Any layout value other than WITH_IMAGE falls back to text hints; each branch hides the
        // other set of hint views.
        if (content.properties.layout == "WITH_IMAGE") {
            bindImages(content)
        } else {
            bindTextHints(content)
        }

        // The pool gets one view per entry in draggableCharacters.
        bindLettersToDrag(crosswordCalculations.draggableCharacters)
        bindCrossword()
        // Sizing runs last so that it resizes the children the two previous calls just added.
        updateItemSize()
    }

    private fun bindCrossword() {
        crosswordGrid.columnCount = crosswordCalculations.gridColumnCount
        crosswordGrid.rowCount = crosswordCalculations.gridRowCount

        // Clearing first keeps the inflate-then-take-last-child pattern in the bind callbacks
        // pointing at the cell just added.
        crosswordGrid.removeAllViews() //rebind crossword grid

        crosswordCalculations.iterateCrosswordLetters(
            onFixedLetter = ::bindCrosswordFixedLetter,
            onEmptyLetter = ::bindCrosswordEmptyView
        )
    }

    /**
     * Fixed cells get no drag listener, so letters can't be dropped on them; child 0 shows the
     * description and child 1 the given letter. The tag marks the cell as fixed, so result
     * colouring leaves its text alone.
     */
    internal fun bindCrosswordFixedLetter(letter: String, x: Int, y: Int, description: String) {
        View.inflate(crosswordGrid.context, R.layout.consumer_kit_layout_crossword_linear_with_text, crosswordGrid)
        // View.inflate with a root attaches the new view and returns the root, so the new cell is
        // fetched as the grid's last child.
        val layout = crosswordGrid.getChildAt(crosswordGrid.childCount - 1) as FrameLayout

        val params = GridLayout.LayoutParams().apply {
            columnSpec = GridLayout.spec(x)
            rowSpec = GridLayout.spec(y)
        }
        layout.layoutParams = params
        layout.tag = CrosswordItemViewTag(x, y, description.isNotBlank(), true)
        layout.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dark)
        val textViewDesc = layout.getChildAt(0) as TextView
        textViewDesc.text = description
        val textViewAnswer = layout.getChildAt(1) as TextView
        textViewAnswer.text = letter
    }

    internal fun bindCrosswordEmptyView(x: Int, y: Int, description: String) {
        View.inflate(crosswordGrid.context, R.layout.consumer_kit_layout_empty_grey, crosswordGrid)
        val layout = crosswordGrid.getChildAt(crosswordGrid.childCount - 1) as FrameLayout

        val params = GridLayout.LayoutParams().apply {
            columnSpec = GridLayout.spec(x)
            rowSpec = GridLayout.spec(y)
        }
        layout.layoutParams = params
        layout.id = View.generateViewId()
        layout.setOnDragListener(dragListener)
        layout.tag = CrosswordItemViewTag(x, y, description.isNotBlank(), false)
        val textViewDesc = layout.getChildAt(0) as TextView
        // Removing the blank description view makes a dropped letter child 0 instead of child 1;
        // crosswordDragViews and updateCorrectTextColor use hasDescription in the tag to pick the
        // same index.
        if (description.isBlank()) {
            //No description, remove description textView from layout
            layout.removeView(textViewDesc)
        } else {
            textViewDesc.text = description
        }
    }

    private fun bindLettersToDrag(lettersToDrag: List<String>) {
        lettersGrid.removeAllViews() //rebind letter grid
        // The row count comes from lettersRowCount, so the number of pool rows depends on screen
        // height, not on how many letters there are.
        lettersGrid.rowCount = lettersRowCount

        lettersToDrag.forEachIndexed { index, s ->
            View.inflate(lettersGrid.context, R.layout.consumer_kit_layout_crossword_text_view, lettersGrid)
            // getChildAt(index) finds the view just inflated only because the grid was emptied
            // above and each inflate appends one child.
            val textView = lettersGrid.getChildAt(index) as TextView
            textView.id = View.generateViewId()
            textView.text = s
            textView.setOnTouchListener(touchListener)
        }
    }

    private fun updateItemSize() {
        // If the grid already has a size, the items are sized now; otherwise a one-shot global
        // layout listener does the same work once the grid has been measured, since
        // crosswordGrid.height is not known before layout.
        if (crosswordGrid.isLaidOut) {
            // Cell size is the smaller of the free width between the guidelines (less the spacing
            // on both sides) and the grid height, divided by the larger of the column and row
            // counts, then capped by the letter-size dimension. Example: guidelines 600 px apart,
            // 16 px spacing, 500 px height and a 10 × 8 grid give min(568, 500) / 10 = 50 px, kept
            // if the cap is larger.
            val minBetweenWidthHeight = min(
                (gridGuidelineEnd.x - gridGuidelineStart.x).toInt() -
                        (resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_s) * 2),
                crosswordGrid.height
            )

            val maxColumnOrRow = max(crosswordCalculations.gridColumnCount, crosswordCalculations.gridRowCount)
            val letterSize = min(
                minBetweenWidthHeight / maxColumnOrRow,
                resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)
            )

            for (i in 0 until crosswordGrid.childCount) {
                val child = crosswordGrid.getChildAt(i)
                val params = child.layoutParams as GridLayout.LayoutParams

                params.width = letterSize
                params.height = letterSize
                child.layoutParams = params
            }
            // Pool letters get the same size as the cells, so a dragged letter matches the cell it
            // lands in.
            for (i in 0 until lettersGrid.childCount) {
                val child = lettersGrid.getChildAt(i)
                val params = child.layoutParams as GridLayout.LayoutParams

                params.width = letterSize
                params.height = letterSize
                child.layoutParams = params
            }

            val set = ConstraintSet()
            set.clone(parentLayout)

            // Wrap mode lets the grid shrink to its resized children while its constraints still
            // bound it.
            set.constrainDefaultHeight(crosswordGrid.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)
            set.constrainDefaultWidth(crosswordGrid.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)

            set.applyTo(parentLayout)
        } else {
            // Size the items once, after the grid has been laid out
            crosswordGrid.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first stops the sizing from running again on later layout
                    // passes, including the pass this sizing itself triggers.
                    crosswordGrid.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val minBetweenWidthHeight = min(
                        (gridGuidelineEnd.x - gridGuidelineStart.x).toInt() -
                                (resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_s) * 2),
                        crosswordGrid.height
                    )

                    val maxColumnOrRow = max(crosswordCalculations.gridColumnCount, crosswordCalculations.gridRowCount)
                    val letterSize = min(
                        minBetweenWidthHeight / maxColumnOrRow,
                        resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)
                    )

                    for (i in 0 until crosswordGrid.childCount) {
                        val child = crosswordGrid.getChildAt(i)
                        val params = child.layoutParams as GridLayout.LayoutParams

                        params.width = letterSize
                        params.height = letterSize
                        child.layoutParams = params
                    }
                    for (i in 0 until lettersGrid.childCount) {
                        val child = lettersGrid.getChildAt(i)
                        val params = child.layoutParams as GridLayout.LayoutParams

                        params.width = letterSize
                        params.height = letterSize
                        child.layoutParams = params
                    }

                    val set = ConstraintSet()
                    set.clone(parentLayout)

                    set.constrainDefaultHeight(crosswordGrid.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)
                    set.constrainDefaultWidth(crosswordGrid.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)

                    set.applyTo(parentLayout)
                }
            })
        }
    }

    /**
     * Image slots with no image at that index, or with a null imageList, are left untouched.
     */
    private fun bindImages(content: DragDropCrosswordContent) {
        textViewHintList.forEach {
            it.visibility = View.INVISIBLE
        }
        imageViewHintList.forEachIndexed { index, imageView ->
            content.imageList?.getOrNull(index)?.let {
                Image.loadTo(it, imageView)
            }
        }
    }

    /**
     * Mirrors bindImages: the image slots are hidden, and only text slots with a matching entry in
     * textHintList get text.
     */
    private fun bindTextHints(content: DragDropCrosswordContent) {
        imageViewHintList.forEach {
            it.visibility = View.INVISIBLE
        }
        textViewHintList.forEachIndexed { index, textView ->
            content.textHintList?.getOrNull(index)?.let {
                Text.setText(it, textView)
            }
        }
    }

    private fun bindAnswerResults() {
        // The click blockers over both grids stop further drags once results are shown; colouring
        // and word markers both use the same CrosswordAnswerResult.
        interactiveSlideHelper.addClickBlockerAboveView(crosswordGrid, parentLayout)
        interactiveSlideHelper.addClickBlockerAboveView(lettersGrid, parentLayout)

        val crosswordAnswerResult = crosswordCalculations.getCrosswordAnswerResult(crosswordAnswer)
        updateCorrectTextColor(crosswordAnswerResult.correctLettersList)
        showWordsAnswer(crosswordAnswerResult.correctWords)
    }

    private fun showWordsAnswer(correctWords: List<LeadingLetter>) {

        // For each word, scans every grid cell for the one whose tag matches the word's leading
        // position and marks it; cells without a CrosswordItemViewTag give a null tag and never
        // match.
        crosswordCalculations.leadingLetters.forEach { leadingLetter ->

            for (i in 0 until crosswordGrid.childCount) {

                val child = crosswordGrid.getChildAt(i)
                val tag = (child?.tag as? CrosswordItemViewTag)

                if (tag?.x == leadingLetter.xPosition && tag?.y == leadingLetter.yPosition) {

                    // Words are matched by their text, so two leading letters with the same word
                    // are both judged by whether that word appears in correctWords.
                    val isInCorrectWord = correctWords.any {
                        it.word.equals(leadingLetter.word)
                    }

                    addWordAnswer(child, leadingLetter, isInCorrectWord)
                    if(!isInCorrectWord) showFeedbackOnHint(leadingLetter.word)
                }
            }
        }
    }

    /**
     * Feedback view i is tied to leadingLetters[i], so the crossword needs at least as many
     * leading letters as there are feedback views (three). Only views whose word equals wrongWord
     * are shown; each is moved down by the consumer_kit_code_6 dimension and given a warning icon.
     */
    private fun showFeedbackOnHint(wrongWord:String) {
        textViewFeedbackList.forEachIndexed { index, textView ->
            val word = content.crossword.leadingLetters[index].word
            if (word.equals(wrongWord)) {
                textView.text = word
                textView.visibility = View.VISIBLE
                textView.y = textView.y +  resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)
                interactiveSlideHelper.addResultImageOnStartCenterWithY(
                    nextToView = textView,
                    iconRes = R.drawable.consumer_kit_ic_warning,
                    marginStart = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_2)
                )
            }
        }
    }

    /**
     * Places a cell-sized marker one cell before the word's leading cell: to its left for
     * horizontal words, above it for vertical ones. Cell positions are relative to crosswordGrid,
     * so the grid's own left and top are added to get parentLayout coordinates. Example: a 48 px
     * horizontal leading cell at left 96 in a grid at left 40 gives xPos 88.
     */
    private fun addWordAnswer(view: View, leadingLetter: LeadingLetter, isWordFound: Boolean) {
        val viewSize = view.width

        val xPos = if (leadingLetter.direction == LeadingLetter.HORIZONTAL_DIRECTION) {
            view.left + crosswordGrid.left - viewSize
        } else {
            view.left + crosswordGrid.left
        }

        val yPos = if (leadingLetter.direction == LeadingLetter.VERTICAL_DIRECTION) {
            view.top + crosswordGrid.top - viewSize
        } else {
            view.top + crosswordGrid.top
        }

        val wordAnswer = ImageView(context)
        wordAnswer.id = View.generateViewId()
        val drawable = if (isWordFound) {
            R.drawable.consumer_kit_ic_correct
        } else R.drawable.consumer_kit_ic_wrong

        val imageSize = resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_s)

        // A direction that matches neither constant leaves x and y unset, so the marker stays at
        // the parent's top-left corner.
        if (leadingLetter.direction == LeadingLetter.HORIZONTAL_DIRECTION) {
            // The cell-sized marker centres its image on the other axis, and the offset along the
            // word moves the image up to the first letter. Example: a 48 px cell with a 16 px
            // image gives an offset of 16.
            wordAnswer.x = xPos + (viewSize - imageSize) * 0.5f
            wordAnswer.y = yPos.toFloat()
        } else if (leadingLetter.direction == LeadingLetter.VERTICAL_DIRECTION) {
            wordAnswer.x = xPos.toFloat()
            wordAnswer.y = yPos + (viewSize - imageSize) * 0.5f
        }

        // CENTER draws the icon unscaled in the middle of the cell-sized view.
        wordAnswer.scaleType = ImageView.ScaleType.CENTER
        wordAnswer.setImageResource(drawable)

        parentLayout.addView(wordAnswer)

        // x and y set before layout are stored as translation from a left and top of zero;
        // constraining start and top to the parent keeps that origin at the parent's start and top
        // edges, so the marker appears at the computed position.
        val set = ConstraintSet()
        set.clone(parentLayout)
        set.constrainWidth(wordAnswer.id, viewSize)
        set.constrainHeight(wordAnswer.id, viewSize)

        set.connect(wordAnswer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(wordAnswer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.applyTo(parentLayout)
    }

    /**
     * Only open cells are recoloured: fixed cells count as correct but get no text view, and an
     * open cell without a dropped letter yields null from getChildAt, so it is skipped. A placed
     * letter turns green when its (x, y) is in coordinateList and dark red otherwise.
     */
    private fun updateCorrectTextColor(coordinateList: List<Coordinate>) {
        for (i in 0 until crosswordGrid.childCount) {
            val child = crosswordGrid.getChildAt(i)
            val tag = (child?.tag as? CrosswordItemViewTag)
            if (tag == null) {
                continue
            }
            val isCorrect = if (tag.isFixedLetter) {
                true
            } else {
                coordinateList.any {
                    tag.x == it.x && tag.y == it.y
                }
            }
            val layoutChild = child as FrameLayout
            val textView = if (!tag.isFixedLetter) {
                if (tag.hasDescription) {
                    layoutChild.getChildAt(1) as? TextView
                } else {
                    layoutChild.getChildAt(0) as? TextView
                }
            } else {
                null
            }
            textView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isCorrect) R.color.consumer_kit_green else R.color.consumer_kit_dark_red
                )
            )
        }
    }

    /**
     * Number of rows in the letter pool: 70 % of the screen height divided by the height of one
     * letter plus its padding, rounded down. Example: a 2000 px screen with 100 px letters and 20
     * px padding gives 1400 / 120 = 11 rows.
     */
    private val lettersRowCount: Int
        get() {
            val screenHeight = resources.displayMetrics.heightPixels
            val letterNeededSpace = (resources.getDimensionPixelSize(R.dimen.consumer_kit_shape_letter_size) +
                    resources.getDimensionPixelSize(R.dimen.consumer_kit_grid_letter_padding))
            return ((screenHeight * 0.7) / letterNeededSpace).toInt()
        }

    /**
     * Builds a fresh matrix each time; rows may differ in length, since each row uses its own
     * element indices.
     */
    private fun createEmptyAnswer(crossword: Crossword): ArrayList<ArrayList<String?>> {

        val emptyAnswer = ArrayList<ArrayList<String?>>()
        crossword.elements.indices.forEach { y ->
            val answerRow = ArrayList<String?>()

            // The answer has the shape of elements, so the validation can compare it row by row.
            // Fixed characters must be non-null, because the !! throws otherwise.
            crossword.elements[y].indices.forEach { x ->
                if (crosswordCalculations.isLetterFixedCharacter(x, y)) {
                    answerRow.add(crossword.elements[y][x]!!)
                } else {
                    answerRow.add(null)
                }
            }
            emptyAnswer.add(answerRow)
        }

        return emptyAnswer
    }

    /**
     * Only a TextView sitting in a FrameLayout cell is recorded; a letter whose parent is the
     * letter pool is ignored, so leaving a cell is handled by updateAnswerToNull in
     * crosswordDragViews. The cast assumes the FrameLayout carries a CrosswordItemViewTag and
     * throws otherwise.
     */
    internal fun updateAnswer(view: View) {
        if (view is TextView && view.parent is FrameLayout) {
            val letter = view.text.toString()
            val tag = (view.parent as FrameLayout).tag as CrosswordItemViewTag
            crosswordAnswer[tag.y][tag.x] = letter
        }
    }

    /**
     * A null tag, as when the dragged letter came from the letter pool, leaves the matrix
     * unchanged.
     */
    private fun updateAnswerToNull(tag: CrosswordItemViewTag?) {
        if (tag == null) {
            return
        }
        crosswordAnswer[tag.y][tag.x] = null
    }

    /**
     * In crosswordDragViews this runs after the move, so a FrameLayout parent means the view now
     * sits in a crossword cell and fills it; any other parent gets wrap-content.
     */
    internal fun getLayoutParams(view: View): ViewGroup.LayoutParams {
        return if (view.parent is FrameLayout) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            ConsumerLog.i("Unknown layoutParams requested for drag drop parent view.")
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * dragView and the child of dragResultLayout are switched, or dragView is moved to dragResultLayout
     *
     * @param dragView which have to switch or replace parent view
     * @param dragResultLayout which is either containing the view to switch or empty
     * @param viewLayoutParams layout params which must be applied to dragView if needed
     */
    internal fun crosswordDragViews(
        dragView: View,
        dragResultLayout: ViewGroup,
        viewLayoutParams: ((View) -> ViewGroup.LayoutParams)?
    ) {
        // The cast requires the drop target to be a crossword cell, and only open cells carry the
        // drag listener. The occupant index follows the same description rule as
        // bindCrosswordEmptyView.
        val dragViewParentTag = dragResultLayout.tag as CrosswordItemViewTag
        val childView =
            if (dragViewParentTag.hasDescription) {
                dragResultLayout.getChildAt(1)
            } else {
                dragResultLayout.getChildAt(0)
            }
        // Saved before any move, so a displaced occupant can take over the dragged view's old
        // params below.
        val layoutParams = dragView.layoutParams

        // Occupied target: the two letters swap parents and both positions are rewritten. Empty
        // target: the source cell, if the letter came from one, is cleared before the letter moves
        // in, since its old parent is no longer known afterwards.
        if (childView != null) {
            switchViewParents(childView, dragView)
            updateAnswer(childView)
            updateAnswer(dragView)
        } else {
            val dragViewPrevious = dragView.parent as? ViewGroup
            val dragViewTag = dragViewPrevious?.tag
            updateAnswerToNull(dragViewTag as? CrosswordItemViewTag)
            dragViewToParent(dragView, dragResultLayout)
        }

        if (viewLayoutParams != null) {
            dragView.layoutParams = viewLayoutParams.invoke(dragView)
        }

        if (childView != null) {
            childView.layoutParams = layoutParams
        }
        // Called after every drop, whether it swapped letters or moved one.
        interactiveSlideHelper.invokeUserFirstAction()
    }
}
