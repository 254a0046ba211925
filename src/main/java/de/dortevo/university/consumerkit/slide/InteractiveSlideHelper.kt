/*
 * Turns answer checking on or off for interactive slides and adds feedback views to a
 * ConstraintLayout. The answer-check methods send true or false to an optional
 * OnCheckAnswerStateChangedListener. The other methods add clickable blocker views that catch
 * touches over a region, add result icons over or beside an answer view, or scroll a hidden answer
 * into view. Each add method works in the same order: create a view with a generated id, add it to
 * the layout, clone the layout into a ConstraintSet, constrain the new view and apply the set
 * back. Any view it is tied to must already be a child with an id.
 */
package de.dortevo.university.consumerkit.slide

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.consumer.OnCheckAnswerStateChangedListener
import de.dortevo.university.consumerkit.util.getIntegerLong

class InteractiveSlideHelper {

    /**
     * Gets true when an answer may be checked and false when checking is blocked. While it is
     * null, every notification is dropped.
     */
    var checkAnswerStateListener: OnCheckAnswerStateChangedListener? = null

    /**
     * Function form of the property setter above, for the slides that pass the listener on in
     * setSlideActionsListener. The JVM name keeps it apart from the property's own setter.
     */
    @JvmName("setCheckAnswerStateListenerFromActions")
    fun setCheckAnswerStateListener(listener: OnCheckAnswerStateChangedListener?) {
        checkAnswerStateListener = listener
    }

    /**
     * Set only by invokeUserFirstAction and never reset here, so the first-action notice fires at
     * most once per helper.
     */
    private var hasFirstAction = false

    /**
     * Sends true on the first call only. Later calls do nothing, even after blockAnswerCheck has
     * sent false in between.
     */
    fun invokeUserFirstAction() {
        if (hasFirstAction.not()) {
            hasFirstAction = true
            checkAnswerStateListener?.onStateChanged(true)
        }
    }

    /**
     * Unlike invokeUserFirstAction, this sends true on every call and does not touch
     * hasFirstAction.
     */
    fun allowAnswerCheck() {
        checkAnswerStateListener?.onStateChanged(true)
    }

    fun blockAnswerCheck() {
        checkAnswerStateListener?.onStateChanged(false)
    }

    /**
     * Adds one clickable view to the layout. It then hands the layout itself to
     * addClickBlockerAboveView as the view to cover, which adds a second clickable view tied to
     * the layout's own id on all four sides.
     */
    fun addClickBlockerView(parentLayout: ConstraintLayout) {
        val view = View(parentLayout.context)
        view.id = View.generateViewId()
        view.isClickable = true
        parentLayout.addView(view)
        addClickBlockerAboveView(parentLayout, parentLayout)
    }

    /**
     * The blocker is a plain View with no background, so it draws nothing. Because it is
     * clickable, it consumes touches within its bounds. It is added after the existing children,
     * so it is later in child order and is offered touches before viewToBlock. Its four edges are
     * tied to viewToBlock's matching edges.
     */
    fun addClickBlockerAboveView(viewToBlock: View, parentLayout: ConstraintLayout) {
        val view = View(parentLayout.context)
        view.id = View.generateViewId()
        view.isClickable = true

        parentLayout.addView(view)

        val constraints = ConstraintSet()
        // Cloning copies the constraints every current child already has, so the set applied below
        // holds them along with the new view's entry.
        constraints.clone(parentLayout)
        // MATCH_CONSTRAINT means the size comes from the connected edges, so the blocker takes
        // exactly viewToBlock's bounds.
        constraints.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.connect(view.id, ConstraintSet.TOP, viewToBlock.id, ConstraintSet.TOP)
        constraints.connect(view.id, ConstraintSet.BOTTOM, viewToBlock.id, ConstraintSet.BOTTOM)
        constraints.connect(view.id, ConstraintSet.START, viewToBlock.id, ConstraintSet.START)
        constraints.connect(view.id, ConstraintSet.END, viewToBlock.id, ConstraintSet.END)
        constraints.applyTo(parentLayout)
    }

