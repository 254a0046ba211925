/*
 * Tests the countdown of QuizSlideNavigation under Robolectric. navigation() builds a slide layout
 * inside a consumer layout that becomes the activity's content. It passes a Quiz listener whose
 * only effect is to count onTimeOut calls in timeOuts. Time moves only when idle() advances the
 * main looper's clock, so each assertion sees the timer exactly that many milliseconds later.
 * JUnit makes a new instance for each test method, so each test gets its own activity and a count
 * starting at 0.
 */
package de.dortevo.university.consumerkit.slidenavigation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import de.dortevo.university.consumerkit.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuizSlideNavigationTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private var timeOuts = 0

    private fun navigation(seconds: Int): Pair<QuizSlideNavigation, ConstraintLayout> {
        val consumerLayout = ConstraintLayout(activity)
        val slideLayout = ConstraintLayout(activity).apply { id = View.generateViewId() }
        consumerLayout.addView(slideLayout)
        activity.setContentView(consumerLayout)
        val listener = object : NavigationController.Quiz {
            override fun close() {}
            override fun showPreviousSlide() {}
            override fun onTimeOut() {
                timeOuts++
            }
        }
        return QuizSlideNavigation(slideLayout, listener, seconds, 3) to consumerLayout
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun timerCountsDownTurnsRedAndTimesOutOnce() {
        val timer = navigation(12).second.findViewById<TextView>(R.id.timerTextView)
        // idle(0) runs what is already posted without moving the clock, so the full 12 seconds
        // show as 00:12 in the dark color.
        idle(0)
        assertEquals("00:12", timer.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.consumer_kit_dark_color), timer.currentTextColor)
        // After 3000 ms the display reads 00:09 and the text color has switched from the dark
        // color to dark red.
        idle(3000)
        assertEquals("00:09", timer.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.consumer_kit_dark_red), timer.currentTextColor)
        // 3000 + 9000 = 12000 ms brings the count to zero and gives one timeout; 20 more seconds
        // must not fire a second one.
        idle(9000)
        assertEquals(1, timeOuts)
        idle(20000)
        assertEquals(1, timeOuts)
    }

    @Test
    fun finishedOrUntimedQuizNeverTimesOut() {
        // A 2-second quiz finished through onSlideShowFinish and a 0-second quiz must both leave
        // timeOuts at 0 after 5 seconds, and the 0-second quiz hides its timer.
        navigation(2).first.onSlideShowFinish()
        val untimed = navigation(0).second.findViewById<TextView>(R.id.timerTextView)
        idle(5000)
        assertEquals(0, timeOuts)
        assertEquals(View.GONE, untimed.visibility)
    }
}
