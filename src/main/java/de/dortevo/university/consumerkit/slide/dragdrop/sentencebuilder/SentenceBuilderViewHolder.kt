/*
 * Runs a sentence-building drag-and-drop slide. It puts the words of the correct combination and
 * any additional terms, shuffled, into boxes in a source flexbox, and the student drags them into
 * a destination flexbox drawn with grey lines. bindSlide fills the source first and then calls
 * prepareDestination once the source has a measured height; that step sizes the destination, draws
 * the lines and attaches the shared drag listener. Each drop goes through moveDragViews to one
 * move helper. Those helpers use listOfDestinationBorders, which is rebuilt after every drag, to
 * turn drop coordinates into child indices. Meanwhile the auto-scroll fields keep the scroll view
 * following a drag near its edges, and showAnswerResults detaches the drop listeners before
 * showing feedback.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.flexbox.FlexboxLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.dragdrop.DropObject
import de.dortevo.university.consumerkit.slide.dragdrop.OnDragLocationUpdate
import de.dortevo.university.consumerkit.slide.dragdrop.dragViews
import de.dortevo.university.consumerkit.slide.dragdrop.getDetailedDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Inflates its layout into parentLayout during construction, so every lateinit view is set before
 * bindSlide or any other method runs. The answer value and its correctness are the same Boolean.
 */
