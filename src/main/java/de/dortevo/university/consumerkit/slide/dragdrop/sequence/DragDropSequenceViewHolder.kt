/*
 * Runs a sentence-ordering slide: the content's sentences appear shuffled in a source column, and
 * the learner drags them into a destination column in the intended order. A touch listener on each
 * item uses pointer velocity to choose between letting its container scroll and starting a
 * platform drag that carries the item view as local state. A drag listener shared by both
 * containers tints the hovered area and auto-scrolls it near its edges. On a drop it hands the
 * item to moveViews, which re-chains the constraints of both columns. After each move, answer
 * checking is allowed only when the source column is empty; showAnswerResults marks each
 * destination item and, on a wrong answer, refills the source column with the expected order as a
 * hint. Shared mutable flags and shadowHeight tie the touch, drag and scroll handlers together, so
 * bindSlide must run before any interaction.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequence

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
import de.dortevo.university.consumerkit.util.setTextColorCompat
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date
import kotlin.math.max
import kotlin.math.min

@Deprecated(
    message = "This slide is deprecated, it is kept here to support old versions of content")
/**
 * Inflates its own layout into parentLayout and keeps content for binding, validation and answer
 * checking.
 */
class DragDropSequenceViewHolder(parentLayout: ConstraintLayout,
                            private val content: DragDropSequenceContent):
    BaseViewHolder<DragDropSequenceContent, Boolean>, ShowAnswerSlide {

    override fun canParentPlayResultAudio() = super.canParentPlayResultAudio()

    private val context = parentLayout.context

    private val resources = context.resources

    /**
     * Duration of each auto-scroll step, read once from an integer resource.
     */
    private val autoScrollDuration: Long = getIntegerLong(context, R.integer.consumer_kit_scroll_animation)

    /**
     * Keyed by container view id; true when that container is taller than its scroll viewport, so
     * vertical swipes on its items scroll instead of drag. An id that was never stored reads as
     * false in canConstraintLayoutScroll.
     */
    private var mapOfScrollableLayouts = mutableMapOf<Int, Boolean>()

    /**
     * Created on first use and shared by every source item, so all items share one velocity
     * tracker and one set of drag flags.
     */
    private val touchListener by lazy {
        getTouchListener { msg ->
            ConsumerLog.i("DRAG_DROP $msg")
        }
    }

    /**
     * One listener serves both containers; the first callback does nothing, the second logs, and
     * moveViews performs the actual relocation on a drop.
     */
    private val dragListener by lazy {
        getDetailedDragListener(
            {
            },
            {  msg ->
                ConsumerLog.i("DRAG_DROP $msg")
            },
            this::moveViews)
    }

    private val titleTextView: TextView
    private val scrollViewDestination: ScrollView
    private val scrollViewDestinationChild: ConstraintLayout
    private val destinationBackground: View
    /**
     * Holds the learner's ordered answer; it is the only container that accepts reordering within
     * itself and the one read by getAnswer.
     */
    internal val containerDestinationGroup: ConstraintLayout
    private val scrollViewSource: ScrollView
    private val scrollViewSourceChild: ConstraintLayout
    private val sourceBackground: View
    internal val containerSourceGroup: ConstraintLayout
    /**
     * Gates the answer-check action and draws the correct, wrong and warning icons next to items.
     */
    override val interactiveSlideHelper = InteractiveSlideHelper()

    init {
        // Inflation must come before the lookups below, which search parentLayout for ids from the
        // inflated layout.
        View.inflate(context, R.layout.consumer_kit_drag_drop_sequence, parentLayout)

        titleTextView                        = parentLayout.findViewById(R.id.titleTextView)
        scrollViewDestination                = parentLayout.findViewById(R.id.scrollViewDestination)
        scrollViewDestinationChild           = parentLayout.findViewById(R.id.scrollViewDestinationChild)
        destinationBackground                = parentLayout.findViewById(R.id.destinationBackground)
        containerDestinationGroup            = parentLayout.findViewById(R.id.containerDestinationGroup)
        scrollViewSource                     = parentLayout.findViewById(R.id.scrollViewSource)
        scrollViewSourceChild                = parentLayout.findViewById(R.id.scrollViewSourceChild)
        sourceBackground                     = parentLayout.findViewById(R.id.sourceBackground)
        containerSourceGroup                 = parentLayout.findViewById(R.id.containerSourceGroup)
    }

    private fun getTouchListener(logListener: ((String) -> Unit)? = null): View.OnTouchListener {
        // Decides per gesture between letting the container scroll and starting a drag; the shared
        // flags are reset on DOWN, UP and CANCEL.
        return View.OnTouchListener { view, event ->
            // CancelDrag event shall be processed first
            if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                // Resetting here, before the when below, lets the next gesture start a new drag
                // even when UP arrives while a shadow is still shown.
                isDragging = false
            }

            // Multi-touch is never dragged: the item is made visible again and the event goes to
            // the view's own handler.
            if (event.pointerCount > 1) {
                view.visibility = View.VISIBLE
                return@OnTouchListener view.onTouchEvent(event)
            }

            val pointerId = event.getPointerId(event.actionIndex)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    velocityTracker?.clear()
                    // The tracker is obtained once and reused; clear() on later DOWNs drops
                    // samples from the previous gesture.
                    velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                    velocityTracker!!.addMovement(event)
                    isScrolling = false
                    // Consuming DOWN is needed to keep receiving the MOVE events of this gesture.
                    return@OnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isScrolling) {
                        velocityTracker!!.addMovement(event)
                        // Units of 1000 give pixels per second. Example: yVelocity 800 and
                        // xVelocity 500 give 800 * 0.75 = 600 > 500, a scroll when the container
                        // can scroll; with xVelocity 700 it becomes a drag.
                        velocityTracker!!.computeCurrentVelocity(1000)
                        val xVelocity = Math.abs(velocityTracker!!.getXVelocity(pointerId))
                        val yVelocity = Math.abs(velocityTracker!!.getYVelocity(pointerId))

                        // The item's parent is the container whose scrollability was recorded in
                        // mapOfScrollableLayouts.
                        val layout: ViewGroup = view.parent as ViewGroup
                        if (canConstraintLayoutScroll(layout.id) && yVelocity * xyPercentage > xVelocity) {
                            releaseAutoScroll()
                            // Once marked as scrolling, later MOVEs of this gesture return false
                            // without starting a drag, until UP, CANCEL or the next DOWN clears
                            // the flag.
                            isScrolling = true
                            return@OnTouchListener false
                        } else {
                            startDragging(view, event, logListener)
                        }
                    } else {
                        return@OnTouchListener false
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    velocityTracker?.clear()
                    // Only UP restores visibility here; after a drop the drag listener restores
                    // it.
                    if(event.action == MotionEvent.ACTION_UP) view.visibility = View.VISIBLE
                    isScrolling = false
                }
                else -> {
                    return@OnTouchListener view.onTouchEvent(event)
                }
            }
            return@OnTouchListener true
        }
    }

    private fun startDragging(view: View, event: MotionEvent, logListener: ((String) -> Unit)?) {
        // Guards against a second drag from later MOVEs of the same gesture; the flag is cleared
        // at the top of the touch listener on UP or CANCEL.
        if (isDragging) return
        isDragging = true

        if (view.id == View.NO_ID && logListener != null) {
            logListener ("DragDropHelper: OnTouchListener view has no ID")
        }
        val xPoint = event.x
        val yPoint = event.y
        // Label and item both carry the item's id as text; the drag listener ignores them and uses
        // the local state, which is the view itself.
        val dragData = ClipData(view.id.toString(), arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(view.id.toString()))
        view.startDragCompat(
            dragData,
            object: View.DragShadowBuilder(view) {
                override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
                    if (outShadowSize.x < 0 || outShadowSize.y < 0 || outShadowTouchPoint.x < 0 || outShadowTouchPoint.y < 0) {
                        ConsumerLog.i("DRAG_DROP wrong values: \nDrag shadow dimensions must not be negative: \noutShadowSize:${outShadowSize} " +
                                "\noutShadowTouchPoint: $outShadowTouchPoint\nxPoint: ${xPoint}, yPoint: ${yPoint}")
                    }
                    // The default metrics size the shadow like the view; the touch point is then
                    // replaced by the finger's position inside the view, clamped to be
                    // non-negative, so the shadow stays where it was grabbed.
                    super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
                    // Recorded for the drop index, the auto-scroll step and the post-drop scroll
                    // calculations.
                    shadowHeight = outShadowSize.y
                    outShadowTouchPoint.set(max(xPoint.toInt(), 0), max(yPoint.toInt(), 0))
                }
            },
            view,
            0
        )
        // Hidden while its shadow moves; a drop, the end of the drag or UP make it visible again.
        view.visibility = View.INVISIBLE
    }

    private fun getDetailedDragListener(
        onDragFinished: (View) -> Unit,
        logListener: ((String) -> Unit)? = null,
        dragViewsFunction: (View, ViewGroup, Float) -> Unit
    ): View.OnDragListener {
        // Attached to both containers, so view is the container the event concerns and event.y is
        // relative to it, that is, in the scrolled content's coordinates.
        return View.OnDragListener{ view: View, event: DragEvent ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // Leftover animation and focus from the previous drag are discarded; the
                    // trailing return true for this action keeps the container receiving the later
                    // events of this drag.
                    releaseAutoScroll()
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    // The container sits two levels under its ScrollView, so this picks the scroll
                    // view to tint and auto-scroll; any other hierarchy gives null and disables
                    // both.
                    focusedAutoScrollView = view.parent.parent as? ScrollView
                    setBackgroundColorFilter(focusedAutoScrollView)
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    removeBackgroundColorFilter(focusedAutoScrollView)
                    releaseAutoScroll()
                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    // Called for every location update; autoScrollView ignores it while a step is
                    // running.
                    autoScrollView(event.y.toInt(), focusedAutoScrollView)
                }
                DragEvent.ACTION_DROP -> {
                    removeBackgroundColorFilter(focusedAutoScrollView)

                    val dragView: View =
                        if (event.localState != null && event.localState is View) {
                            event.localState as View
                        } else {
                            removeBackgroundColorFilter(focusedAutoScrollView)
                            if (logListener != null) {
                                logListener ("DragDropHelper: DragEvent.ACTION_DROP: event.localState == null or can't be casted to view: ${event.localState}")
                            }
                            return@OnDragListener false
                        }

                    dragView.visibility = View.VISIBLE

                    val dragFinishedLayout: ViewGroup =
                        view as ViewGroup

                    if (dragFinishedLayout.id == View.NO_ID && logListener != null) {
                        logListener ("DragDropHelper: OnDragListener view has no ID")
                    }
                    // A drop into the other container always moves the item; within one container
                    // only the destination column allows reordering, so a drop back into the
                    // source leaves the item in place.
                    if (dragFinishedLayout.id != (dragView.parent as ViewGroup).id || canSameParentDrag(dragFinishedLayout.id)) {
                        dragViewsFunction.invoke(dragView, dragFinishedLayout, event.y)
                    }
                    return@OnDragListener true
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    removeBackgroundColorFilter(focusedAutoScrollView)
                    // Delivered to both containers whether or not the drop succeeded, so the item
                    // becomes visible even when released outside any container.
                    val dragLayoutEnded = if (event.localState != null && event.localState is View) {
                        event.localState as View
                    } else {
                        if (logListener != null) {
                            logListener ("DragDropHelper: DragEvent.ACTION_DRAG_ENDED: event.localState == null or can't be casted to view: ${event.localState}")
                        }
                        return@OnDragListener false
                    }

                    dragLayoutEnded.visibility = View.VISIBLE

                    // onDragFinished only runs for the container that now holds the item after a
                    // successful drop.
                    if (event.result && view.id == (dragLayoutEnded.parent as View).id) {
                        onDragFinished(dragLayoutEnded)
                    }
                    return@OnDragListener true
                }
                else -> return@OnDragListener false
            }
            // Reached by STARTED, ENTERED, EXITED and LOCATION, all reported as handled.
            return@OnDragListener true
        }
    }

    private fun canSameParentDrag(dragDestinationId: Int): Boolean {
        return dragDestinationId == containerDestinationGroup.id
    }

    private fun canConstraintLayoutScroll(containerId: Int): Boolean {
        return mapOfScrollableLayouts[containerId] ?: false
    }

    /**
     * Must run after layout, which is why callers post it; measured heights are zero before that.
     */
    private fun updateMapOfScrollChildren(childOfScrollView: ViewGroup) {
        mapOfScrollableLayouts[childOfScrollView.id] = childOfScrollView.height > getScrollParentHeightForView(childOfScrollView.id)
    }

    /**
     * Maps a container id to the height of its scroll viewport; the destination child shares the
     * destination viewport height. An unknown id is logged and yields 0, so any container with a
     * positive height then counts as scrollable.
     */
    private fun getScrollParentHeightForView(viewId: Int): Int = when   (viewId) {
        containerSourceGroup.id -> scrollViewSource.height
        containerDestinationGroup.id -> scrollViewDestination.height
        scrollViewDestinationChild.id -> scrollViewDestination.height
        else -> {
            ConsumerLog.i("VIEW_ERROR this view is not a child of scrollView ")
            0
        }
    }

    /**
     * Registered on both scroll views; once the focused view reaches autoScrollGoal, the next drag
     * location update may start another step.
     */
    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        val autoScrollingLayoutNonNull = focusedAutoScrollView ?: return@OnScrollChangedListener
        if (autoScrollingLayoutNonNull.scrollY == autoScrollGoal) {
            isAutoScrolling = false
        }
    }

    /**
     * Scrolls by at most one shadow height per step when the pointer is within one shadow height
     * of the visible top or bottom. Example: scrollY 200, shadowHeight 100 and y 250, which is
     * below 300, set the goal to max(100, 0) = 100.
     */
    private fun autoScrollView(y: Int, scrollView: ScrollView?) {
        if (scrollView == null) return
        if (isAutoScrolling) return

        val scrollLayout = scrollView.getChildAt(0) as ConstraintLayout
        // Content no taller than the viewport cannot scroll.
        if (scrollView.height == scrollLayout.height) return

        val scrollViewScrollY = scrollView.scrollY

        if (scrollViewScrollY != 0 && (y < scrollViewScrollY + shadowHeight)) {
            autoScrollGoal = max(scrollViewScrollY - shadowHeight, 0)
            animateAutoScroll()
        } else if((scrollViewScrollY + scrollView.height < scrollLayout.height) && (y > scrollViewScrollY + scrollView.height - shadowHeight)) {
            autoScrollGoal = min(scrollViewScrollY + shadowHeight, scrollLayout.height - scrollView.height)
            animateAutoScroll()
        }
    }

    /**
     * isAutoScrolling stays true until the scroll listener sees the goal reached or
     * releaseAutoScroll runs, so only one step animates at a time.
     */
    private fun animateAutoScroll() {
        if (isAutoScrolling) return
        isAutoScrolling = true
        autoScrollAnimator?.cancel()
        // ofInt with a single value animates the scroll view's scrollY from its current value to
        // the goal.
        autoScrollAnimator = ObjectAnimator
            .ofInt(focusedAutoScrollView, "scrollY", autoScrollGoal)
            .setDuration(autoScrollDuration)
        autoScrollAnimator!!.start()
    }

    /**
     * Cancels any running step and forgets the focused scroll view; used on drag start, on leaving
     * a container, on switching to manual scrolling and on destroy.
     */
    private fun releaseAutoScroll() {
        autoScrollAnimator?.cancel()
        focusedAutoScrollView = null
        isAutoScrolling = false
    }

    /**
     * Compares each child's text with the expected sentence at the same child index, then tints it
     * green with a correct icon or red with a wrong icon. Children that are not text views are
     * skipped but still use up an index.
     */
    private fun checkGroupAnswer(parent: ConstraintLayout, wordsList: List<String>) {

        val colorGreen = ContextCompat.getColor(context, R.color.consumer_kit_green)
        val colorRed = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)

        val sizeOfResultImage = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)
        val viewsCount = parent.childCount

        for (index in 0 until viewsCount) {
            val textView = parent.getChildAt(index) as? TextView
            if (textView != null) {
                textView.setTextColorCompat(R.color.consumer_kit_dark_color)

                // disable drag and drop for checked element
                textView.setOnTouchListener(null)

                if (wordsList[index] == textView.text.toString()) {
                    textView.background?.applyColorFilterIn(colorGreen)
                            interactiveSlideHelper.addResultImageOnEndCenter(textView, R.drawable.consumer_kit_ic_correct, sizeOfResultImage)

                } else {
                    interactiveSlideHelper.addResultImageOnEndCenter(textView, R.drawable.consumer_kit_ic_wrong, sizeOfResultImage)
                    textView.background?.applyColorFilterIn(colorRed)
                }
            }
        }
    }

    /**
     * Appends one inflated item per word in list order, giving each a generated id so constraints
     * and ClipData can refer to it, and places it at the column position equal to its child index.
     */
    private fun bindSource(sourceParent: ConstraintLayout, wordsList: List<String>) {
        for (word in wordsList) {
            View.inflate(context, R.layout.consumer_kit_layout_drag_drop_sort_text_view, sourceParent)
            // inflate adds the new view as the last child, so it is read back from the end.
            val textView = sourceParent.getChildAt(sourceParent.childCount - 1) as TextView
            textView.id = View.generateViewId()
            textView.text = word
            constrainViewAtColumnPosition(
                    sourceParent,
                    textView.id,
                    sourceParent.childCount - 1,
                    itemMargin,
                    itemMargin,
                    feedbackMarginEnd
            )
        }
    }

    /**
     * Rebuilds the column from scratch in the given order, with no touch listeners, and marks
     * every item yellow with a warning icon.
     */
    private fun showHintAnswer(parent: ConstraintLayout, wordsList: List<String>) {
        parent.removeAllViews()
        bindSource(parent, wordsList)
        val colorYellow = ContextCompat.getColor(context, R.color.consumer_kit_yellow)
        val colorText = ContextCompat.getColor(context, R.color.consumer_kit_dark_color)

        val sizeOfResultImage = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)

        for (index in 0 until parent.childCount) {
            val childAt = parent.getChildAt(index)
            val textView = childAt as TextView
            textView.setTextColor(colorText)
            textView.background?.applyColorFilterIn(colorYellow)

            interactiveSlideHelper.addResultImageOnEndCenter(childAt, R.drawable.consumer_kit_ic_warning, sizeOfResultImage)
        }
    }

    /**
     * Changes one end margin by cloning the parent's constraints, editing them and reapplying
     * them; the view must be a direct child of a ConstraintLayout.
     */
    private fun setMarginEnd(view: View, marginEnd: Int) {
        val constraintLayout = view.parent as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.setMargin(view.id, ConstraintSet.END, marginEnd)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Tints only the background that belongs to the given scroll view; null or any other view
     * changes nothing.
     */
    private fun setBackgroundColorFilter(scrollView: View?) {
        if (scrollView?.id == scrollViewDestination.id) {
            destinationBackground.background?.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_blue))
            destinationBackground.invalidate()
        } else if (scrollView?.id == scrollViewSource.id) {
            sourceBackground.background?.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_blue))
            sourceBackground.invalidate()
        }

    }

    private fun removeBackgroundColorFilter(scrollView: View?) {
        if (scrollView?.id == scrollViewDestination.id) {
            destinationBackground.background?.clearColorFilter()
            destinationBackground.invalidate()
        } else if (scrollView?.id == scrollViewSource.id) {
            sourceBackground.background?.clearColorFilter()
            sourceBackground.invalidate()
        }
    }

    /**
     * The target index is computed before removal, because the child count still includes the
     * dragged item when it stays in its own column. Nothing more happens if removal left the view
     * attached.
     */
    internal fun moveViews(dragView: View, dragDestinationLayout: ViewGroup, dragYPosition: Float) {
        val originParentLayout = dragView.parent as ConstraintLayout

        val newPlaceIndex = findDragViewIndexInNewParent(
                dragDestinationLayout,
                dragYPosition.toInt(),
                shadowHeight,
                dragDestinationLayout.id == originParentLayout.id)

        removeViewFromParent(originParentLayout, dragView)

        if (dragView.parent == null) {
            continueMoveToDestination(dragDestinationLayout as ConstraintLayout, dragView, newPlaceIndex)
            // The origin column shrank, so its scrollability is re-measured after the next layout.
            originParentLayout.post {
                updateMapOfScrollChildren(originParentLayout)
            }
        }
    }

    /**
     * newIndex never exceeds the destination's child count, because findDragViewIndexInNewParent
     * caps it.
     */
    private fun continueMoveToDestination(dragDestinationLayout: ConstraintLayout, dragView: View, newIndex: Int) {
        dragDestinationLayout.addView(dragView, newIndex)
        constrainViewAtColumnPosition(
                dragDestinationLayout,
                dragView.id,
                newIndex,
                itemMargin,
                itemMargin,
                feedbackMarginEnd
        )
        // Deferred until layout so heights and constraints are current before remeasuring and
        // scrolling.
        dragDestinationLayout.post {
            updateMapOfScrollChildren(dragDestinationLayout)
            destinationDragFinishedScroll(focusedAutoScrollView, newIndex)
        }

        // An answer can only be checked once every item has left the source column; moving one
        // back blocks it again.
        if (containerSourceGroup.childCount == 0) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }
    }

    /**
     * Estimates the new item's bottom from uniform item heights. Example: newIndex 4, itemMargin
     * 16 and shadowHeight 100 give 5 * 116 = 580; with scrollY 0 and height 500 the item is below
     * the view, so an auto-scroll step runs.
     */
    private fun destinationDragFinishedScroll(toScroll: ScrollView?, newIndex: Int) {
        if (toScroll == null) return
        val newViewBottomY = (newIndex + 1) * (itemMargin + shadowHeight)
        if (newViewBottomY > toScroll.scrollY + toScroll.height) {
            autoScrollView(newViewBottomY, toScroll)
        }
    }

    /**
     * Items form a chain of top constraints; after removal the following item is reattached below
     * the previous one, or to the parent top when the removed item was first. Neighbours are read
     * before removeView shifts the indices.
     */
    private fun removeViewFromParent(parent: ConstraintLayout, dragView: View) {
        val indexOfDragView = parent.indexOfChild(dragView)
        // getChildAt returns null for out-of-range indices, which covers the first and last items.
        val toConnectView: View? = parent.getChildAt(indexOfDragView - 1)
        val connectedView: View? = parent.getChildAt(indexOfDragView + 1)
        parent.removeView(dragView)

        if (connectedView == null) return

        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        constraintSet.connect(
            connectedView.id, ConstraintSet.TOP,
            if (toConnectView != null) toConnectView.id else ConstraintSet.PARENT_ID,
            if (toConnectView != null) ConstraintSet.BOTTOM else ConstraintSet.TOP,
            itemMargin
        )
        constraintSet.applyTo(parent)
    }

    /**
     * Target scrollY of the running auto-scroll step, compared in onScrollListener.
     */
    private var autoScrollGoal: Int = 0
    private var velocityTracker: VelocityTracker? = null
    private var isScrolling = false
    private var isDragging = false
    private var isAutoScrolling = false
    private var autoScrollAnimator: ObjectAnimator? = null
    /**
     * Height of the last drag shadow; stays 0 until the first drag starts.
     */
    internal var shadowHeight: Int = 0
    /**
     * Scroll view under the drag pointer; set on entering a container and cleared by
     * releaseAutoScroll.
     */
    private var focusedAutoScrollView: ScrollView? = null
    internal val itemMargin: Int = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4)
    private val feedbackMarginEnd:Int = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4)

    companion object {
        // Ratio of vertical to horizontal velocity above which a move counts as scrolling
        private const val xyPercentage: Double = 0.75
    }

    /**
     * Example: shadowHeight 100, itemMargin 16, and a drop at y 250 into a column of 3 items from
     * the other column give (250 + 40) / 116 = 2.5, index 2; a drop at y 900 gives 8, capped at 3,
     * the end.
     */
    private fun findDragViewIndexInNewParent(dragResultLayout: ViewGroup, dragYPosition: Int, shadowHeight: Int, sameParentDrop: Boolean): Int {
        var layoutsChildCount = dragResultLayout.childCount
        //We subtract childCount for the sake of calculations because drag occurs in the parent layout
        if (sameParentDrop) layoutsChildCount = layoutsChildCount - 1
        if (layoutsChildCount == 0) return 0

        //It seems the ideal Y position is around 40% of the dragged view height
        val scaledYPosition = dragYPosition + shadowHeight * 0.4

        val dragViewIndexInNewParent = scaledYPosition/(shadowHeight + itemMargin)

        return min(dragViewIndexInNewParent.toInt(), layoutsChildCount)
    }

    /**
     * When the slide is destroyed, releases the velocity tracker, unregisters both scroll
     * listeners and stops any auto-scroll animation.
     */
    override fun getSlideLifecycleListener(): SlideLifecycleListener = object : SlideLifecycleListener {
            override fun onDestroy() {
                velocityTracker?.recycle()
                velocityTracker = null
                scrollViewDestination.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
                scrollViewSource.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
                releaseAutoScroll()
            }
        }

    override fun getAnswer(): Answer<Boolean> {
            // Only text items count, in child order, which is the order shown in the column.
            val onlyAnswers = containerDestinationGroup.children
                .filter { it is TextView }
                .map { (it as TextView).text.toString() }
                .toList()
            // The content's sentences in their original order are the reference; the validity is
            // passed to Answer twice.
            val isAnswerValid = StringListValidation(content.sentences, onlyAnswers).isAnswerValid()
            return Answer(
                content.slideId,
                isAnswerValid,
                Date(),
                isAnswerValid
            )
        }

    override fun isContentValidationBroken(): Boolean = DragDropSequenceContentValidator(content).isValidationBroken()

    override fun showAnswerResults() {
        // Removing the drag listeners first stops further drops while results are shown.
        containerDestinationGroup.setOnDragListener(null)
        containerSourceGroup.setOnDragListener(null)
        checkGroupAnswer(containerDestinationGroup, content.sentences)
        // The hint replaces the source column's items with the sentences in the expected order.
        if (getAnswer().isCorrect.not()) {
            showHintAnswer(containerSourceGroup, content.sentences)
        }
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    /**
     * buildViews must come before bindSource because it clears both columns, and setListeners must
     * follow bindSource because it attaches touch listeners only to the items already present.
     */
    override fun bindSlide() {
        buildViews()

        titleTextView.text = content.title

        val shuffledSentences = content.sentences.shuffled()
        bindSource(containerSourceGroup, shuffledSentences)


        setListeners()

        // Scrollability can only be measured after layout, hence the posts.
        containerSourceGroup.post {
            updateMapOfScrollChildren(containerSourceGroup)
        }
        containerDestinationGroup.post {
            updateMapOfScrollChildren(containerDestinationGroup)
        }
    }

    private fun buildViews() {
        containerDestinationGroup.removeAllViews()
        containerSourceGroup.removeAllViews()
        // The bottom padding uses the same itemMargin as the spacing between items, so the last
        // item keeps that spacing.
        containerDestinationGroup.setPadding(0, 0, 0, itemMargin)
        containerSourceGroup.setPadding(0, 0, 0, itemMargin)

        setMarginEnd(destinationBackground, feedbackMarginEnd - itemMargin)
        setMarginEnd(sourceBackground, feedbackMarginEnd - itemMargin)

        // Both containers get at least the visible height of the destination scroll view
        if (scrollViewDestination.isLaidOut) {
            containerDestinationGroup.minHeight = scrollViewDestination.height - itemMargin
            containerSourceGroup.minHeight = scrollViewDestination.height - itemMargin
        } else {
            // Before the first layout the heights are zero, so the minimum heights are set once on
            // the first global layout, and the listener then removes itself.
            scrollViewDestination.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    scrollViewDestination.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    containerDestinationGroup.minHeight = scrollViewDestination.height - itemMargin
                    containerSourceGroup.minHeight = scrollViewDestination.height - itemMargin
                }
            })
        }
    }
    /**
     * Both containers accept drops; only items currently in the source column get the touch
     * listener, so items later rebuilt by showHintAnswer are not draggable.
     */
    private fun setListeners() {
        containerDestinationGroup.setOnDragListener(dragListener)
        containerSourceGroup.setOnDragListener(dragListener)

        scrollViewDestination.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollViewSource.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        for (index in 0 until containerSourceGroup.childCount) {
            containerSourceGroup.getChildAt(index).setOnTouchListener(touchListener)
        }
    }
}
