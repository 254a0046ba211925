/*
 * Base class for a drag-and-drop ranking exercise with two scrollable columns, a source and a
 * destination, each holding a ConstraintLayout of item containers. A touch on an item feeds a
 * VelocityTracker: mostly vertical motion in a column taller than its scroll view is left to the
 * scroll view, and any other motion starts a platform drag that carries the item as local state
 * and hides it. Drag listeners tint the container under the pointer and auto-scroll the focused
 * scroll view near its edges; on a drop into another container they hand the item to the
 * subclass's moveViews. The flags isDragging, isScrolling and isAutoScrolling, together with
 * focusedAutoScrollView, are shared by these listeners. setListeners must run before auto-scroll
 * works, and onDestroy removes its scroll-change registrations.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.DragEvent
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.forEach
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.dragdrop.startDragCompat
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.validation.StringListValidation
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor looks up both scroll views and both containers by id in parentLayout, so that
 * layout must contain all four.
 */
abstract class SequenceRanking(parentLayout: ConstraintLayout) {

    protected val context: Context = parentLayout.context

    // resources
    protected val resources: Resources = context.resources

    //dimensions
    protected val itemMargin = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_6)
    protected val feedbackMarginStart =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_ranking_feedback_margin_start)

    //Animation
    protected val autoScrollDuration: Long = context.getIntegerLong(R.integer.consumer_kit_scroll_animation)

    protected val numberViews = mutableListOf<View>()

    protected val containerViews = mutableListOf<View>()

    //container id -> whether its content is taller than its scroll view
    private var mapOfScrollableLayouts = mutableMapOf<Int, Boolean>()

    //fields for auto scroll
    protected var autoScrollAnimator: ObjectAnimator? = null
    /**
     * The scroll view the drag pointer last entered and the target of the auto-scroll animator.
     * The ENTERED branches of both drag listeners set it, and releaseAutoScroll clears it.
     */
    private var focusedAutoScrollView: ScrollView? = null
    /**
     * The scrollY the running animation heads for; onScrollListener compares against it to end the
     * auto-scroll.
     */
    private var autoScrollGoal: Int = 0
    /**
     * While true, autoScrollView and animateAutoScroll start nothing new.
     */
    private var isAutoScrolling: Boolean = false
    /**
     * Set once a gesture is judged a scroll, so later MOVE events return false and reach the
     * scroll view; DOWN, UP and CANCEL reset it.
     */
    private var isScrolling: Boolean = false
    /**
     * A move counts as a scroll when 0.75 × |vy| > |vx|. For example, vy=400 and vx=250 give 300 >
     * 250, so it scrolls; with vx=350 it drags instead.
     */
    private val xyPercentage = .75    //threshold to allow scrolling
    /**
     * Blocks a second startDragging until DRAG_ENDED sets it back to false through setIsDragging.
     */
    private var isDragging: Boolean = false
    private var velocityTracker: VelocityTracker? = null
    /**
     * Height of the current drag shadow; autoScrollView uses it both as the edge band width and as
     * the scroll step. It stays 0 until the first shadow is measured.
     */
    protected var shadowHeight: Int = 0

    // listeners
    protected val touchListener: View.OnTouchListener by lazy {
        // One shared listener for item views, logging through ConsumerLog with a DRAG_DROP prefix.
        getTouchListener(logListener = { ConsumerLog.i("DRAG_DROP $it") })
    }

    /**
     * On a drop into a container other than the dragged view's parent, this listener calls
     * moveViews. The onDragFinished callback passed here does nothing.
     */
    protected val dragListener: View.OnDragListener by lazy {
        getDetailedDragListener(
                onDragFinished = {},
                logListener = { ConsumerLog.i("DRAG_DROP $it") },
                dragViewsFunction = ::moveViews
        )
    }

    abstract fun bind(mixedInput: List<Pair<String, Int>>, fixedItems: List<Pair<String, Int>>)
    /**
     * Called only from ACTION_DROP, with the dragged view, the receiving item container and the
     * drop y relative to that container.
     */
    abstract fun moveViews(dragView: View, dragDestinationLayout: ViewGroup, dragYPosition: Float)

    /**
     * Cancels any auto-scroll and drops the tracker, so a later ACTION_DOWN obtains a fresh one.
     */
    fun onDestroy() {
        velocityTracker?.recycle()
        velocityTracker = null
        scrollViewDestination.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
        scrollViewSource.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
        releaseAutoScroll()
    }

    /**
     * Runs for every scroll in either tree. isAutoScrolling goes false only when the focused
     * view's scrollY equals autoScrollGoal exactly; otherwise it stays true until
     * releaseAutoScroll runs.
     */
    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        val focusedAutoScrollView = this.focusedAutoScrollView
                ?: return@OnScrollChangedListener

        if (focusedAutoScrollView.scrollY == autoScrollGoal) {
            isAutoScrolling = false
        }
    }

    /**
     * Set on the scroll views themselves. DRAG_LOCATION y is relative to the scroll view, and
     * adding scrollY turns it into content coordinates: y=50 with scrollY=300 gives 350. Returning
     * true for DRAG_STARTED lets the view keep receiving events for this drag.
     */
    private val onScrollDragListener = View.OnDragListener { view, event ->
        var handled = false
        when (event.action) {
            DragEvent.ACTION_DRAG_LOCATION -> {
                autoScrollView(event.y.toInt() + (focusedAutoScrollView?.scrollY ?: 0), focusedAutoScrollView)
                handled = true
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                focusedAutoScrollView = view as? ScrollView
                handled = true
            }
            DragEvent.ACTION_DRAG_STARTED -> {
                handled = true

            }
        }

        handled
    }

    /**
     * The scrollViewDestination is the scroll view the consumer drags views into and
     *  the containerDestinationGroup is the constraint layout inside it which contains the views.
     */
    protected val scrollViewDestination: ScrollView = parentLayout.findViewById<ScrollView>(R.id.scrollViewDestination)
    protected val containerDestinationGroup: ConstraintLayout = parentLayout.findViewById<ConstraintLayout>(R.id.containerDestinationGroup)

    /**
     * The scrollViewSource is the scroll view the consumer drags views from and
     *  the containerSourceGroup is the constraint layout inside it which contains the views.
     */
    protected val scrollViewSource: ScrollView = parentLayout.findViewById<ScrollView>(R.id.scrollViewSource)
    protected val containerSourceGroup: ConstraintLayout = parentLayout.findViewById<ConstraintLayout>(R.id.containerSourceGroup)

    /**
     * Reads the text of the first child of each destination child that is a ViewGroup whose first
     * child is a TextView. It goes in child index order, so the answer follows the order in which
     * moveViews keeps the children, not their constraint positions.
     */
    fun getAnswer(content: DragDropSequenceRankingContent): Boolean {
        val userInput = containerDestinationGroup.children.toList()
                .filter { lay -> lay is ViewGroup && lay.getChildAt(0) is TextView }
                .map { lay -> ((lay as ViewGroup).getChildAt(0) as TextView).text.toString() }
                .toList()

        return StringListValidation(content.sentences, userInput).isAnswerValid()
    }

    /**
     * Removes the drag listeners from every direct child of both containers so no further drops
     * are taken; subclasses extend this to show the result.
     */
    open fun showAnswerResult(content: DragDropSequenceRankingContent) {
        containerDestinationGroup.forEach { view -> view.setOnDragListener(null) }
        containerSourceGroup.forEach { view -> view.setOnDragListener(null) }
    }

    /**
     * Called with true when a drag starts and with false on DRAG_ENDED; it is open so subclasses
     * can react to the view involved.
     */
    open fun setIsDragging(state: Boolean, view: View) {
        isDragging = state
    }

    /**
     * Registers scroll-change tracking on both trees and the edge auto-scroll listener on both
     * scroll views.
     */
    protected fun setListeners() {
        scrollViewDestination.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollViewSource.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollViewDestination.setOnDragListener(onScrollDragListener)
        scrollViewSource.setOnDragListener(onScrollDragListener)
    }

    /**
     * Keeps the vertical chain intact: each child is expected to hang below the child at the
     * previous index. After the removal, the next child is tied to the previous one's bottom, or
     * to the parent's top, with itemMargin. Removing B from A,B,C ties C to A. Removing the first
     * child makes getChildAt(-1) return null, so the next child goes to the parent top. When the
     * last child is removed, nothing is reconnected.
     */
    protected fun removeViewFromParent(parent: ConstraintLayout, dragView: View) {
        val dragViewIndex = parent.indexOfChild(dragView)
        val dragViewTopView = parent.getChildAt(dragViewIndex - 1)
        val dragViewBottomView = parent.getChildAt(dragViewIndex + 1)
        val constraintSet = ConstraintSet()
        parent.removeView(dragView)
        dragViewBottomView?.let {
            constraintSet.clone(parent)
            constraintSet.connect(
                    it.id,
                    ConstraintSet.TOP,
                    dragViewTopView?.id ?: ConstraintSet.PARENT_ID,
                    if (dragViewTopView == null) ConstraintSet.TOP else ConstraintSet.BOTTOM,
                    itemMargin
            )
            constraintSet.applyTo(parent)
        }
    }

    /**
     * Needs measured heights, so call it after layout. For an unknown id the parent height is 0,
     * so any non-zero height counts as scrollable.
     */
    protected fun updateMapOfScrollChildren(childOfScrollView: ViewGroup) {
        mapOfScrollableLayouts[childOfScrollView.id] = childOfScrollView.height > getScrollParentHeightForView(childOfScrollView.id)
    }

    /**
     * A new, empty item container on every read, with its own generated id.
     */
    protected val itemContainer: ConstraintLayout get() {
        return ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            minHeight = this@SequenceRanking.resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)
        }
    }

    /**
     * Inflates the layout resource; with a root the view is attached to it and the root is returned.
     */
    protected fun inflate(context: Context, @LayoutRes resource: Int, root: ViewGroup?): View =
        View.inflate(context, resource, root)

    /**
     * A view id that no other generated id takes, for views that ConstraintSet addresses by id.
     */
    protected fun generateViewId(): Int = View.generateViewId()

    /**
     * View.inflate with a root returns the root, so the new view is taken as the last child. The
     * layout's root must be a TextView, and it gets a fresh id so ConstraintSet can address it.
     */
    protected fun addTextView(parent: ConstraintLayout, text: String): TextView {
        View.inflate(
                context,
                R.layout.consumer_kit_layout_drag_drop_sort_text_view,
                parent
        )
        val dragView = parent.getChildAt(parent.childCount - 1)
        with(dragView as TextView) {
            id = View.generateViewId()
            this.text = text
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        return dragView
    }

    /**
     * yPoint is in the content coordinates of the scroll view's child. The bands are shadowHeight
     * tall at both edges of the visible window. With scrollY=200, height=600, shadowHeight=80 and
     * a child 1500 tall, yPoint 250 (< 280) sets the goal to 120, and yPoint 750 (> 720) sets it
     * to min(280, 900)=280.
     */
    private fun autoScrollView(yPoint: Int, scrollView: ScrollView?) {
        if (scrollView == null || isAutoScrolling) return
        // The scroll view's only child must be a ConstraintLayout, or this cast throws.
        val scrollViewChild = (scrollView.getChildAt(0) as ConstraintLayout)

        //No scroll needed
        if (scrollView.height == scrollViewChild.height) return

        val scrollY = scrollView.scrollY

        if (scrollY != 0 && yPoint < scrollY + shadowHeight) {
            // Scroll up
            autoScrollGoal = max(scrollY - shadowHeight, 0)
            animateAutoScroll()
        } else if (yPoint > scrollY + scrollView.height - shadowHeight && scrollY + scrollView.height < scrollViewChild.height) {
            // Scroll down
            autoScrollGoal = min(scrollY + shadowHeight, scrollViewChild.height - scrollView.height)
            animateAutoScroll()
        }
    }

    /**
     * Animates the focused view's scrollY property to autoScrollGoal over autoScrollDuration.
     * Setting isAutoScrolling first makes further location events skip until the goal is reached.
     */
    private fun animateAutoScroll() {
        if (isAutoScrolling) return
        isAutoScrolling = true

        autoScrollAnimator?.cancel()
        autoScrollAnimator = ObjectAnimator.ofInt(
                focusedAutoScrollView,
                "scrollY",
                autoScrollGoal
        ).setDuration(autoScrollDuration)
        autoScrollAnimator?.start()
    }

    private fun releaseAutoScroll() {
        autoScrollAnimator?.cancel()
        focusedAutoScrollView = null
        isAutoScrolling = false
    }

    /**
     * With more than one pointer the view is shown again and handles the event itself.
     */
    private fun getTouchListener(logListener: ((String) -> Unit)? = null) = View.OnTouchListener { v, event ->
        if (event.pointerCount > 1) {
            v.visibility = VISIBLE
            return@OnTouchListener v.onTouchEvent(event)
        }
        // The velocity is read for the pointer of the current action.
        val pointerId: Int = event.getPointerId(event.actionIndex)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                } else {
                    velocityTracker?.clear()
                }
                velocityTracker?.addMovement(event)
                isScrolling = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isScrolling) return@OnTouchListener false
                velocityTracker!!.addMovement(event)
                velocityTracker!!.apply {
                    // Velocities are in pixels per second.
                    computeCurrentVelocity(1000)
                    val velocityX = abs(getXVelocity(pointerId))
                    val velocityY = abs(getYVelocity(pointerId))
                    // v.parent.parent is the column container (item, item container, column), so
                    // only a column taller than its scroll view lets a gesture become a scroll.
                    if (canConstraintLayoutScroll((v.parent.parent as ViewGroup).id) && xyPercentage * velocityY > velocityX) {
                        releaseAutoScroll()
                        isScrolling = true
                        return@OnTouchListener false
                    } else {
                        // Every later MOVE reaches this call, but startDragging returns at once
                        // while isDragging is true.
                        startDragging(v, event, logListener)
                    }
                }
            }
            // Only UP makes the view visible again; after CANCEL, DRAG_ENDED restores it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                velocityTracker?.clear()
                if (event.action == MotionEvent.ACTION_UP) {
                    v.visibility = VISIBLE
                }
                isScrolling = false
            }
            else -> {
                return@OnTouchListener v.onTouchEvent(event)
            }
        }

        // Consuming ACTION_DOWN is what makes the view receive the MOVE events of the gesture.
        true
    }

    /**
     * The clip data holds the view id as plain text, and the local state is the view itself, which
     * DROP and DRAG_ENDED read back. The flags argument is 0.
     */
    private fun startDragging(v: View, event: MotionEvent, logListener: ((String) -> Unit)?) {
        if (isDragging) return
        setIsDragging(true, v)

        if (v.id == View.NO_ID && logListener != null) {
            logListener("DragDropHelper: OnTouchListener view has no ID")
        }
        var xPoint = event.x
        var yPoint = event.y

        v.startDragCompat(
                ClipData(
                        v.id.toString(),
                        arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
                        ClipData.Item(v.id.toString())
                ),
                object : View.DragShadowBuilder(v) {
                    // super sets the size to the view's size and the touch point to its centre.
                    // The touch point is then moved to the finger's spot inside the view, clamped
                    // to at least 0, so the shadow stays under the finger.
                    override fun onProvideShadowMetrics(
                            outShadowSize: Point,
                            outShadowTouchPoint: Point
                    ) {
                        if (outShadowSize.x < 0 || outShadowSize.y < 0 || outShadowTouchPoint.x < 0 || outShadowTouchPoint.y < 0)
                            ConsumerLog.i(
                                    "DRAG_DROP wrong values: \n" +
                                            "Drag shadow dimensions must not be negative: \n" +
                                            "outShadowSize:$outShadowSize \n" +
                                            "outShadowTouchPoint: $outShadowTouchPoint\n" +
                                            "xPoint: $xPoint, yPoint: $yPoint"
                            )
                        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)

                        shadowHeight = outShadowSize.y
                        // The indexing form calls Point.set(x, y).
                        outShadowTouchPoint[max(xPoint.toInt(), 0)] =
                                max(yPoint.toInt(), 0)
                    }
                },
                v,
                0
        )
        // Only the shadow stays visible while dragging.
        v.visibility = INVISIBLE
    }

    private fun getDetailedDragListener(
            onDragFinished: (View) -> Unit,
            logListener: ((String) -> Unit)? = null,
            dragViewsFunction: (View, ViewGroup, Float) -> Unit
    ) = View.OnDragListener { v, event ->
        when (event.action) {
            // Clears any auto-scroll left from an earlier drag, and returns true so this view gets
            // the later events.
            DragEvent.ACTION_DRAG_STARTED -> {
                releaseAutoScroll()
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                // The listener sits on item containers inside a column, so two parents up is the
                // column's scroll view.
                focusedAutoScrollView = v.parent.parent as? ScrollView
                v.setBackgroundColorFilter()
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Adding the container's y to the event y gives column coordinates, which match
                // the scroll content coordinates autoScrollView expects.
                autoScrollView((v.y + event.y).toInt(), focusedAutoScrollView)
            }
            // Every listener that accepted DRAG_STARTED gets this event, so each one clears its
            // tint, shows the view again and resets isDragging. onDragFinished runs only for the
            // container that holds the view after a successful drop.
            DragEvent.ACTION_DRAG_ENDED -> {
                v.removeBackgroundColorFilter()
                event.localState.let {
                    if (it is View) {
                        it.visibility = VISIBLE
                        setIsDragging(false, it)
                        if (event.result && v.id == (it.parent as View).id) {
                            onDragFinished(it)
                        }
                    } else {
                        logListener?.let { it("DragDropHelper: DragEvent.ACTION_DRAG_ENDED: event.localState == null or can't be casted to view: ${event.localState}") }
                        return@OnDragListener false
                    }
                }
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                v.removeBackgroundColorFilter()
                releaseAutoScroll()
            }
            // A drop onto the view's current container only shows it again; any other container
            // triggers the move.
            DragEvent.ACTION_DROP -> {
                v.removeBackgroundColorFilter()
                event.localState.let {
                    if (it is View) {
                        it.visibility = VISIBLE
                        v as ViewGroup
                        if (v.id == View.NO_ID && logListener != null)
                            logListener("DragDropHelper: OnDragListener view has no ID")
                        if (v.id != (it.parent as ViewGroup).id) {
                            dragViewsFunction(it, v, event.y)
                        }
                    } else {
                        v.removeBackgroundColorFilter()
                        logListener?.let {
                            it("DragDropHelper: DragEvent.ACTION_DROP: event.localState == null or can't be casted to view: ${event.localState}")
                        }
                        return@OnDragListener false
                    }
                }
            }
            else -> return@OnDragListener false
        }
        true
    }

    /**
     * Ids never recorded count as not scrollable, so motion in them becomes a drag.
     */
    private fun canConstraintLayoutScroll(containerId: Int): Boolean {
        return mapOfScrollableLayouts[containerId] ?: false
    }

    /**
     * Maps a column container id to the height of its scroll view; any other id logs and gives 0.
     */
    private fun getScrollParentHeightForView(viewId: Int): Int {
        return when (viewId) {
            containerSourceGroup.id -> {
                scrollViewSource.height
            }
            containerDestinationGroup.id -> {
                scrollViewDestination.height
            }
            else -> {
                ConsumerLog.i("VIEW_ERROR this view is not a child of scrollView ")
                0
            }
        }
    }

    /**
     * Tints the container's background and its first child's background blue; other view types are
     * left untouched.
     */
    private fun View.setBackgroundColorFilter() {
        if (this is ConstraintLayout) {
            getChildAt(0)?.background?.applyColorFilterIn(ContextCompat.getColor(this@SequenceRanking.context, R.color.consumer_kit_blue))
            background?.applyColorFilterIn(ContextCompat.getColor(this@SequenceRanking.context, R.color.consumer_kit_blue))
        }
    }

    private fun View.removeBackgroundColorFilter() {
        if (this is ConstraintLayout) {
            getChildAt(0)?.background?.clearColorFilter()
            background?.clearColorFilter()
        }
    }
}