@SuppressLint("ClickableViewAccessibility", "ViewTreeObserver#OnScrollChangedListener")
internal class SentenceBuilderViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: SentenceBuilderContent
) : BaseViewHolder<SentenceBuilderContent, Boolean>, ShowAnswerSlide {

    private val context: Context = parentLayout.context
    private val resources = context.resources

    private val autoScrollDuration = context.getIntegerLong(R.integer.consumer_kit_scroll_animation)
    /**
     * Serves twice in autoScrollView: it is the distance of one scroll step, and 0.66 of it is the
     * size of the edge zone that triggers a step.
     */
    private val minTouchViewHeight = resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)
    /**
     * Used for the margins around words placed in the destination, for the spacing between drawn
     * lines, and, multiplied by 1.3, as the hit tolerance when locating drop positions.
     */
    private val wordMargin = resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_word_margin)
    /**
     * Holds a snapshot of destination children positions relative to the destination layout. It is
     * replaced only in updateDestinationViewBorders, so it describes the layout as it was after
     * the previous drag finished.
     */
    private var listOfDestinationBorders = mutableListOf<ViewBorders>()
    /**
     * Lines are added to slideContainerLayout, not to the destination, so they are kept here to be
     * hidden when the answer is correct.
     */
    private val listOfLineViews = mutableListOf<View>()

    private var autoScrollAnimator: ObjectAnimator? = null
    private var autoScrollGoal = 0
    /**
     * Set when an animation starts and cleared when scrollY reaches autoScrollGoal or
     * releaseAutoScroll runs. While it is set, autoScrollView ignores every request.
     */
    private var isAutoScrolling = false

    private lateinit var imageView: ImageView
    private lateinit var guideVertical: Guideline
    private lateinit var scrollView: ScrollView
    internal lateinit var slideContainerLayout: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var sourceLayout: FlexboxLayout
    internal lateinit var destinationLayout: FlexboxLayout
    internal lateinit var horizontalGuideline: Guideline
    private lateinit var feedbackTextView: TextView
    private lateinit var feedbackImageView: ImageView
    private lateinit var feedbackDestinationImageView: ImageView
    private lateinit var successFeedbackTextView: TextView

    /**
     * Drops from the source onto the top or bottom area append the word at the end of the
     * destination. The first-line area picks the index from the horizontal drop position alone.
     */
    private lateinit var topFakeDropArea: FrameLayout
    private lateinit var bottomFakeDropArea: FrameLayout
    private lateinit var firstLineFakeDropArea: FrameLayout

    init {
        with(parentLayout) {
            // Inflating with parentLayout as root attaches the views to it, which is why the
            // findViewById calls below find them.
            ConstraintLayout.inflate(context, R.layout.consumer_kit_sentence_builder, this)
            imageView = findViewById(R.id.imageView)
            guideVertical = findViewById(R.id.guideVertical)
            scrollView = findViewById(R.id.scrollView)
            slideContainerLayout = findViewById(R.id.slideContainerLayout)
            titleTextView = findViewById(R.id.titleTextView)
            sourceLayout = findViewById(R.id.sourceLayout)
            destinationLayout = findViewById(R.id.destinationLayout)
            horizontalGuideline = findViewById(R.id.horizontalGuideline)
            feedbackTextView = findViewById(R.id.feedbackTextView)
            feedbackImageView = findViewById(R.id.feedbackImageView)
            feedbackDestinationImageView = findViewById(R.id.feedbackDestinationImageView)
            successFeedbackTextView = findViewById(R.id.successFeedbackTextView)
            topFakeDropArea = findViewById(R.id.topFakeDropArea)
            bottomFakeDropArea = findViewById(R.id.bottomFakeDropArea)
            firstLineFakeDropArea = findViewById(R.id.firstLineFakeDropArea)
        }
    }

    /**
     * Created on first use and shared by every word view, so all words log drags the same way.
     */
    private val touchListener: View.OnTouchListener by lazy {
        getTouchListener { ConsumerLog.i("$DRAG_DROP_LOG_TAG $it ") }
    }

    /**
     * One instance serves every source box, the destination flexbox and all three fake drop areas.
     * It is first created in addSourceItem during bindSlide.
     */
    private val dragListener: View.OnDragListener by lazy {
        getDetailedDragListener(
            onDragFinished = {
                interactiveSlideHelper.apply {
                    // The answer can be checked only while the destination holds at least one
                    // child.
                    if (destinationLayout.children.count() > 0){
                        allowAnswerCheck()
                    } else {
                        blockAnswerCheck()
                    }
                }
                releaseAutoScroll()
                updateDestinationViewBorders()
            },
            logListener = { ConsumerLog.i("$DRAG_DROP_LOG_TAG $it ") },
            dragViewsFunction = ::moveDragViews,
            dragLocationUpdate = object : OnDragLocationUpdate {
                override fun onDragLocationUpdate(enteredView: View, locationY: Int) {
                    // When the entered view sits one level deeper, for example inside a flexbox,
                    // its parent's y is added to the location. This puts the value in the same
                    // content coordinates as scrollView.scrollY, which autoScrollView compares it
                    // with.
                    if (enteredView.parent.parent is ScrollView) {
                        autoScrollView(locationY)
                    } else if (enteredView.parent.parent.parent is ScrollView) {
                        with(enteredView.parent as ViewGroup) {
                            autoScrollView(locationY + y.toInt())
                        }
                    }
                }
            },
            allowSameParentDrag = true
        )
    }

    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        // The flag is cleared only on an exact match with the goal. If the animation is cancelled
        // early, the flag stays set until releaseAutoScroll runs.
        if (scrollView.scrollY == autoScrollGoal) {
            isAutoScrolling = false
        }
    }

    /**
     * Returning true for DRAG_STARTED makes the scroll view receive location events. event.y is
     * measured from the visible top, so scrollY is added to convert it into content coordinates.
     */
    private val onScrollDragListener = View.OnDragListener { _, event ->
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> true
            DragEvent.ACTION_DRAG_LOCATION -> {
                autoScrollView(scrollView.scrollY + event.y.toInt())
                true
            }
            else -> false
        }
    }

    /**
     * Reads the TextView children of the destination in their current order, trims each one and
     * compares the list with the trimmed correct combination. Children that are not TextViews are
     * skipped.
     */
    override fun getAnswer(): Answer<Boolean> {
        val studentAnswer = destinationLayout.children
            .filter { it is TextView }
            .map { (it as TextView).text.toString().trim() }
            .toList()
        val correctCombination = content.correctCombination
        val isAnswerCorrect = StringListValidation(
            rightAnswer = correctCombination.map { it.trim() },
            givenAnswer = studentAnswer,
        ).isAnswerValid()
        return Answer(content.slideId, isAnswerCorrect, Date(), isAnswerCorrect)
    }

    override val interactiveSlideHelper = InteractiveSlideHelper()

    /**
     * Removes the scroll listener that bindSlide registers, so the listener does not outlive the
     * slide.
     */
    override fun getSlideLifecycleListener(): SlideLifecycleListener = object : SlideLifecycleListener {
        override fun onDestroy() {
            scrollView.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
        }
    }

    /**
     * Drop listeners are removed first so that no word can be placed while feedback is shown. The
     * correct and wrong branches then hide different halves of the slide.
     */
    override fun showAnswerResults() {
        destinationLayout.setOnDragListener(null)
        topFakeDropArea.setOnDragListener(null)
        bottomFakeDropArea.setOnDragListener(null)
        firstLineFakeDropArea.setOnDragListener(null)

        val correct = getAnswer().isCorrect
        if (correct) {
            destinationLayout.visibility = View.INVISIBLE
            successFeedbackTextView.visibility = View.VISIBLE
            successFeedbackTextView.text = content.feedbackSentence
            setCorrectDestinationFeedbackImage()

            // Each source child is a LinearLayout box whose first child is the word. Clearing the
            // word's touch listener stops it from being dragged.
            sourceLayout.children.forEach {
                it.setOnDragListener(null)
                (it as? LinearLayout)?.getChildAt(0)?.setOnTouchListener(null)
            }
            listOfLineViews.forEach { it.visibility = View.GONE }
        } else {
            sourceLayout.visibility = View.INVISIBLE
            feedbackImageView.visibility = View.VISIBLE
            feedbackTextView.visibility = View.VISIBLE
            feedbackTextView.text = content.feedbackSentence
            setWrongDestinationFeedbackImage()

            // Starts at the first destination child. fixFeedbackChildPadding then walks through
            // all the children.
            fixFeedbackChildPadding(0)

            destinationLayout.children.forEach {
                it.setOnTouchListener(null)
            }
        }
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun isContentValidationBroken(): Boolean {
        return SentenceBuilderContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        // The image is shown only when both the WITH_IMAGE layout and an image are present. The
        // scroll view then starts at the vertical guideline; otherwise it starts at the parent's
        // start edge.
        if (content.properties.layout == "WITH_IMAGE" && content.image != null) {
            Image.loadTo(content.image, imageView)
            imageView.visibility = View.VISIBLE

            ConstraintSet().apply {
                clone(parentLayout)
                connect(scrollView.id, ConstraintSet.START, guideVertical.id, ConstraintSet.START)
                applyTo(parentLayout)
            }
        } else {
            imageView.visibility = View.GONE

            ConstraintSet().apply {
                clone(parentLayout)
                connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                applyTo(parentLayout)
            }
        }

        // Registered on every bind and removed in onDestroy.
        scrollView.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollView.setOnDragListener(onScrollDragListener)

        content.title.run {
            if (isNullOrBlank()) {
                titleTextView.visibility = View.GONE
            } else {
                titleTextView.visibility = View.VISIBLE
                Text.setText(this, titleTextView)
            }
        }

        val sourceWords = mutableListOf<String>().apply {
            addAll(content.correctCombination)
            content.additionalTerms?.let { addAll(it) }
        }.map { it.trim() }.shuffled()

        sourceWords.forEach { addSourceItem(sourceLayout, it) }

        // prepareDestination needs the real source height. Before the first layout the height is
        // not measured yet, so the listener waits for it and removes itself so that it runs only
        // once.
        with(sourceLayout) {
            if (isLaidOut) {
                prepareDestination(height)
            } else {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        prepareDestination(height)
                    }
                })
            }
        }
    }

    /**
     * Inflating with attachment appends the new box as the last child, so index childCount - 1 is
     * always the box just added. Generated ids let moveDragViews tell boxes, words and layouts
     * apart by id.
     */
    private fun addSourceItem(sourceLayout: FlexboxLayout, word: String) {
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_drag_drop_linear_word, sourceLayout)
        val addedBox = sourceLayout.getChildAt(sourceLayout.childCount - 1) as LinearLayout
        with(addedBox) {
            minimumWidth = this@SentenceBuilderViewHolder.resources
                .getDimensionPixelSize(R.dimen.consumer_kit_sentence_builder_min_width)
            setOnDragListener(dragListener)
            id = View.generateViewId()
            setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)
        }
        val wordView = addedBox.getChildAt(0) as TextView
        with(wordView) {
            id = View.generateViewId()
            setOnTouchListener(touchListener)
            text = word
            setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_blue))
            gravity = Gravity.CENTER
        }
    }

    /**
     * Gives the destination the source's height as its minimum and draws as many lines as fit. For
     * example, a view height of 40 and a wordMargin of 8 give a line height of 56, so a height of
     * 200 gives 3 lines by integer division. Each call adds more lines.
     */
    fun prepareDestination(height: Int) {
        ConstraintSet().apply {
            clone(slideContainerLayout)
            constrainMinHeight(destinationLayout.id, height)
            applyTo(slideContainerLayout)
        }

        val viewHeight = resources.getDimensionPixelSize(R.dimen.consumer_kit_missing_word_height)
        val lineHeight = wordMargin * 2 + viewHeight

        val linesCount = height / lineHeight
        var topId = destinationLayout.id
        repeat(linesCount) {
            // Each line's top is placed lineHeight below the top of the previous line, starting
            // from the destination's top.
            topId = addLine(topId, destinationLayout, lineHeight)
        }

        with(destinationLayout) {
            setOnDragListener(dragListener)
        }
        topFakeDropArea.setOnDragListener(dragListener)
        bottomFakeDropArea.setOnDragListener(dragListener)
        firstLineFakeDropArea.setOnDragListener(dragListener)

        // The guideline is set to half of the container height. That height is zero before layout,
        // so the same step waits for the first layout when needed.
        with(destinationLayout) {
            if (isLaidOut){
                ConstraintSet().apply {
                    clone(slideContainerLayout)
                    setGuidelineBegin(horizontalGuideline.id, (slideContainerLayout.height * 0.5).toInt())
                    applyTo(slideContainerLayout)
                }
            } else {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        destinationLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        ConstraintSet().apply {
                            clone(slideContainerLayout)
                            setGuidelineBegin(horizontalGuideline.id, (slideContainerLayout.height * 0.5).toInt())
                            applyTo(slideContainerLayout)
                        }
                    }
                })
            }
        }
    }

    /**
     * The line is a child of slideContainerLayout rather than of the destination flexbox. That
     * keeps it out of the destination's children, which count as placed words. The constraints
     * make it span the destination's width and sit itemHeight below the top of topId, and its id
     * is returned for chaining.
     */
    private fun addLine(topId: Int, destinationLayout: FlexboxLayout, itemHeight: Int): Int {
        val line = View(context).apply {
            slideContainerLayout.addView(this)
            id = View.generateViewId()
            setBackgroundColor(
                ContextCompat.getColor(this@SentenceBuilderViewHolder.context, R.color.consumer_kit_text_grey)
            )
        }

        ConstraintSet().apply {
            clone(slideContainerLayout)

            constrainWidth(line.id, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            constrainHeight(line.id, resources.getDimensionPixelSize(R.dimen.consumer_kit_code_1))

            connect(line.id, ConstraintSet.START, destinationLayout.id, ConstraintSet.START)
            connect(line.id, ConstraintSet.END, destinationLayout.id, ConstraintSet.END)
            connect(line.id, ConstraintSet.TOP, topId, ConstraintSet.TOP, itemHeight)
            applyTo(slideContainerLayout)
        }

        listOfLineViews.add(line)
        return line.id
    }

    /**
     * Records each destination child's x, y, width and height relative to the destination layout.
     * The indices of this list follow the child order at the time of the call.
     */
    fun updateDestinationViewBorders() {
        listOfDestinationBorders = mutableListOf<ViewBorders>()
            .apply {
                with(destinationLayout) {
                    repeat(childCount) {
                        val v = getChildAt(it)
                        add(ViewBorders(v, v.x.toInt(), v.y.toInt(), v.width, v.height))
                    }
                }
            }
    }

    /**
     * A word whose parent is a LinearLayout is in a source box; a word whose parent is the
     * destination flexbox has already been placed. The first chain chooses insert, return to a
     * box, swap inside the destination, or a move between boxes. The fake drop areas are
     * FrameLayouts with their own ids, so they match only the later checks.
     */
    fun moveDragViews(dropObject: DropObject, viewLayoutParams: ((View) -> ViewGroup.LayoutParams)?) {
        val parentObject = dropObject.dropView.parent as ViewGroup
        val isFromSourceView = parentObject is LinearLayout

        if (isFromSourceView && dropObject.destinationLayout.id == destinationLayout.id) { // Anywhere inside destination view
            moveSourceToDest(dropObject)
        } else if (parentObject.id == destinationLayout.id && dropObject.destinationLayout is LinearLayout) {
            moveDestToSource(dropObject)
        } else if (parentObject.id == destinationLayout.id && dropObject.destinationLayout.id == destinationLayout.id) { // inside destination view
            moveDestToDest(dropObject)
        } else if (isFromSourceView && dropObject.destinationLayout is LinearLayout) { // inside source view
            dragViews(dropObject.dropView, dropObject.destinationLayout, viewLayoutParams)
        }

        // The drop object is copied with the destination as target because moveSourceToDestIndex
        // does nothing unless the target is the destination.
        if (isFromSourceView && (dropObject.destinationLayout.id == topFakeDropArea.id || dropObject.destinationLayout.id == bottomFakeDropArea.id)) {
            moveSourceToDestIndex(
                dropObject.copy(destinationLayout = destinationLayout),
                dropIndex = destinationLayout.childCount
            )
        }

        if (isFromSourceView && dropObject.destinationLayout.id == firstLineFakeDropArea.id) {
            moveSourceToDestFirstLine(
                dropObject.copy(destinationLayout = destinationLayout),
            )
        }
    }

    /**
     * Uses only dropX. The last border in list order whose horizontal span, widened by the
     * tolerance, covers the drop gives the index; with no match the word is appended. With a
     * wordMargin of 10 the tolerance is 13 pixels. max with 0 absorbs the -1 that indexOfChild
     * returns for a view no longer in the destination.
     */
    private fun moveSourceToDestFirstLine(dropObject: DropObject) {
        val destViewsCount = dropObject.destinationLayout.childCount
        val dropIndex = if (destViewsCount != 0) {
            var dropIndex = destViewsCount
            val allowedMistake = (wordMargin + wordMargin * 0.3).toInt()

            // TODO fix dropIndex only to words, not space
            listOfDestinationBorders.forEach { viewBorder ->
                if (dropObject.dropX >= viewBorder.x - allowedMistake &&
                    dropObject.dropX <= viewBorder.x + viewBorder.width + allowedMistake
                ) {
                    dropIndex = max(
                        destinationLayout.indexOfChild(viewBorder.view),
                        0
                    )
                }
            }
            min(dropIndex, destViewsCount)
        } else {
            0
        }
        moveSourceToDestIndex(dropObject, dropIndex)
    }

    private fun moveSourceToDest(dropObject: DropObject) {
        val sourceLayout = dropObject.dropView.parent as LinearLayout
        // Passes whether the word's source box is the destination itself, which decides if
        // findDragViewIndexInFlexbox shrinks the maximum index.
        val dropIndex = findDragViewIndexInFlexbox(dropObject, isSameParentDrop = destinationLayout.id == sourceLayout.id)
        moveSourceToDestIndex(dropObject, dropIndex)
    }

    /**
     * The word is removed from its box and the empty box stays in the source.
     */
    private fun moveSourceToDestIndex(dropObject: DropObject, dropIndex: Int) {
        val sourceLayout = dropObject.dropView.parent as LinearLayout
        if (dropObject.destinationLayout.id != destinationLayout.id) return
        val destinationFlexbox = dropObject.destinationLayout as FlexboxLayout

        removeViewFromParent(sourceLayout, dropObject.dropView)

        // only add the view once it has been detached from its old parent
        if (dropObject.dropView.parent == null) {
            continueMoveToDestinationFlexbox(destinationFlexbox, dropObject.dropView, dropIndex)
        }
    }

    private fun moveDestToSource(dropObject: DropObject) {
        if (dropObject.dropView !is TextView) {
            ConsumerLog.e("draggable view should be TextView", DRAG_DROP_LOG_TAG)
            return
        }
        // The dragged word is already in the destination, so this parent is the destination
        // flexbox.
        val sourceWordsWrapper = dropObject.dropView.parent as FlexboxLayout
        val targetBox = dropObject.destinationLayout as LinearLayout
        // When the box already holds a word, no view moves between layouts. The two TextViews
        // exchange their texts, so the old word appears in the destination and the dragged word
        // appears in the box.
        if (targetBox.childCount != 0) {
            val existingWord = targetBox.getChildAt(0) as TextView
            with(targetBox) {
                removeAllViews()
                addView(existingWord)
            }

            val droppedWordText = existingWord.text
            existingWord.text = dropObject.dropView.text
            dropObject.dropView.text = droppedWordText
        } else {
            // An empty box takes the view itself. It loses the destination margins and fills the
            // box width.
            sourceWordsWrapper.removeView(dropObject.dropView)
            with(targetBox) {
                addView(dropObject.dropView)
                dropObject.dropView.layoutParams.run {
                    this as LinearLayout.LayoutParams
                    setMargins(0, 0, 0, 0)
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    /**
     * Swaps the dragged word with the word at the drop index. For children A, B, C with A dropped
     * on C: dropIndex is 2 and initialPosition is 0, so the steps give B, C, A and then C, B, A.
     * Nothing moves when there is no child at dropIndex.
     */
    private fun moveDestToDest(dropObject: DropObject) {
        val destinationLayout = dropObject.destinationLayout as FlexboxLayout
        val dropIndex = findDragViewIndexInFlexbox(dropObject, isSameParentDrop = destinationLayout.id == (dropObject.dropView.parent as View).id)
        val droppedView = dropObject.dropView
        val initialPosition = destinationLayout.indexOfChild(droppedView)
        val existingView = destinationLayout.getChildAt(dropIndex) ?: return
        with(destinationLayout) {
            removeView(droppedView)
            addView(droppedView, dropIndex)

            removeView(existingView)
            addView(existingView, initialPosition)
        }
    }

    /**
     * For each border whose row, widened by the tolerance, contains dropY, endIndex becomes the
     * index of the next border's view, or maxIndex if there is none. If dropX also hits that view,
     * both indices become that view's index. For rows 0, 1, 2 and 3, 4: a drop right of word 2
     * gives min(5, 3) = 3, the end of the first row. A drop on word 1 gives min(1, 3) = 1. A drop
     * below all rows gives 5.
     */
    private fun findDragViewIndexInFlexbox(
        dropObject: DropObject,
        isSameParentDrop: Boolean // drop on the same flexbox
    ): Int {

        val destViewsCount = dropObject.destinationLayout.childCount

        // we have to reduce the number of views if we are inserting inside the same list and it’s not empty
        val maxIndex = if (isSameParentDrop && destViewsCount > 1) {
            destViewsCount - 1
        } else {
            destViewsCount
        }

        // An empty destination, or a same-parent drop with at most one child, always inserts at 0.
        return if (maxIndex == 0) {
            0
        } else {
            var dropIndex = maxIndex
            var endIndex = maxIndex
            val allowedMistake = (wordMargin + wordMargin * 0.3).toInt()

            listOfDestinationBorders.forEachIndexed { index, element ->
                // drop point lies vertically within this view's row
                if (dropObject.dropY >= element.y - allowedMistake &&
                    dropObject.dropY <= element.y + element.height + allowedMistake
                ) {
                    if (destinationLayout.indexOfChild(
                            listOfDestinationBorders.getOrNull(index + 1)?.view
                        ) > 0
                    ) {
                        endIndex = destinationLayout.indexOfChild(
                            listOfDestinationBorders.getOrNull(index + 1)?.view
                        )
                    } else {
                        endIndex = maxIndex
                    }

                    // drop point lies horizontally within this view
                    if (dropObject.dropX >= element.x - allowedMistake &&
                        dropObject.dropX <= element.x + element.width + allowedMistake
                    ) {
                        dropIndex = max(
                            destinationLayout.indexOfChild(element.view),
                            0
                        )
                        endIndex = dropIndex
                    }
                }
            }
            min(dropIndex, endIndex)
        }
    }

    private fun removeViewFromParent(sourceLayout: ViewGroup /* Flexbox or Linear */, dropView: View) {
        sourceLayout.removeView(dropView)
    }

    /**
     * The params are read after addView, when they belong to the flexbox. The equal margins on all
     * sides are what fixFeedbackChildPadding later corrects at row starts.
     */
    private fun continueMoveToDestinationFlexbox(destinationLayout: FlexboxLayout, dropView: View, newIndex: Int) {
        destinationLayout.addView(dropView, newIndex)
        dropView.layoutParams.run {
            this as FlexboxLayout.LayoutParams
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            setMargins(wordMargin, wordMargin, wordMargin, wordMargin)
        }
    }

    /**
     * The correct icon's top and bottom are both tied to the success text, which centres the icon
     * vertically on it.
     */
    private fun setCorrectDestinationFeedbackImage() {
        feedbackDestinationImageView.setImageResource(R.drawable.consumer_kit_ic_correct)
        feedbackDestinationImageView.visibility = View.VISIBLE
        ConstraintSet().apply {
            clone(slideContainerLayout)
            connect(
                feedbackDestinationImageView.id,
                ConstraintSet.TOP,
                successFeedbackTextView.id,
                ConstraintSet.TOP
            )
            connect(
                feedbackDestinationImageView.id,
                ConstraintSet.BOTTOM,
                successFeedbackTextView.id,
                ConstraintSet.BOTTOM
            )
            applyTo(slideContainerLayout)
        }
    }

    /**
     * The success text stays hidden in this case and only serves as the anchor; the icon is tied
     * to its top with a wordMargin offset.
     */
    private fun setWrongDestinationFeedbackImage() {
        feedbackDestinationImageView.setImageResource(R.drawable.consumer_kit_ic_wrong)
        feedbackDestinationImageView.visibility = View.VISIBLE
        ConstraintSet().apply {
            clone(slideContainerLayout)
            connect(
                feedbackDestinationImageView.id,
                ConstraintSet.TOP,
                successFeedbackTextView.id,
                ConstraintSet.TOP,
                wordMargin
            )
            applyTo(slideContainerLayout)
        }
    }

    // re-adds children that start a new line with a leftover start margin
    private fun fixFeedbackChildPadding(index: Int) {
        // A child whose x is above 0 and below twice wordMargin is treated as sitting at a row
        // start. With a wordMargin of 8, x = 8 qualifies, while x = 0 and x = 16 do not.
        if (index >= destinationLayout.childCount) return

        val nextChild = destinationLayout.getChildAt(index)

        if (nextChild.x > 0 && nextChild.x < wordMargin * 2) {
            // The re-add and the margin change are posted. The walk to the next index continues
            // inside the posted block, after this child has been handled.
            destinationLayout.post {
                destinationLayout.removeView(nextChild)
                destinationLayout.addView(nextChild, index)
                (nextChild.layoutParams as? FlexboxLayout.LayoutParams)?.run {
                    marginStart = 0
                    marginEnd = wordMargin
                }
                fixFeedbackChildPadding(index + 1)
            }
        } else {
            fixFeedbackChildPadding(index + 1)
        }
    }

    /**
     * locationY must be in content coordinates. Nothing happens while an animation runs or when
     * the content is exactly as tall as the viewport. With minTouchViewHeight 48 the edge zone is
     * 31.68 pixels. At scrollY 100, a location below 131.68 scrolls up to 52. With a viewport of
     * 500 and content of 1000, a location of 568.32 or more scrolls down to 148, and the target is
     * capped at 500.
     */
    fun autoScrollView(locationY: Int) {

        if (isAutoScrolling) return

        val totalHeight = slideContainerLayout.height
        val height = scrollView.height

        if (height == totalHeight) return

        val scrollY = scrollView.scrollY

        // scroll up
        if (scrollY != 0 && locationY < scrollY + minTouchViewHeight * 0.66) {
            autoScrollGoal = max(scrollY - minTouchViewHeight, 0)
            animateAutoScroll()
            return
        }

        // scroll down
        val distanceToBottom = scrollY + height
        if (distanceToBottom < totalHeight &&
            locationY >= distanceToBottom - minTouchViewHeight * 0.66
        ) {
            autoScrollGoal = min(scrollY + minTouchViewHeight, totalHeight - height)
            animateAutoScroll()
        }
    }

    /**
     * autoScrollView calls this only when isAutoScrolling is false, which starts an animation of
     * scrollY to autoScrollGoal. If the flag is set, the current animation is cancelled instead.
     */
    private fun animateAutoScroll() {
        if (isAutoScrolling) {
            releaseAutoScroll()
        } else {
            isAutoScrolling = true
            autoScrollAnimator?.cancel()
            autoScrollAnimator = ObjectAnimator
                .ofInt(scrollView, "scrollY", autoScrollGoal)
                .setDuration(autoScrollDuration)
                .apply { start() }
        }
    }

    /**
     * Called when a drag finishes. Clearing the flag lets the next drag start auto-scrolling
     * again.
     */
    fun releaseAutoScroll() {
        autoScrollAnimator?.cancel()
        isAutoScrolling = false
    }

    /**
     * Tag added to drag-and-drop log messages in this class.
     */
    private companion object {
        private const val DRAG_DROP_LOG_TAG = "DRAG_DROP"
    }
}
