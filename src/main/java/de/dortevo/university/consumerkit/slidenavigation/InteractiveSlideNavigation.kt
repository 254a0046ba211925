/*
 * Builds and drives the navigation bar for interactive slides, whose questions are checked before
 * moving on. The init block inflates the controls into the slide's parent ConstraintLayout, looks
 * up the views, hides the debug group, places the slide next to the controls and wires the clicks
 * to the Interactive callback. selectSlide and updateCheckAnswerState store the repeat flag, index
 * and answer state, then call updateController, which redraws the progress text and the button
 * visibility from that state. onShowNavigation and onHideNavigation switch the slide between
 * sharing space with the controls and filling the whole parent.
 */
package de.dortevo.university.consumerkit.slidenavigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slidenavigation.model.InteractiveNavigationData

/**
 * The slide's parent must be a ConstraintLayout, or the cast in init throws ClassCastException;
 * mergedListSize is the total shown in the progress text.
 */
class InteractiveSlideNavigation(
    private val slideLayout: ConstraintLayout,
    private val interactiveNavigation: NavigationController.Interactive,
    private val mergedListSize: Int
) : NavigationController<InteractiveNavigationData> {
    /**
     * The parent of slideLayout: it receives the inflated controls and is the layout whose
     * constraints get rewritten.
     */
    private val consumerLayout: ConstraintLayout
    /**
     * Read from a resource flag; true puts the controls below the slide, false puts them beside it
     * at the end side.
     */
    private val isTablet: Boolean
    private val closeButton: ImageView
    private val beforeButton: ImageView
    private val nextButton: ImageView
    private val checkAnswerButton: ImageView
    private val resetSlideButton: ImageView
    private val progressTextView: TextView
    private val controllerDivider: View
    private val debugButtons: Group
    private var hasRepeatButton = false
    /**
     * Zero-based position of the current slide; it is shown one-based.
     */
    private var selectedIndex = 0
    /**
     * Holds one of the four STATE_ constants and decides whether the next button or the check
     * button is shown.
     */
    @AnswerCheckStates
    private var answerState: Int
    /**
     * Only delegates to the interface default, which is empty.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSlideShowFinish() {
        super.onSlideShowFinish()
    }

    /**
     * An answer slide starts with the check button shown but disabled; any other slide shows the
     * next button instead.
     */
    override fun selectSlide(navigationData: InteractiveNavigationData) {
        hasRepeatButton = navigationData.hasRepeatButton
        selectedIndex = navigationData.selectedIndex
        answerState = if (navigationData.isShowAnswerSlide) STATE_ANSWER_CHECK_DISABLED else STATE_NEXT_SLIDE
        updateController()
    }

    /**
     * Constraints are re-applied because onHideNavigation pinned the slide to the parent edges.
     */
    override fun onShowNavigation() {
        debugButtons.visibility = View.GONE
        controllerDivider.visibility = View.VISIBLE
        setNavigationConstraints()
        updateController()
    }

    /**
     * Pins the slide to all four parent edges with zero margin so it fills the layout, then hides
     * the divider, the debug group and the close, next, check and reset buttons.
     */
    override fun onHideNavigation() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(consumerLayout)
        constraintSet.connect(slideLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(slideLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(slideLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(slideLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.applyTo(consumerLayout)
        debugButtons.visibility = View.GONE
        controllerDivider.visibility = View.GONE
        nextButton.visibility = View.GONE
        checkAnswerButton.visibility = View.GONE
        resetSlideButton.visibility = View.GONE
        closeButton.visibility = View.GONE
    }

    /**
     * Any value outside the four constants leaves the check and next visibility as they were,
     * because the when in updateController has no else branch.
     */
    fun updateCheckAnswerState(@AnswerCheckStates newState: Int) {
        answerState = newState
        updateController()
    }

    /**
     * Source-only marker for values holding a STATE_ constant; it carries no checks of its own.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AnswerCheckStates

    /**
     * On a tablet the slide's bottom is tied to the divider's top, so the controls sit below it;
     * otherwise the slide's end is tied to the divider's start, so they sit at the end side.
     */
    private fun setNavigationConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(consumerLayout)
        if (isTablet) {
            constraintSet.connect(slideLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(slideLayout.id, ConstraintSet.BOTTOM, controllerDivider.id, ConstraintSet.TOP)
            constraintSet.connect(slideLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(slideLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        } else {
            constraintSet.connect(slideLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(slideLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(slideLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(slideLayout.id, ConstraintSet.END, controllerDivider.id, ConstraintSet.START)
        }
        constraintSet.applyTo(consumerLayout)
    }

    private fun initListeners() {
        closeButton.setOnClickListener { interactiveNavigation.close() }
        beforeButton.setOnClickListener { interactiveNavigation.showPreviousSlide() }
        nextButton.setOnClickListener { interactiveNavigation.showNextSlide() }
        // The state is set to DONE before showResults, so the bar already shows the next button
        // when the results appear.
        checkAnswerButton.setOnClickListener {
            updateCheckAnswerState(STATE_ANSWER_CHECK_DONE)
            interactiveNavigation.showResults()
        }
        // Tells the callback whether results were shown, i.e. whether the check was already done
        // on this slide.
        resetSlideButton.setOnClickListener { interactiveNavigation.repeat(answerState == STATE_ANSWER_CHECK_DONE) }
    }

    private fun updateController() {
        // For example, selectedIndex 2 with mergedListSize 10 passes 3 and 10 to the string
        // resource.
        progressTextView.text = progressTextView.context.getString(R.string.consumer_kit_index_of_slide, selectedIndex + 1, mergedListSize)
        // There is no earlier slide at index 0, so the back button is hidden there.
        beforeButton.visibility = if (selectedIndex != 0) View.VISIBLE else View.GONE
        resetSlideButton.visibility = if (hasRepeatButton) View.VISIBLE else View.GONE
        closeButton.visibility = View.VISIBLE
        when (answerState) {
            // DONE and NEXT_SLIDE give the same result: the next button is shown and the check
            // button is hidden.
            STATE_ANSWER_CHECK_DONE -> {
                nextButton.visibility = View.VISIBLE
                checkAnswerButton.visibility = View.GONE
            }

            STATE_NEXT_SLIDE -> {
                nextButton.visibility = View.VISIBLE
                checkAnswerButton.visibility = View.GONE
            }

            // The button stays visible but cannot be clicked and is drawn at half opacity.
            STATE_ANSWER_CHECK_DISABLED -> {
                checkAnswerButton.visibility = View.VISIBLE
                checkAnswerButton.isEnabled = false
                checkAnswerButton.alpha = 0.5f
                nextButton.visibility = View.GONE
            }

            STATE_ANSWER_CHECK_ENABLED -> {
                checkAnswerButton.visibility = View.VISIBLE
                checkAnswerButton.isEnabled = true
                checkAnswerButton.alpha = 1.0f
                nextButton.visibility = View.GONE
            }
        }
    }

    companion object {
        const val STATE_ANSWER_CHECK_DISABLED = 1
        const val STATE_ANSWER_CHECK_ENABLED = 2
        const val STATE_ANSWER_CHECK_DONE = 3
        const val STATE_NEXT_SLIDE = 4
    }

    /**
     * consumerLayout must be set first, because it is both the inflate target and the root that
     * findViewById searches. Unlike the presentation variant, init does not call updateController,
     * so the progress text and buttons keep their inflated look until selectSlide or
     * onShowNavigation runs.
     */
    init {
        consumerLayout = slideLayout.parent as ConstraintLayout
        isTablet = slideLayout.context.resources.getBoolean(R.bool.consumer_kit_is_tablet)
        answerState = STATE_ANSWER_CHECK_DISABLED
        View.inflate(consumerLayout.context, R.layout.consumer_kit_layout_interactive_navigation, consumerLayout)
        closeButton = consumerLayout.findViewById(R.id.closeButton)
        beforeButton = consumerLayout.findViewById(R.id.beforeButton)
        nextButton = consumerLayout.findViewById(R.id.nextButton)
        checkAnswerButton = consumerLayout.findViewById(R.id.checkAnswerButton)
        resetSlideButton = consumerLayout.findViewById(R.id.resetSlideButton)
        progressTextView = consumerLayout.findViewById(R.id.progressTextView)
        controllerDivider = consumerLayout.findViewById(R.id.controllerDivider)
        debugButtons = consumerLayout.findViewById(R.id.debugButtons)
        debugButtons.visibility = View.GONE
        setNavigationConstraints()
        initListeners()
    }
}