    /**
     * Works like addClickBlockerAboveView, but each edge may follow a different view. The blocker
     * spans from startId's start to endId's end and from topId's top to bottomId's bottom, for
     * example one rectangle over a whole row of options. ConstraintSet.PARENT_ID ties an edge to
     * the layout itself.
     */
    fun addClickBlockerWithConstraints(
        startId: Int,
        endId: Int,
        topId: Int,
        bottomId: Int,
        parentLayout: ConstraintLayout
    ) {
        val view = View(parentLayout.context)
        view.id = View.generateViewId()
        view.isClickable = true

        parentLayout.addView(view)

        val constraints = ConstraintSet()
        constraints.clone(parentLayout)
        constraints.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.connect(view.id, ConstraintSet.TOP, topId, ConstraintSet.TOP)
        constraints.connect(view.id, ConstraintSet.BOTTOM, bottomId, ConstraintSet.BOTTOM)
        constraints.connect(view.id, ConstraintSet.START, startId, ConstraintSet.START)
        constraints.connect(view.id, ConstraintSet.END, endId, ConstraintSet.END)
        constraints.applyTo(parentLayout)
    }

    /**
     * getGlobalVisibleRect is true when any part of the view is on screen, so a view that is
     * partly visible, or a null view, stops here. The scroll runs only while scrollY is 0, so a
     * list the user has already scrolled is left alone.
     */
    fun showCanScrollAnswer(viewToScroll: View?, scrollView: ScrollView) {
        if (viewToScroll == null || viewToScroll.getGlobalVisibleRect(Rect())) return

        if (scrollView.scrollY == 0) {
            // The animation length in milliseconds comes from an integer resource.
            val animDuration: Long = getIntegerLong(
                context = scrollView.context,
                id = R.integer.consumer_kit_scroll_animation
            )
            // The target is viewToScroll's bottom in its parent's coordinates. ScrollView clamps
            // scrollTo, so a bottom of 1200 with a maximum scroll of 900 ends at 900.
            ObjectAnimator.ofInt(scrollView, "scrollY", viewToScroll.bottom).setDuration(animDuration).start()
        }

    }

    /**
     * Returns without adding anything if the parent is not a ConstraintLayout or if getResultIcon
     * gives 0. The icon wraps its content and is tied to all four edges of viewWithResult, so it
     * sits centred over that view. Its white background hides whatever it covers.
     */
    fun addResultImageViewToView(
        viewWithResult: View,
        rightAnswer: Boolean,
        isCheckBoxSelected: Boolean
    ) {
        val layout: ConstraintLayout = (viewWithResult.parent as? ConstraintLayout) ?: return
        if (getResultIcon(rightAnswer, isCheckBoxSelected) == 0) return

        val resultImageView = addImageViewToParent(
            layout,
            getResultIcon(rightAnswer, isCheckBoxSelected)
        )

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(resultImageView.id, ConstraintSet.TOP, viewWithResult.id, ConstraintSet.TOP)
        constraintSet.connect(resultImageView.id, ConstraintSet.START, viewWithResult.id, ConstraintSet.START)
        constraintSet.connect(resultImageView.id, ConstraintSet.BOTTOM, viewWithResult.id, ConstraintSet.BOTTOM)
        constraintSet.connect(resultImageView.id, ConstraintSet.END, viewWithResult.id, ConstraintSet.END)
        constraintSet.applyTo(layout)
    }

