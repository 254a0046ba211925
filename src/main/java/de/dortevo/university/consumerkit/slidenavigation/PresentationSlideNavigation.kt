/*
 * Builds and drives the navigation bar for plain presentation slides. The init block inflates the
 * controls into the slide's parent ConstraintLayout, looks up the views, wires the clicks to the
 * Presentation listener and calls onShowNavigation, so the bar is visible and the slide
 * constrained at once. selectSlide stores the index and repeat flag, then updateController redraws
 * the progress text and the back and reset buttons. onHideNavigation hides the controls and lets
 * the slide fill the parent, and onShowNavigation restores them.
 */
package de.dortevo.university.consumerkit.slidenavigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slidenavigation.model.PresentationNavigationData

/**
 * The slide's parent must be a ConstraintLayout, or the cast in init throws; mergedListSize is the
 * total in the progress text.
 */
class PresentationSlideNavigation(
    private val slideLayout: ConstraintLayout,
    private val listener: NavigationController.Presentation,
    private val mergedListSize: Int
) : NavigationController<PresentationNavigationData> {
    /**
     * Parent of slideLayout: it receives the inflated controls and is the layout whose constraints
     * are rewritten.
     */
    private val consumerLayout: ConstraintLayout
    /**
     * A resource flag that chooses controls below the slide (true) or beside it (false).
     */
    private val isTablet: Boolean
    private val closeButton: ImageView
    private val beforeButton: ImageView
    private val nextButton: ImageView
    private val resetSlideButton: ImageView
    private val progressTextView: TextView
    private val controllerDivider: View
    private val debugButtons: Group
    private var hasRepeatButton = false
    private var selectedIndex = 0
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSlideShowFinish() {
        super.onSlideShowFinish()
    }

    override fun selectSlide(navigationData: PresentationNavigationData) {
        hasRepeatButton = navigationData.hasRepeatButton
        selectedIndex = navigationData.selectedIndex
        updateController()
    }

    /**
     * The close and next buttons are made visible here, because updateController only handles
     * progress, back and reset, and onHideNavigation hid them.
     */
    override fun onShowNavigation() {
        debugButtons.visibility = View.GONE
        closeButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        controllerDivider.visibility = View.VISIBLE
        setNavigationConstraints()
        updateController()
    }

    /**
     * The views are hidden before the slide is pinned to all four parent edges with zero margin.
     */
    override fun onHideNavigation() {
        closeButton.visibility = View.GONE
        debugButtons.visibility = View.GONE
        controllerDivider.visibility = View.GONE
        nextButton.visibility = View.GONE
        resetSlideButton.visibility = View.GONE
        val constraintSet = ConstraintSet()
        constraintSet.clone(consumerLayout)
        constraintSet.connect(slideLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(slideLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(slideLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(slideLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.applyTo(consumerLayout)
    }

    private fun setNavigationConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(consumerLayout)
        // The slide's bottom meets the divider's top, so the controls sit underneath.
        if (isTablet) {
            constraintSet.connect(slideLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            constraintSet.connect(slideLayout.id, ConstraintSet.BOTTOM, controllerDivider.id, ConstraintSet.TOP, 0)
            constraintSet.connect(slideLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            constraintSet.connect(slideLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        } else {
            constraintSet.connect(slideLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            constraintSet.connect(slideLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(slideLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            // On phones the slide's end meets the divider's start, leaving the controls at the end
            // side.
            constraintSet.connect(slideLayout.id, ConstraintSet.END, controllerDivider.id, ConstraintSet.START, 0)
        }
        constraintSet.applyTo(consumerLayout)
    }

    private fun initListeners() {
        closeButton.setOnClickListener { listener.close() }
        beforeButton.setOnClickListener { listener.showPreviousSlide() }
        nextButton.setOnClickListener { listener.showNextSlide() }
        // Unlike the interactive bar, repeat takes no argument, since there is no answer check
        // here.
        resetSlideButton.setOnClickListener { listener.repeat() }
    }

    /**
     * For example, selectedIndex 0 with mergedListSize 5 shows the resource text with 1 and 5, and
     * the back button is hidden.
     */
    private fun updateController() {
        progressTextView.text = progressTextView.context.getString(R.string.consumer_kit_index_of_slide, selectedIndex + 1, mergedListSize)
        beforeButton.visibility = if (selectedIndex != 0) View.VISIBLE else View.GONE
        resetSlideButton.visibility = if (hasRepeatButton) View.VISIBLE else View.GONE
    }

    /**
     * onShowNavigation must stay last, because it reads every view field. At that point
     * selectedIndex is 0 and hasRepeatButton is false, so the first redraw shows slide 1 with the
     * back and reset buttons hidden.
     */
    init {
        consumerLayout = slideLayout.parent as ConstraintLayout
        isTablet = slideLayout.context.resources.getBoolean(R.bool.consumer_kit_is_tablet)
        View.inflate(consumerLayout.context, R.layout.consumer_kit_layout_presentation_navigation, consumerLayout)
        closeButton = consumerLayout.findViewById(R.id.closeButton)
        beforeButton = consumerLayout.findViewById(R.id.beforeButton)
        nextButton = consumerLayout.findViewById(R.id.nextButton)
        resetSlideButton = consumerLayout.findViewById(R.id.resetSlideButton)
        progressTextView = consumerLayout.findViewById(R.id.progressTextView)
        controllerDivider = consumerLayout.findViewById(R.id.controllerDivider)
        debugButtons = consumerLayout.findViewById(R.id.debugButtons)
        initListeners()
        onShowNavigation()
    }
}
