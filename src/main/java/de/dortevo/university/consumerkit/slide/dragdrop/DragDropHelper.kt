package de.dortevo.university.consumerkit.slide.dragdrop

import android.content.ClipData
import android.content.ClipDescription
import android.graphics.Point
import android.os.Build
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.util.applyColorFilterIn

/** Starts the drag and drop procedure. Behavior is different depending on the Android version.
 * @param data The ClipData with the data which should be transferred with the drag. Not all cases all of it is needed and can be default values.
 * @param shadowBuilder The builder for the default generated shadow.
 * @param myLocalState A Object containing additional informations for the initiated drag. This object is used to determine if the drag was intern or not.
 * @param flags A int encoding of masked flags. Possible flags can be found here: [`DRAG_FLAG_*`][View].
 */
fun View.startDragCompat(data: ClipData, shadowBuilder: View.DragShadowBuilder, myLocalState: Any, flags: Int) {
    // startDragAndDrop exists from API 24; older versions only have startDrag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.startDragAndDrop(data, shadowBuilder, myLocalState, flags)
    } else {
        this.startDrag(data, shadowBuilder, myLocalState, flags)
    }
}

/**
 * Swaps drag view with dragResult view
 * @param dragView dragged view
 * @param dragResultLayout swap view; if it has no child the dragged view will be removed from previous parent
 * and added to the dragResultLayout
 * @param viewLayoutParams Optional: get a view and return the LayoutParams that should be applied to the view
 */
fun dragViews(
    dragView: View,
    dragResultLayout: ViewGroup,
    viewLayoutParams: ((view: View) -> ViewGroup.LayoutParams)?
) {
    // Only the first child counts as the occupant of the drop layout.
    val dragResultView = dragResultLayout.getChildAt(0)
    // Read before the move so the displaced view can take over the dragged view's layout params
    // afterwards.
    val dragLayoutParams = dragView.layoutParams
    if (dragResultView != null)
        switchViewParents(dragResultView, dragView)
    else
        dragViewToParent(dragView, dragResultLayout)
    viewLayoutParams?.let {
        dragView.layoutParams = it.invoke(dragView)
    }
    dragResultView?.layoutParams = dragLayoutParams
}

fun dragViewToParent(viewToDrag: View, parentResult: ViewGroup) {
    (viewToDrag.parent as ViewGroup).let {
        it.removeView(viewToDrag)
        parentResult.addView(viewToDrag)
    }
}

fun switchViewParents(viewToReplace: View, viewToDrag: View) {
    // Equal ids leave both views where they are. This includes two views that both have
    // View.NO_ID.
    if (viewToReplace.id == viewToDrag.id)
        return
    val viewDragParent = viewToDrag.parent as ViewGroup
    val viewDropParent = viewToReplace.parent as ViewGroup
    // Both views are detached before either is added, because addView throws if the child still
    // has a parent. Each view is appended at the end of its new parent, not at the old index.
    viewDropParent.removeView(viewToReplace)
    viewDragParent.removeView(viewToDrag)
    viewDragParent.addView(viewToReplace)
    viewDropParent.addView(viewToDrag)
}

/**
 * Default implementation of [View.OnTouchListener].
 *
 * @param logListener An optional listener to log some issues which can occur
 */
fun getTouchListener(logListener: ((text: String) -> Unit)? = null): View.OnTouchListener {
    return View.OnTouchListener { view, event ->
        // Verifies if there is more than one finger active. In that case the
        // touch event is passed on.
        if (event.pointerCount > 1) {
            // With two or more fingers no drag starts; the view stays visible and handles the
            // event itself.
            view.visibility = View.VISIBLE
            view.onTouchEvent(event)
        } else {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (view.id == View.NO_ID) logListener?.invoke("DragDropHelper: OnTouchListener view has no ID")
                    val xPoint = event.x
                    val yPoint = event.y
                    // The view id travels as plain text, while the view itself goes as local
                    // state, which the drag listeners read.
                    val data = ClipData(view.id.toString(), arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(view.id.toString()))
                    val dragShadow = object : View.DragShadowBuilder(view) {
                        override fun onProvideShadowMetrics(outShadowSize: Point?, outShadowTouchPoint: Point?) {
                            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
                            // Anchors the shadow at the finger's position inside the view instead
                            // of the default centre, so the shadow does not jump when the drag
                            // begins.
                            outShadowTouchPoint?.set(xPoint.toInt(), yPoint.toInt())
                        }
                    }
                    view.startDragCompat(data, dragShadow, view, 0)
                    // The original is hidden while its shadow moves; the drag listeners make it
                    // visible again on drop or drag end.
                    view.visibility = View.INVISIBLE
                }
                MotionEvent.ACTION_UP -> {
                    view.visibility = View.VISIBLE
                    view.performClick()
                }
                else -> return@OnTouchListener view.onTouchEvent(event)
            }
            return@OnTouchListener true
        }
    }
}