    /**
     * The icon is tied to viewWithResult's start with a small margin and to its top and bottom,
     * but not to its end. So it sits inside the view at its start edge, vertically centred by the
     * 0.5 bias.
     */
    fun addResultImageToStartCenterCompoundButtonText(
        viewWithResult: View,
        rightAnswer: Boolean,
        isCheckBoxSelected: Boolean
    ) {
        val layout: ConstraintLayout = viewWithResult.parent as? ConstraintLayout ?: return
        if (getResultIcon(rightAnswer, isCheckBoxSelected) == 0) return

        val resultImageView = addImageViewToParent(
            layout,
            getResultIcon(rightAnswer, isCheckBoxSelected)
        )

        val resultMarginStart = resultImageView.context.resources
            .getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxxs)

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(resultImageView.id, ConstraintSet.TOP, viewWithResult.id, ConstraintSet.TOP)
        constraintSet.connect(resultImageView.id, ConstraintSet.START, viewWithResult.id, ConstraintSet.START, resultMarginStart)
        constraintSet.connect(resultImageView.id, ConstraintSet.BOTTOM, viewWithResult.id, ConstraintSet.BOTTOM)
        constraintSet.setVerticalBias(resultImageView.id, 0.5f)
        constraintSet.applyTo(layout)
    }

    /**
     * The icon goes outside nextToView on the start side: its end is tied to nextToView's start,
     * with marginStart as the gap. The parent cast is unchecked, so a parent that is not a
     * ConstraintLayout throws here.
     */
    fun addResultImageOnStartCenter(nextToView: View, iconRes: Int, marginStart: Int = nextToView.context.resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxxs)) {
        val layout = nextToView.parent as ConstraintLayout
        val resultImageId = addImageViewToParent(layout, iconRes).id

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(resultImageId, ConstraintSet.WRAP_CONTENT)
        // The height is read in pixels at call time. If nextToView is not laid out yet, its height
        // of 0 equals MATCH_CONSTRAINT, and the top and bottom links below still stretch the icon
        // to nextToView's height.
        constraintSet.constrainHeight(resultImageId, nextToView.height)
        constraintSet.connect(resultImageId, ConstraintSet.END, nextToView.id, ConstraintSet.START, marginStart)

        constraintSet.connect(resultImageId, ConstraintSet.TOP, nextToView.id, ConstraintSet.TOP)
        constraintSet.connect(resultImageId, ConstraintSet.BOTTOM, nextToView.id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(layout)
    }

    /**
     * Places the icon the same way as addResultImageOnStartCenter and also copies nextToView's
     * translationY once. A later change to nextToView's translationY is not followed.
     */
    fun addResultImageOnStartCenterWithY(nextToView: View, iconRes: Int, marginStart: Int = nextToView.context.resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxxs)) {
        val layout = nextToView.parent as ConstraintLayout
        val resultImageView = addImageViewToParent(layout, iconRes)
        val resultImageId = resultImageView.id

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(resultImageId, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(resultImageId, nextToView.height)
        constraintSet.connect(resultImageId, ConstraintSet.END, nextToView.id, ConstraintSet.START, marginStart)

        constraintSet.connect(resultImageId, ConstraintSet.TOP, nextToView.id, ConstraintSet.TOP)
        constraintSet.connect(resultImageId, ConstraintSet.BOTTOM, nextToView.id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(layout)

        // The icon is tied to nextToView's top and bottom, so the same translationY lines it up with
        // nextToView's current on-screen y.
        resultImageView.translationY = nextToView.translationY
    }

    /**
     * Start and end are both tied to destinationLayout, which centres the icon horizontally. Its
     * bottom sits one small margin above destinationLayout's top.
     */
    fun addResultImageOnTopCenter(destinationLayout: LinearLayout, iconRes: Int) {
        val layout = destinationLayout.parent as ConstraintLayout
        val resultImageView = addImageViewToParent(layout, iconRes)

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(resultImageView.id, ConstraintSet.START, destinationLayout.id, ConstraintSet.START)
        constraintSet.connect(resultImageView.id, ConstraintSet.END, destinationLayout.id, ConstraintSet.END)

        val margin = resultImageView.context.resources
            .getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxxs)

        constraintSet.connect(
            resultImageView.id,
            ConstraintSet.BOTTOM,
            destinationLayout.id,
            ConstraintSet.TOP,
            margin,
        )
        constraintSet.applyTo(layout)
    }

    /**
     * Mirrors addResultImageOnTopCenter: the icon is centred horizontally and its top sits one
     * small margin below destinationLayout's bottom.
     */
    fun addResultImageOnBottomCenter(destinationLayout: LinearLayout, iconRes: Int) {
        val layout = destinationLayout.parent as ConstraintLayout
        val resultImageView = addImageViewToParent(layout, iconRes)

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(resultImageView.id, ConstraintSet.START, destinationLayout.id, ConstraintSet.START)
        constraintSet.connect(resultImageView.id, ConstraintSet.END, destinationLayout.id, ConstraintSet.END)

        val margin = resultImageView.context.resources
            .getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxxs)
        constraintSet.connect(resultImageView.id, ConstraintSet.TOP, destinationLayout.id, ConstraintSet.BOTTOM, margin)
        constraintSet.applyTo(layout)
    }

    /**
     * The icon's start follows view's end, with marginEnd as the gap between them. Tying top and
     * bottom to view centres it vertically.
     */
    fun addResultImageOnEndCenter(view: View, iconRes: Int, marginEnd: Int) {
        val layout = view.parent as ConstraintLayout
        val resultImageView = addImageViewToParent(layout, iconRes)

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)

        constraintSet.constrainWidth(resultImageView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(resultImageView.id, ConstraintSet.WRAP_CONTENT)

        constraintSet.connect(resultImageView.id, ConstraintSet.TOP, view.id, ConstraintSet.TOP)
        constraintSet.connect(resultImageView.id, ConstraintSet.BOTTOM, view.id, ConstraintSet.BOTTOM)
        constraintSet.connect(resultImageView.id, ConstraintSet.START, view.id, ConstraintSet.END, marginEnd)

        constraintSet.applyTo(layout)
    }

    /**
     * The image is added with no constraints, so each caller must constrain it by the returned id.
     * The content description follows the icon via getResultContentDescription.
     */
    fun addImageViewToParent(parentView: ConstraintLayout, icon: Int): ImageView {
        val context = parentView.context
        val newImageView = ImageView(context)
        newImageView.id = View.generateViewId()
        newImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        newImageView.setImageResource(icon)
        newImageView.contentDescription = getResultContentDescription(context, icon)
        newImageView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))

        parentView.addView(newImageView)
        return newImageView
    }

    /**
     * Truth table, with (right, selected) as the pair: (true, true) gives correct, (false, false)
     * gives 0, (true, false) gives warning, and (false, true) gives wrong. A result of 0 tells the
     * callers to add no icon at all.
     */
    private fun getResultIcon(rightAnswer: Boolean, isCheckBoxSelected: Boolean): Int {
        return when {
            isCheckBoxSelected == rightAnswer -> {
                // correct
                if (rightAnswer) R.drawable.consumer_kit_ic_correct else 0
            }
            rightAnswer -> {
                // missed correct
                R.drawable.consumer_kit_ic_warning
            }
            isCheckBoxSelected -> {
                // wrong
                R.drawable.consumer_kit_ic_wrong
            }
            else -> {
                0
            }
        }
    }

    /**
     * Only the three result icons have their own text. Any other resource id, such as an icon
     * passed straight to addResultImageOnTopCenter, gets the correct string.
     */
    private fun getResultContentDescription(context: Context, icon: Int): String {
        return when (icon) {
            R.drawable.consumer_kit_ic_correct -> context.getString(R.string.consumer_kit_correct)
            R.drawable.consumer_kit_ic_warning -> context.getString(R.string.consumer_kit_warning)
            R.drawable.consumer_kit_ic_wrong -> context.getString(R.string.consumer_kit_wrong)
            else -> context.getString(R.string.consumer_kit_correct)
        }
    }

}
