package de.dortevo.university.consumerkit.slide.dragdrop.sortwords

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipDescription
import android.graphics.Point
import android.view.DragEvent
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.dragdrop.constrainViewAtColumnPosition
import de.dortevo.university.consumerkit.slide.dragdrop.startDragCompat
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.ContainsItemsValidation
import java.util.Date
import kotlin.math.max

/**
 * Binds DragDropSortWordsContent into parentLayout and reports a Boolean answer; it must be
 * constructed on the thread that owns the views, because the constructor inflates and looks up
 * views.
 */
class DragDropSortWordsViewHolder(
    internal val parentLayout: ConstraintLayout,
    private val content: DragDropSortWordsContent
) : BaseViewHolder<DragDropSortWordsContent, Boolean>, ShowAnswerSlide {

    private val context = parentLayout.context
    internal val resources = context.resources
    /**
     * Used as the top and start margins of every word, as the end margin inside the source column
     * and as the bottom padding of all three containers.
     */
    internal val itemMargin = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4)
    /**
     * End margin for words placed in either group column instead of itemMargin; it is also
     * subtracted twice from the parent width when sizing the source column.
     */
    internal val feedbackMarginEnd = resources.getDimensionPixelSize(R.dimen.consumer_kit_sort_words_margin_start)
    /**
     * Keyed by container id; true when that container is taller than its ScrollView. A missing key
     * reads as not scrollable, so before the first posted update no gesture can turn into a
     * scroll.
     */
    private val mapOfScrollableLayouts = mutableMapOf<Int, Boolean>()
    private var focusedAutoScrollView: ScrollView? = null
    private var autoScrollAnimator: ObjectAnimator? = null
    /**
     * Target scrollY of the running auto-scroll step; onScrollListener clears isAutoScrolling only
     * when the focused ScrollView reaches exactly this value.
     */
    private var autoScrollGoal = 0
    private var velocityTracker: VelocityTracker? = null
    /**
     * Set when a drag starts and cleared on ACTION_UP or ACTION_CANCEL, so repeated ACTION_MOVE
     * events start at most one drag per gesture.
     */
    private var isDragging = false
    /**
     * Set once a gesture has been classified as a vertical scroll; every later ACTION_MOVE of that
     * gesture is then left unhandled until the next ACTION_DOWN resets it.
     */
    private var isScrolling = false
    /**
     * While true, autoScrollView and animateAutoScroll start no new step, so scrolling advances
     * one shadowHeight step at a time.
     */
    private var isAutoScrolling = false
    private val autoScrollDuration = getIntegerLong(context, R.integer.consumer_kit_scroll_animation)
    /**
     * Zero until the first drag shadow is measured; afterwards it holds the height of the last
     * shadow and serves both as the slot height for drop indices and as the width of the
     * auto-scroll bands.
     */
    internal var shadowHeight = 0
    /**
     * Both heights are only set once scrollViewStart has been laid out; the empty value is
     * itemMargin smaller than the ScrollView height and is applied to a group column with no
     * children.
     */
    internal var emptyBoxMinHeight = 0
    internal var notEmptyBoxMinHeight = 0
    // Used to detect if the drag event is vertical more than horizontal
    // 0.75 mean 25 percent of horizontal gestures less vertical actions allowed
    private val xyPercentage = 0.75
    /**
     * Tracks whether the answer may be checked; moveViews allows it only when the source column is
     * empty and blocks it otherwise.
     */
    override val interactiveSlideHelper: InteractiveSlideHelper = InteractiveSlideHelper()

    // The layout has to be inflated before the views below are looked up
    init {
        View.inflate(context, R.layout.consumer_kit_drag_drop_sort_words, parentLayout)
    }

    private val titleStartGroup: TextView = parentLayout.findViewById(R.id.titleStartGroup)
    private val titleEndGroup: TextView = parentLayout.findViewById(R.id.titleEndGroup)
    internal val containerStartGroup: ConstraintLayout = parentLayout.findViewById(R.id.containerStartGroup)
    internal val containerEndGroup: ConstraintLayout = parentLayout.findViewById(R.id.containerEndGroup)
    private val containerSourceGroup: ConstraintLayout = parentLayout.findViewById(R.id.containerSourceGroup)
    private val scrollViewStart: ScrollView = parentLayout.findViewById(R.id.scrollViewStart)
    private val scrollViewStartChild: ConstraintLayout = parentLayout.findViewById(R.id.scrollViewStartChild)
    private val scrollViewEnd: ScrollView = parentLayout.findViewById(R.id.scrollViewEnd)
    private val scrollViewEndChild: ConstraintLayout = parentLayout.findViewById(R.id.scrollViewEndChild)
    internal val scrollViewSource: ScrollView = parentLayout.findViewById(R.id.scrollViewSource)
    private val startBackground: View = parentLayout.findViewById(R.id.startBackground)
    private val endBackground: View = parentLayout.findViewById(R.id.endBackground)

    /**
     * The returned listener's onDestroy undoes what setListeners and touch handling created: the
     * pooled tracker, the three scroll listeners and any running auto-scroll animation.
     */
    override fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            override fun onDestroy() {
                velocityTracker?.recycle()
                // Nulling the field makes the next ACTION_DOWN obtain a fresh tracker instead of
                // clearing a recycled one.
                velocityTracker = null
                scrollViewStart.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
                scrollViewEnd.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
                scrollViewSource.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
                releaseAutoScroll()
            }
        }
    }

    /**
     * Reads the text of every TextView child in child order from each group column; the answer is
     * correct only when both columns pass ContainsItemsValidation against their expected words.
     */
    override fun getAnswer(): Answer<Boolean> {
        val startGroupAnswer = containerStartGroup.children.filter { layout -> layout is TextView }.map { layout -> (layout as TextView).text.toString() }.toList()
        val endGroupAnswer = containerEndGroup.children.filter { layout -> layout is TextView }.map { layout -> (layout as TextView).text.toString() }.toList()
        val isAnswerCorrect = ContainsItemsValidation(content.startGroup.words, startGroupAnswer).isAnswerValid()
                && ContainsItemsValidation(content.endGroup.words, endGroupAnswer).isAnswerValid()
        return Answer(content.slideId, isAnswerCorrect, Date(), isAnswerCorrect)
    }

    override fun isContentValidationBroken(): Boolean = DragDropSortWordsContentValidator(content).isValidationBroken()

    /**
     * buildViews runs first so rebinding starts from empty containers and does not duplicate
     * words; the word list joins both groups' words and is shuffled, so the source order varies
     * between binds.
     */
    override fun bindSlide() {
        buildViews()
        titleStartGroup.text = content.startGroup.name
        titleEndGroup.text = content.endGroup.name

        val mutableWordsList: MutableList<String> = ArrayList()
        mutableWordsList.addAll(content.endGroup.words)
        mutableWordsList.addAll(content.startGroup.words)
        mutableWordsList.shuffle()

        bindSourceContainer(containerSourceGroup, mutableWordsList)
        // Must run after bindSourceContainer, because it attaches the touch listener only to word
        // views that already exist in the source column.
        setListeners()

        // Posted so the height comparison runs after the next layout pass, when the source column
        // has its measured height.
        containerSourceGroup.post { updateMapOfScrollChildren(containerSourceGroup) }
    }

    /**
     * Removing the drag listeners means no further drops land; checkGroupAnswer also removes each
     * group word's touch listener so results cannot be rearranged.
     */
    override fun showAnswerResults() {
        containerStartGroup.setOnDragListener(null)
        containerEndGroup.setOnDragListener(null)
        containerSourceGroup.setOnDragListener(null)
        checkGroupAnswer(containerStartGroup, content.startGroup.words)
        checkGroupAnswer(containerEndGroup, content.endGroup.words)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    /**
     * Each word is inflated into sourceParent and then constrained at its own index, so the column
     * is stacked in list order with itemMargin on top, start and end.
     */
    private fun bindSourceContainer(sourceParent: ConstraintLayout, wordsList: List<String>) {
        wordsList.forEach { wordItem ->
            // The inflated word view is appended as the last child of the parent
            View.inflate(context, R.layout.consumer_kit_layout_drag_drop_sort_text_view, sourceParent)
            (sourceParent.getChildAt(sourceParent.childCount - 1) as TextView).apply {
                // A fresh id is needed because every word comes from the same layout; constraints,
                // drop checks and the ClipData text all refer to views by id.
                id = View.generateViewId()
                text = wordItem
                constrainViewAtColumnPosition(
                    sourceParent, id,
                    sourceParent.childCount - 1,
                    itemMargin, itemMargin, itemMargin
                )
            }
        }
    }

    /**
     * Resets the containers, applies margins and padding, and sizes the source column and group
     * min heights either right away or once the first layout pass is done.
     */
    private fun buildViews() {
        containerStartGroup.removeAllViews()
        containerEndGroup.removeAllViews()
        containerSourceGroup.removeAllViews()
        containerStartGroup.setPadding(0, 0, 0, itemMargin)
        containerEndGroup.setPadding(0, 0, 0, itemMargin)
        containerSourceGroup.setPadding(0, 0, 0, itemMargin)

        // With feedbackMarginEnd 24 and itemMargin 4, both group backgrounds get an end margin of
        // 20.
        val backgroundMarginEnd = feedbackMarginEnd - itemMargin
        setMarginEnd(startBackground, backgroundMarginEnd)
        setMarginEnd(endBackground, backgroundMarginEnd)

        // The source column gets a third of the width left after two spacing margins and two
        // feedback margins; with width 1080, spacing 8 and feedback margin 24, that is (1080 - 16
        // - 48) / 3 = 338 after integer division.
        if (parentLayout.isLaidOut) {
            val widthLimitation = (parentLayout.width - resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xs) * 2
                    - feedbackMarginEnd * 2) / 3
            ConstraintSet().apply {
                clone(parentLayout)
                constrainWidth(scrollViewSource.id, widthLimitation)
                applyTo(parentLayout)
            }
        } else {
            parentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes the width calculation run only once, on the
                    // first global layout.
                    parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val widthLimitation = (parentLayout.width - resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xs) * 2
                            - feedbackMarginEnd * 2) / 3

                    ConstraintSet().apply {
                        clone(parentLayout)
                        constrainWidth(scrollViewSource.id, widthLimitation)
                        applyTo(parentLayout)
                    }
                }
            })
        }

        // With a ScrollView height of 600 and itemMargin 4, empty group columns get min height 596
        // and non-empty ones 600; until this runs both fields stay 0.
        if (scrollViewStart.isLaidOut) {
            emptyBoxMinHeight = scrollViewStart.height - itemMargin
            notEmptyBoxMinHeight = scrollViewStart.height
            containerStartGroup.setMinHeight(emptyBoxMinHeight)
            containerEndGroup.setMinHeight(emptyBoxMinHeight)
        } else {
            scrollViewStart.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    scrollViewStart.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    emptyBoxMinHeight = scrollViewStart.height - itemMargin
                    notEmptyBoxMinHeight = scrollViewStart.height
                    containerStartGroup.setMinHeight(emptyBoxMinHeight)
                    containerEndGroup.setMinHeight(emptyBoxMinHeight)
                }
            })
        }
    }

    private fun setListeners() {
        containerStartGroup.setOnDragListener(dragListener)
        containerEndGroup.setOnDragListener(dragListener)
        containerSourceGroup.setOnDragListener(dragListener)
        scrollViewStart.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollViewEnd.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollViewSource.viewTreeObserver.addOnScrollChangedListener(onScrollListener)

        // Only words present at bind time get the listener; a moved word keeps it because it is
        // attached to the view itself.
        containerSourceGroup.childCount.takeIf { it > 0 }?.let { childCount ->
            (0 until childCount).forEach { index ->
                containerSourceGroup.getChildAt(index).setOnTouchListener(touchListener)
            }
        }
    }

    /**
     * Registered on the view trees of all three ScrollViews, so it fires for any scroll; it only
     * unlocks the next auto-scroll step when the focused ScrollView lands exactly on
     * autoScrollGoal.
     */
    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        val scrollView = focusedAutoScrollView ?: return@OnScrollChangedListener
        if (scrollView.scrollY == autoScrollGoal) {
            isAutoScrolling = false
        }
    }

    /**
     * Created on first access, and this one instance is shared by every word view, which is why
     * all drag state lives in fields of the holder.
     */
    private val touchListener by lazy {
        getTouchListener { ConsumerLog.i("DRAG_DROP $it") }
    }

    /**
     * One listener instance serves all three containers; its finish callback does nothing, and
     * drops are handled through moveViews.
     */
    private val dragListener by lazy {
        getDetailedDragListener(
            onDragFinished = {},
            logListener = { ConsumerLog.i("DRAG_DROP $it") },
            dragViewsFunction = { dragView, dragDestinationLayout, dragYPosition ->
                moveViews(dragView, dragDestinationLayout, dragYPosition)
            })
    }

    /**
     * The drop index is computed before the view leaves its old parent; this only works because
     * the drop handler calls this method only when the destination differs from the source, so the
     * removal never changes the destination's child count.
     */
    internal fun moveViews(dragView: View, dragDestinationLayout: ViewGroup, dragYPosition: Float) {
        val dragSourceLayout = dragView.parent as ConstraintLayout
        val dragIndex = findDragViewIndexInNewParent(
            dragResultLayout = dragDestinationLayout,
            dragYPosition = dragYPosition.toInt(),
            shadowHeight = shadowHeight
        )
        // Removal re-links the view that was below the dragged one, so the old column keeps its
        // stack without a gap.
        dragSourceLayout.removeViewFromParent(dragView)
        dragDestinationLayout.addView(dragView, dragIndex)

        // Words dropped back into the source column get itemMargin at the end, while words in
        // group columns get feedbackMarginEnd.
        val marginEnd = if (dragDestinationLayout.id == containerSourceGroup.id) itemMargin else feedbackMarginEnd
        constrainViewAtColumnPosition(
            dragDestinationLayout as ConstraintLayout,
            dragView.id,
            dragIndex,
            itemMargin, itemMargin, marginEnd
        )

        // Both heights change after this move, so each container's scrollable flag is recomputed
        // after the next layout pass.
        dragSourceLayout.post { updateMapOfScrollChildren(dragSourceLayout) }
        dragDestinationLayout.post { updateMapOfScrollChildren(dragDestinationLayout) }

        // The answer can be checked only once every word has left the source column.
        if (containerSourceGroup.childCount == 0) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }

        // A group column switches between the two min heights depending on whether it has any
        // children.
        if (containerStartGroup.childCount == 0) {
            containerStartGroup.setMinHeight(emptyBoxMinHeight)
        } else {
            containerStartGroup.setMinHeight(notEmptyBoxMinHeight)
        }

        if (containerEndGroup.childCount == 0) {
            containerEndGroup.setMinHeight(emptyBoxMinHeight)
        } else {
            containerEndGroup.setMinHeight(notEmptyBoxMinHeight)
        }
    }

    /**
     * Relies on child order matching vertical order: the view below the removed one is reconnected
     * to the bottom of the view above it, or to the parent top when the removed view was first;
     * getChildAt returns null for the out-of-range indices -1 and childCount, which covers the
     * first and last positions.
     */
    private fun ConstraintLayout.removeViewFromParent(dragView: View) {
        val dragSourceLayout = this
        val dragViewIndex = dragSourceLayout.indexOfChild(dragView)
        val topView: View? = dragSourceLayout.getChildAt(dragViewIndex - 1)
        val bottomView: View? = dragSourceLayout.getChildAt(dragViewIndex + 1)
        dragSourceLayout.removeView(dragView)

        // Restore bottom view to place
        bottomView?.let {
            ConstraintSet().apply {
                clone(dragSourceLayout)

                // Determine the top view to anchor the bottom view
                val topViewId = topView?.id ?: ConstraintSet.PARENT_ID
                val topViewAnchor = if (topView != null) ConstraintSet.BOTTOM else ConstraintSet.TOP

                connect(
                    bottomView.id,
                    ConstraintSet.TOP,
                    topViewId,
                    topViewAnchor,
                    itemMargin
                )
                applyTo(dragSourceLayout)
            }
        }
    }

    /**
     * Splits the destination into slots of shadowHeight plus margin and picks the slot under the
     * drop point; with shadowHeight 100, margin 8 and y 250, the index is 258 / 108 = 2, and with
     * y 1000 and three children it is 9, capped to 3 (append).
     */
    private fun findDragViewIndexInNewParent(
        dragResultLayout: ViewGroup,
        dragYPosition: Int,
        shadowHeight: Int
    ): Int {
        val dragViewsInNewParent = dragResultLayout.childCount
        // Dragging to empty list, add starting at first index
        if (dragViewsInNewParent == 0) return 0
        // Same dimension as itemMargin.
        val reducedMargin = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4)
        val childViewHeight = shadowHeight + reducedMargin
        // Index can't be greater than number of views
        return ((dragYPosition + reducedMargin) / childViewHeight).coerceAtMost(dragViewsInNewParent)
    }

    /**
     * Use this only if app needs custom drag functionality, and native drag is already initiated
     * Exp. If your view is child of scrollView and you need scroll and drag functionality both
     * then use the [getTouchListener] before initiating the native drag
     *
     * @param logListener this lambda is optional for the logging purpose
     */
    private fun getTouchListener(logListener: ((String) -> Unit)? = null) = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            // Resetting here lets the next gesture start a new drag, whatever branch below handles
            // the event.
            isDragging = false
        }

        // Detect multiple pointers in here
        if (event.pointerCount > 1) {
            // Currently multi-pointers are not of interest
            view.visibility = View.VISIBLE
            // Any second pointer makes the word visible again and hands the event to the view's
            // own handling.
            return@OnTouchListener view.onTouchEvent(event)
        }

        // The pointer id of the acting pointer selects which velocity to read on ACTION_MOVE.
        val pointerId = event.getPointerId(event.actionIndex)

        // Let touch events propagate, we only want to dectect swipes early
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true from ACTION_DOWN is what keeps the later ACTION_MOVE and
                // ACTION_UP events of this gesture coming to this listener.
                velocityTracker?.clear() ?: run { velocityTracker = VelocityTracker.obtain() }
                velocityTracker!!.addMovement(event)
                isScrolling = false
                return@OnTouchListener true
            }
            MotionEvent.ACTION_MOVE -> {
                // Returning false leaves the rest of an already-classified scroll gesture
                // unhandled here.
                if (isScrolling) return@OnTouchListener false
                velocityTracker!!.addMovement(event)
                // A unit of 1000 makes the velocities below pixels per second.
                velocityTracker!!.computeCurrentVelocity(1000) // compute in pixels per second
                val xVelocity: Float = Math.abs(velocityTracker!!.getXVelocity(pointerId))
                val yVelocity: Float = Math.abs(velocityTracker!!.getYVelocity(pointerId))
                val containerLayout = view.parent as ViewGroup
                // This is a scroll only if the word's column is scrollable and its vertical speed
                // times 0.75 beats the horizontal speed: y 1000 and x 700 give 750 > 700, a
                // scroll; x 800 starts a drag.
                if (canConstraintLayoutScroll(containerLayout.id) && yVelocity * xyPercentage > xVelocity) {
                    releaseAutoScroll()
                    isScrolling = true
                    return@OnTouchListener false
                }
                // Otherwise the first qualifying ACTION_MOVE starts the drag; isDragging inside
                // startDragging ignores the later moves.
                startDragging(view, event, logListener)
                return@OnTouchListener true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                velocityTracker?.clear()
                // Only ACTION_UP shows the word again here; after a cancel it stays hidden until
                // ACTION_DROP or ACTION_DRAG_ENDED in the drag listener makes it visible.
                if (event.action == MotionEvent.ACTION_UP) view.visibility = View.VISIBLE
                isScrolling = false
                return@OnTouchListener true
            }
            else -> return@OnTouchListener view.onTouchEvent(event)
        }
    }

    /**
     * Starts a platform drag with the word as local state and a shadow anchored where the finger
     * touched the word, then hides the word so only the shadow is seen.
     */
    private fun startDragging(
        view: View,
        event: MotionEvent,
        logListener: ((String) -> Unit)?
    ) {
        // Consumes the screen hit till the dragging is in progress
        if (isDragging) return
        isDragging = true
        // Is used in DragListener to identify the drop location
        if (view.id == View.NO_ID) logListener?.invoke("DragDropHelper: OnTouchListener view has no ID")
        val xPoint = event.x
        val yPoint = event.y
        // The clip carries the view id as plain text, but the drop handling below reads the word
        // from the local state instead.
        val item = ClipData.Item(view.id.toString())
        val dragData = ClipData(item.text, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), item)

        val shadowBuilder = object : View.DragShadowBuilder(view) {
            override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
                // Fix outShadowTouchPoint if negative value is returned
                if (outShadowSize.x < 0 || outShadowSize.y < 0 || outShadowTouchPoint.x < 0 || outShadowTouchPoint.y < 0) {
                    ConsumerLog.i(
                        "DRAG_DROP wrong values: " +
                                "\nDrag shadow dimensions must not be negative: " +
                                "\noutShadowSize:$outShadowSize \noutShadowTouchPoint: $outShadowTouchPoint" +
                                "\nxPoint: $xPoint, yPoint: $yPoint"
                    )
                }
                // The base builder sizes the shadow from the view; the touch point is then moved
                // to the finger position, clamped at 0, so the shadow does not jump under the
                // finger, and the measured height is kept for index and scroll math.
                super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
                shadowHeight = outShadowSize.y
                outShadowTouchPoint.set(max(xPoint.toInt(), 0), max(yPoint.toInt(), 0))
            }
        }
        // The view is passed as local state, which ACTION_DROP and ACTION_DRAG_ENDED read back to
        // move it and make it visible.
        view.startDragCompat(dragData, shadowBuilder, view, 0)
        view.visibility = View.INVISIBLE
    }

    /**
     * Use this only if app needs custom drag functionality, and the native drag is already initiated
     * Exp. if you want to show or hide any view upon onDrared or onDragEnded
     *
     * Use this listener with touch listener for drag functionality
     *
     * @param onDragFinished the view on any state, if you want to remove from one parent
     * and restore to another constraint layout then implement this lambda
     */
    private fun getDetailedDragListener(
        onDragFinished: (View) -> Unit,
        logListener: ((String) -> Unit)? = null,
        dragViewsFunction: (dragView: View, dragDestinationLayout: ViewGroup, dragYPosition: Float) -> Unit
    ) =
        View.OnDragListener { viewGroup, event ->
            when (event.action) {
                // Any auto-scroll state left from an earlier drag is cleared when a new drag
                // begins.
                DragEvent.ACTION_DRAG_STARTED -> {
                    releaseAutoScroll()
                }

                // The highlight is cleared first so it disappears even when the local state turns
                // out to be unusable.
                DragEvent.ACTION_DROP -> {
                    removeBackgroundColorFilter(focusedAutoScrollView)
                    if (event.localState == null || event.localState !is View) {
                        removeBackgroundColorFilter(focusedAutoScrollView)
                        // This will be an error case for this drag and drop implementation,
                        // it means localState object set on startDragAndDrop failed
                        logListener?.invoke("DragDropHelper: DragEvent.ACTION_DROP: event.localState == null or can't be casted to view: ${event.localState}")
                        return@OnDragListener false
                    }
                    val localState = event.localState as View
                    // The word is made visible before any move so it reappears even when dropped
                    // back on its own column.
                    localState.visibility = View.VISIBLE

                    val dragDestinationLayout = viewGroup as ViewGroup
                    // Needed to identify the view
                    if (dragDestinationLayout.id == View.NO_ID) {
                        logListener?.invoke("DragDropHelper: OnDragListener view has no ID")
                    }

                    // A drop on the word's current column changes nothing, so order inside a
                    // column cannot be rearranged by dragging.
                    if (dragDestinationLayout.id != (localState.parent as ViewGroup).id) {
                        dragViewsFunction(localState, dragDestinationLayout, event.y)
                    }
                }

                DragEvent.ACTION_DRAG_ENTERED -> {
                    // The container's grandparent must be a ScrollView for it to be highlighted
                    // and auto-scrolled; otherwise the safe cast gives null, and both features do
                    // nothing for that container.
                    val scrollParent = (viewGroup.parent.parent as? ScrollView)
                    focusedAutoScrollView = scrollParent
                    setBackgroundColorFilter(scrollParent)
                }

                // Leaving a column clears its highlight and stops auto-scroll, and
                // focusedAutoScrollView is set to null, so no location events scroll it until it
                // is entered again.
                DragEvent.ACTION_DRAG_EXITED -> {
                    removeBackgroundColorFilter(focusedAutoScrollView)
                    releaseAutoScroll()
                }

                DragEvent.ACTION_DRAG_LOCATION -> {
                    // event.y is in the container's coordinates and is compared against scrollY,
                    // so it is treated as a position within the scrolled content.
                    autoScrollView(event.y.toInt())
                }

                // This event reaches every container that returned true for ACTION_DRAG_STARTED,
                // so cleanup and restoring visibility run once per container.
                DragEvent.ACTION_DRAG_ENDED -> {
                    removeBackgroundColorFilter(focusedAutoScrollView)
                    releaseAutoScroll()
                    if (event.localState == null || event.localState !is View) {
                        // This will be an error case for this drag and drop implementation,
                        // it means localState object set on startDragAndDrop failed
                        logListener?.invoke("DragDropHelper: DragEvent.ACTION_DRAG_ENDED: event.localState == null or can't be casted to view: ${event.localState}")
                        return@OnDragListener false
                    }
                    val dragView = event.localState as View
                    dragView.visibility = View.VISIBLE
                    // The finish callback runs only for a successful drop and only in the
                    // container that now holds the word.
                    if (event.result && (viewGroup.id) == (dragView.parent as View).id
                    ) {
                        // Lambda function to update the view states or positions after successful drag
                        onDragFinished(dragView)
                    }
                }

                else -> return@OnDragListener false
            }

            // Returning true, including for ACTION_DRAG_STARTED, keeps this container receiving
            // the rest of the drag's events.
            return@OnDragListener true
        }

    private fun canConstraintLayoutScroll(containerId: Int): Boolean {
        return mapOfScrollableLayouts[containerId] ?: false
    }

    /**
     * A container counts as scrollable when its measured height exceeds that of its ScrollView; it
     * must run after layout, which is why every caller posts it.
     */
    private fun updateMapOfScrollChildren(childOfScrollView: ViewGroup) {
        val childId = childOfScrollView.id
        val parentScrollHeight = getScrollParentHeightForView(childId)
        mapOfScrollableLayouts[childId] = childOfScrollView.height > parentScrollHeight
    }

    /**
     * Unknown ids return 0, so any container with a positive height would be marked scrollable.
     */
    private fun getScrollParentHeightForView(viewId: Int): Int {
        return when (viewId) {
            containerSourceGroup.id -> scrollViewSource.height
            containerStartGroup.id, scrollViewStartChild.id -> scrollViewStart.height
            containerEndGroup.id, scrollViewEndChild.id -> scrollViewEnd.height
            else -> {
                ConsumerLog.i("VIEW_ERROR this view is not a child of scrollView ")
                0
            }
        }
    }

    /**
     * Scrolls one shadowHeight step when the drag point enters the top or bottom band: with
     * ScrollView height 500, content 1200, scrollY 200 and shadow 100, y 250 < 300 targets 100,
     * and y 650 > 600 targets 300 (capped at 700); nothing happens when the content exactly fits.
     */
    private fun autoScrollView(y: Int) {
        val scrollView = focusedAutoScrollView
        if (scrollView != null && !isAutoScrolling) {
            // Assumes the ScrollView's first child is the ConstraintLayout that holds its content.
            val constraintLayout = scrollView.getChildAt(0) as ConstraintLayout
            if (scrollView.height == constraintLayout.height) {
                // This condition is added to restrict unnecessary scrolling
                // When ScrollView has enough height to show full content
                return
            }
            val currentScrollY: Int = scrollView.scrollY
            if (currentScrollY != 0) {
                // ScrollView is not on it's top
                if (y < currentScrollY + shadowHeight) {
                    // The goal is clamped at 0 so the step cannot scroll above the top.
                    autoScrollGoal = (currentScrollY - shadowHeight).coerceAtLeast(minimumValue = 0)
                    animateAutoScroll()
                    return
                }
            }
            if (scrollView.height + currentScrollY < constraintLayout.height) {
                // ScrollView is not on it's bottom
                if (y > scrollView.height + currentScrollY - shadowHeight) {
                    // The goal is capped at content height minus ScrollView height, the largest
                    // scrollY that still shows content.
                    autoScrollGoal = (currentScrollY + shadowHeight).coerceAtMost(maximumValue = constraintLayout.height - scrollView.height)
                    animateAutoScroll()
                }
            }
        }
    }

    /**
     * Animates the focused ScrollView's scrollY property to autoScrollGoal over the configured
     * duration; the previous animator is cancelled so two steps never run at once.
     */
    private fun animateAutoScroll() {
        if (isAutoScrolling) return
        isAutoScrolling = true
        autoScrollAnimator?.cancel()
        autoScrollAnimator = ObjectAnimator.ofInt(focusedAutoScrollView, "scrollY", autoScrollGoal)
            .setDuration(autoScrollDuration)
        autoScrollAnimator!!.start()
    }

    /**
     * Called on drag start, exit, end, a classified scroll and destroy; it drops the focus and
     * unlocks auto-scroll even if the last goal was never reached.
     */
    private fun releaseAutoScroll() {
        autoScrollAnimator?.cancel()
        focusedAutoScrollView = null
        isAutoScrolling = false
    }

    /**
     * Each TextView in the column is marked green with the correct icon when its text is in the
     * expected list, otherwise dark red with the wrong icon; the check is by text alone, so two
     * words with equal text get the same result.
     */
    private fun checkGroupAnswer(parent: ConstraintLayout, wordsList: List<String>) {
        val greenColor = ContextCompat.getColor(context, R.color.consumer_kit_green)
        val redDarkColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)
        val drawablePadding = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)

        parent.childCount.takeIf { it > 0 }?.let { childCount ->
            (0 until childCount).forEach { index ->
                (parent.getChildAt(index) as? TextView)?.let {
                    it.setOnTouchListener(null)
                    if (wordsList.contains(it.text.toString())) {
                        (it.background)?.applyColorFilterIn(greenColor)
                        interactiveSlideHelper.addResultImageOnEndCenter(it, R.drawable.consumer_kit_ic_correct, drawablePadding)
                    } else {
                        interactiveSlideHelper.addResultImageOnEndCenter(it, R.drawable.consumer_kit_ic_wrong, drawablePadding)
                        (it.background)?.applyColorFilterIn(redDarkColor)
                    }
                }
            }
        }
    }

    /**
     * The view's parent must be a ConstraintLayout; its constraints are cloned, the end margin
     * changed and the set applied back.
     */
    private fun setMarginEnd(view: View, marginEnd: Int) {
        val constraintLayout = view.parent as ConstraintLayout
        ConstraintSet().apply {
            // Clone the current ConstraintLayout constraints
            clone(constraintLayout)

            setMargin(
                view.id,
                ConstraintSet.END,
                marginEnd
            )
            applyTo(constraintLayout)
        }
    }

    /**
     * Only the start and end columns have a background to tint; the source ScrollView or null
     * changes nothing.
     */
    private fun setBackgroundColorFilter(scrollView: View?) {
        if (scrollView != null && scrollView.id == scrollViewStart.id) {
            (startBackground.background)?.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_blue))
            startBackground.invalidate()
        } else if (scrollView != null && scrollView.id == scrollViewEnd.id) {
            (endBackground.background)?.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_blue))
            endBackground.invalidate()
        }
    }

    /**
     * Mirrors setBackgroundColorFilter, clearing only the start or end background that matches the
     * given ScrollView.
     */
    private fun removeBackgroundColorFilter(scrollView: View?) {
        if (scrollView != null && scrollView.id == scrollViewStart.id) {
            (startBackground.background)?.clearColorFilter()
            startBackground.invalidate()
        } else if (scrollView != null && scrollView.id == scrollViewEnd.id) {
            (endBackground.background)?.clearColorFilter()
            endBackground.invalidate()
        }
    }
}