/**
 * Default implementation of [View.OnDragListener].
 *
 * @param onDragFinished Will not sent when the drag was unsuccessful.
 * @param logListener An optional listener to log some issues which can occur.
 * @param dragViewLayoutParams An optional function to set the LayoutParams of dragged view.
 * @param dragViewsFunction An optional function to define how drag and drop views should be switched.
 * @param dragLocationUpdate An optional listener that receives drag location updates.
 */
fun getDragListener(
    onDragFinished: (view: View) -> Unit,
    logListener: ((text: String) -> Unit)? = null,
    dragViewLayoutParams: ((view: View) -> ViewGroup.LayoutParams)? = null,
    dragViewsFunction: (dragView: View, dropView: ViewGroup, viewLayoutParams: ((view: View) -> ViewGroup.LayoutParams)?) -> Unit = ::dragViews,
    dragLocationUpdate: OnDragLocationUpdate? = null
): View.OnDragListener {
    return View.OnDragListener { view, event ->
        when (event.action) {
            DragEvent.ACTION_DROP -> {
                view.background?.clearColorFilter()
                view.invalidate()
                // getTouchListener passes the dragged View as local state. Drags with no local
                // state or a non-View one are refused here.
                if (event.localState == null || event.localState !is View) {
                    view.background?.clearColorFilter()
                    view.invalidate()
                    logListener?.invoke("DragDropHelper: DragEvent.ACTION_DROP: event.localState == null or can't be casted to view: ${event.localState}")
                    return@OnDragListener false
                }
                val dragView = event.localState as View
                dragView.visibility = View.VISIBLE
                val dropView = view as ViewGroup
                if (dropView.id == View.NO_ID)
                    logListener?.invoke("DragDropHelper: OnDragListener view has no ID")
                // Dropping a view onto its current parent changes nothing but still reports
                // success.
                if (dropView.id != (dragView.parent as ViewGroup).id)
                    dragViewsFunction(dragView, dropView, dragViewLayoutParams)
                true
            }
            // Returning true here is what makes the system deliver the later events of this drag
            // to this view.
            DragEvent.ACTION_DRAG_STARTED -> true
            DragEvent.ACTION_DRAG_ENTERED -> {
                view.background?.applyColorFilterIn(ContextCompat.getColor(view.context, R.color.consumer_kit_blue))
                view.invalidate()
                true
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // event.y is relative to this view; adding view.top gives the position in the
                // parent. For example, top 300 and y 40 give 340.
                dragLocationUpdate?.onDragLocationUpdate(view, view.top + event.y.toInt())
                // Return value of these events is ignored by system
                true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                view.background?.clearColorFilter()
                view.invalidate()
                true
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                if (event.localState == null || event.localState !is View) {
                    view.background?.clearColorFilter()
                    view.invalidate()
                    logListener?.invoke("DragDropHelper: DragEvent.ACTION_DRAG_ENDED: event.localState == null or can't be casted to view: ${event.localState}")
                    return@OnDragListener false
                }
                val dragView = event.localState as View
                dragView.visibility = View.VISIBLE
                view.background?.clearColorFilter()
                view.invalidate()
                // ENDED reaches every listener that accepted the drag. Only the one whose view is
                // now the dragged view's parent calls onDragFinished, and only after a successful
                // drop.
                if (event.result && view.id == (dragView.parent as View).id)
                    onDragFinished(dragView)
                true
            }
            else -> false
        }
    }
}

