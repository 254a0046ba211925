/*
 * Places a quiz slide and its navigation controls inside the slide's parent ConstraintLayout, and
 * can run a countdown that reports a timeout to the listener. Construction works in a fixed order:
 * it inflates the controls into the parent, looks up the views, starts the timer when one is set,
 * applies the layout constraints and wires the click handlers. The owner then calls selectSlide,
 * onShowNavigation and onHideNavigation. The last two switch the slide between its framed layout
 * and one that fills the parent, and show or hide the controls. onDestroy or onSlideShowFinish
 * stops the countdown.
 */
package de.dortevo.university.consumerkit.slidenavigation

import android.content.Context
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slidenavigation.model.QuizNavigationData

internal class QuizSlideNavigation(
    private val slideLayout: ConstraintLayout,
    private val listener: NavigationController.Quiz,
    private val timer: Int,
    private val mergedListSize: Int
) : NavigationController<QuizNavigationData> {
    private val context: Context = slideLayout.context

    /**
     * The slide must already sit in a ConstraintLayout parent, or this cast throws. All controls
     * are inflated into this parent and constrained within it.
     */
    private val consumerLayout = slideLayout.parent as ConstraintLayout

    /**
     * Read from a resource, so the same class picks between the phone and tablet layout. On
     * tablets only the close button is looked up.
     */
    private val isTablet = slideLayout.context.resources.getBoolean(R.bool.consumer_kit_is_tablet)

    private val closeButton: ImageView
    /**
     * Stays null on tablets, like the nullable views below, so these are reached through safe
     * calls. The one exception is controllerDivider in the phone branch of
     * setNavigationConstraints.
     */
    private var beforeButton: ImageView? = null

    private var progressTextView: TextView? = null
    private var controllerDivider: View? = null
    private var debugButtons: Group? = null

    /**
     * Stays null when timer is zero or negative, so every timer-related safe call then does
     * nothing.
     */
    private var timerTextView: TextView? = null
    private var countDownTimer: CountDownTimer? = null

    private var selectedIndex = 0

    init {
        // Inflation has to come first, because every findViewById below searches the parent for
        // the views inflated here.
        ConstraintLayout.inflate(
            consumerLayout.context,
            R.layout.consumer_kit_layout_quiz_navigation,
            consumerLayout
        )

        closeButton = consumerLayout.findViewById(R.id.closeButton)

        if (!isTablet) {
            beforeButton = consumerLayout.findViewById(R.id.beforeButton)
            progressTextView = consumerLayout.findViewById(R.id.progressTextView)
            controllerDivider = consumerLayout.findViewById(R.id.controllerDivider)
            debugButtons = consumerLayout.findViewById(R.id.debugButtons)
        }

        // timer is in seconds. Only a positive value looks up the label and starts the countdown.
        if (timer > 0) {
            timerTextView = consumerLayout.findViewById(R.id.timerTextView)
            initTimer()
        }

        // On phones this reads controllerDivider, so it has to run after the lookups above.
        setNavigationConstraints()

        initListeners()
    }

    override fun selectSlide(navigationData: QuizNavigationData) {
        selectedIndex = navigationData.selectedIndex
        updateController()
    }

    /**
     * Restores the framed layout and shows the close button, divider and timer label. The debug
     * buttons are kept hidden here as well.
     */
    override fun onShowNavigation() {
        debugButtons?.visibility = View.GONE
        controllerDivider?.visibility = View.VISIBLE
        closeButton.visibility = View.VISIBLE
        timerTextView?.visibility = View.VISIBLE

        setNavigationConstraints()
        updateController()
    }

    /**
     * Links all four slide edges to the parent with zero margin and hides the controls.
     * onShowNavigation reverses both.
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
        timerTextView?.visibility = View.GONE
        closeButton.visibility = View.GONE
    }

    /**
     * Finishing the show only cancels the countdown, so onTimeOut cannot fire afterwards.
     */
    override fun onSlideShowFinish() {
        onDestroy()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
    }

    private fun initTimer() {
        timerTextView!!.visibility = View.VISIBLE
        timerTextView!!.setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_dark_color))

        val redColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)
        // Multiplying by a Long keeps the product from overflowing Int. For example, 90 seconds
        // gives 90000 ms.
        val millisInFuture = timer * 1000L
        countDownTimer =
            object : CountDownTimer(millisInFuture, COUNTDOWN_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the remainder: 9500 ms left gives 9 seconds, which is
                    // below 10, so the label turns red and reads 00:09. The red colour is never
                    // reset.
                    val seconds = millisUntilFinished / 1000
                    if (seconds < 10) {
                        timerTextView?.setTextColor(redColor)
                    }
                    timerTextView?.text = DateUtils.formatElapsedTime(seconds)
                }

                // Runs once, after the full duration has passed, unless cancel was called first.
                override fun onFinish() {
                    listener.onTimeOut()
                }
            }

        countDownTimer!!.start()
    }

    private fun updateController() {
    }

    /**
     * Starts from a clone of the parent's current constraints, so only the slide's edges are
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
            // On phones the slide ends where the divider starts, which leaves room for the
            // controls. The inflated layout must contain controllerDivider, or the !! throws.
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

        // Tablets get no previous-slide handler, because beforeButton is never looked up there.
        beforeButton?.setOnClickListener {
            listener.showPreviousSlide()
        }
    }

    companion object {
        private const val COUNTDOWN_INTERVAL = 1000L
    }
}
