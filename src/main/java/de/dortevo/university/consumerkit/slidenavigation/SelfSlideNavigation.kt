/*
 * Places a self-navigated slide and its navigation controls inside the slide's parent
 * ConstraintLayout, and forwards close and previous-slide taps to the listener. Construction
 * inflates the controls, looks up the views, applies the layout constraints and wires the click
 * handlers, in that order, since each step needs the one before it. selectSlide, onShowNavigation
 * and onHideNavigation then switch the slide between its framed layout and one that fills the
 * parent, showing or hiding the controls. On phones the slide ends at the divider beside the
 * controls; on tablets it spans the parent and only the close button is looked up.
 */
package de.dortevo.university.consumerkit.slidenavigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.Group
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slidenavigation.model.NavigationData

internal class SelfSlideNavigation(
    private val slideLayout: ConstraintLayout,
    private val listener: NavigationController.SelfNavigation,
    private val mergedListSize: Int
) : NavigationController<NavigationData> {

    /**
     * The cast throws unless the slide sits in a ConstraintLayout. The controls are inflated into
     * this parent and constrained within it.
     */
    private val consumerLayout = slideLayout.parent as ConstraintLayout

    private val isTablet = slideLayout.context.resources.getBoolean(R.bool.consumer_kit_is_tablet)

    private val closeButton: ImageView
    /**
     * Null on tablets, like the other nullable views below, so all of them are reached through
     * safe calls. The exception is the phone branch of setNavigationConstraints.
     */
    private var beforeButton: ImageView? = null

    private var progressTextView: TextView? = null
    private var controllerDivider: View? = null
    private var debugButtons: Group? = null

    private var selectedIndex = 0

    init {
        // Must run before the lookups, which search the parent for the views inflated here.
        ConstraintLayout.inflate(
            consumerLayout.context,
            R.layout.consumer_kit_layout_self_navigation,
            consumerLayout
        )

        closeButton = consumerLayout.findViewById(R.id.closeButton)

        if (!isTablet) {
            beforeButton = consumerLayout.findViewById(R.id.beforeButton)
            progressTextView = consumerLayout.findViewById(R.id.progressTextView)
            controllerDivider = consumerLayout.findViewById(R.id.controllerDivider)
            debugButtons = consumerLayout.findViewById(R.id.debugButtons)
        }

        // Reads controllerDivider on phones, so it has to follow the lookups.
        setNavigationConstraints()

        initListeners()
    }

    override fun selectSlide(navigationData: NavigationData) {
        selectedIndex = navigationData.selectedIndex
        updateController()
    }

    /**
     * Reapplies the framed constraints and shows the divider and close button. The debug buttons
     * stay hidden.
     */
    override fun onShowNavigation() {
        debugButtons?.visibility = View.GONE
        controllerDivider?.visibility = View.VISIBLE
        closeButton.visibility = View.VISIBLE

        setNavigationConstraints()
        updateController()
    }

    /**
     * Zero-margin links to every parent edge make the slide fill the parent, and the controls are
     * then hidden. onShowNavigation reverses both.
     */
    override fun onHideNavigation() {
        // expand the slide
        val constraintSet = ConstraintSet()
        constraintSet.clone(consumerLayout)
        constraintSet.connect(slideLayout.id, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(
            slideLayout.id,
            ConstraintSet.BOTTOM,
            PARENT_ID,
            ConstraintSet.BOTTOM,
            0
        )
        constraintSet.connect(
            slideLayout.id,
            ConstraintSet.START,
            PARENT_ID,
            ConstraintSet.START,
            0
        )
        constraintSet.connect(
            slideLayout.id,
            ConstraintSet.END,
            PARENT_ID,
            ConstraintSet.END,
            0
        )
        constraintSet.applyTo(consumerLayout)

        // hide all views related to navigation
        debugButtons?.visibility = View.GONE
        controllerDivider?.visibility = View.GONE
        closeButton.visibility = View.GONE
    }

    private fun updateController() {
    }

    /**
     * Starts from a clone of the parent's current constraints, so only the slide's four edges are
     * rewritten.
     */
    private fun setNavigationConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(consumerLayout)
        if (isTablet) {
            constraintSet.connect(slideLayout.id, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(
                slideLayout.id,
                ConstraintSet.BOTTOM,
                PARENT_ID,
                ConstraintSet.BOTTOM
            )
            constraintSet.connect(slideLayout.id, ConstraintSet.START, PARENT_ID, ConstraintSet.START)
            constraintSet.connect(
                slideLayout.id,
                ConstraintSet.END,
                PARENT_ID,
                ConstraintSet.END
            )
        } else {
            constraintSet.connect(slideLayout.id, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(
                slideLayout.id,
                ConstraintSet.BOTTOM,
                PARENT_ID,
                ConstraintSet.BOTTOM
            )
            constraintSet.connect(slideLayout.id, ConstraintSet.START, PARENT_ID, ConstraintSet.START)
            // The slide ends where the divider starts, so the controls keep their column. A layout
            // without controllerDivider would make the !! throw here.
            constraintSet.connect(
                slideLayout.id,
                ConstraintSet.END,
                controllerDivider!!.id,
                ConstraintSet.START
            )
        }
        constraintSet.applyTo(consumerLayout)
    }

    private fun initListeners() {
        closeButton.setOnClickListener { listener.close() }

        // Only phones get a previous-slide handler, since tablets never look up beforeButton.
        beforeButton?.setOnClickListener {
            listener.showPreviousSlide()
        }
    }
}