fun getDetailedDragListener(
    onDragFinished: (view: View) -> Unit,
    logListener: ((text: String) -> Unit)? = null,
    dragViewLayoutParams: ((view: View) -> ViewGroup.LayoutParams)? = null,
    dragViewsFunction: (drop: DropObject, dragViewLayoutParams: ((view: View) -> ViewGroup.LayoutParams)?) -> Unit,
    dragLocationUpdate: OnDragLocationUpdate? = null,
    allowSameParentDrag: Boolean = false
): View.OnDragListener {
    return View.OnDragListener { view, event ->
        when (event.action) {
            DragEvent.ACTION_DROP -> {
                clearFilterOnView(view)
                if (event.localState == null || event.localState !is View) {
                    clearFilterOnView(view)
                    logListener?.invoke("DragDropHelper: DragEvent.ACTION_DROP: event.localState == null or can't be casted to view: ${event.localState}")
                    return@OnDragListener false
                }
                val dragView = event.localState as View
                dragView.visibility = View.VISIBLE
                val dropView = view as ViewGroup
                if (dropView.id == View.NO_ID)
                    logListener?.invoke("DragDropHelper: OnDragListener view has no ID")
                // With allowSameParentDrag false, a drop on the current parent is accepted without
                // moving anything. Because the parent still matches, ENDED then calls
                // onDragFinished.
                if (dropView.id == (dragView.parent as ViewGroup).id && !allowSameParentDrag)
                    return@OnDragListener true
                // x and y are relative to the drop view.
                dragViewsFunction(
                    DropObject(dragView, dropView, event.x.toInt(), event.y.toInt()),
                    dragViewLayoutParams
                )
                true
            }
            DragEvent.ACTION_DRAG_STARTED -> true
            DragEvent.ACTION_DRAG_ENTERED -> {
                applyFilterOnView(view, R.color.consumer_kit_blue)
                true
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // high frequency!
                dragLocationUpdate?.onDragLocationUpdate(view, view.top + event.y.toInt())
                // Return value of these events is ignored by system
                true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                clearFilterOnView(view)
                true
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                if (event.localState == null || event.localState !is View) {
                    clearFilterOnView(view)
                    logListener?.invoke("DragDropHelper: DragEvent.ACTION_DRAG_ENDED: event.localState == null or can't be casted to view: ${event.localState}")
                    return@OnDragListener false
                }
                val dragView = event.localState as View
                dragView.visibility = View.VISIBLE
                clearFilterOnView(view)
                if (event.result && view.id == (dragView.parent as View).id)
                    onDragFinished(dragView)
                true
            }
            else -> false
        }
    }
}

fun applyFilterOnView(view: View, @ColorRes colorId: Int) {
    view.background?.applyColorFilterIn(ContextCompat.getColor(view.context, colorId))
    view.invalidate()
}

fun clearFilterOnView(view: View) {
    view.background?.clearColorFilter()
    view.invalidate()
}

/**
 * @param parent Parent of parent container.
 * @param newViewId Id of the moved view.
 * @param newViewIndex New position of the column.
 * @param marginStart Spacing to the parent start border.
 * @param marginTop Spacing to the higher aligned column.
 * @param marginEnd Spacing to the parent end border.
 */
fun constrainViewAtColumnPosition(
    parent: ConstraintLayout,
    newViewId: Int,
    newViewIndex: Int,
    marginStart: Int,
    marginTop: Int,
    marginEnd: Int,
) {
    // getChildAt returns null outside the child range, so index 0 has no view above and the last
    // index has no view below. For example, index 2 puts the view under child 1 and child 3 under
    // the new view.
    val childViewBelow = parent.getChildAt(newViewIndex + 1)
    val childViewAbove = parent.getChildAt(newViewIndex - 1)
    val set = ConstraintSet()
    // Cloning keeps all other constraints; only the connections below are changed.
    set.clone(parent)
    val viewAboveId = childViewAbove?.id ?: ConstraintSet.PARENT_ID
    if (childViewBelow != null) {
        set.connect(
            childViewBelow.id,
            ConstraintSet.TOP,
            newViewId,
            ConstraintSet.BOTTOM,
            marginTop
        )
    }
    // this view is always constrained to parent on start/end side
    set.connect(newViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginStart)
    set.connect(newViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, marginEnd)
    // constrain this view on top to the view that was above or the parent layout
    val viewAboveSide =
        if (newViewIndex == 0) ConstraintSet.TOP else ConstraintSet.BOTTOM
    set.connect(
        newViewId,
        ConstraintSet.TOP,
        viewAboveId,
        viewAboveSide,
        marginTop
    )
    set.applyTo(parent)
}
