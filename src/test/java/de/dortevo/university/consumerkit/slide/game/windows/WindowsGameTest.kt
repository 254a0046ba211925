/*
 * Plays the windows game slide of the sample slideshow: nine windows on a grid, two opened per
 * round, one showing the picture whose audio was just played. openWindows waits for a round to
 * start and returns the open windows with the called one first, using each window's tag as the
 * picture id. Three rounds tap the called window, the fourth taps the other one and the fifth taps
 * nothing, so the score is 3.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import android.view.View
import androidx.gridlayout.widget.GridLayout
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.lastOf
import de.dortevo.university.consumerkit.slide.only
import de.dortevo.university.consumerkit.slide.recordAudio
import de.dortevo.university.consumerkit.slide.sampleSlideshow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowsGameTest {

    @Test
    fun pointsCountTheRoundsWhoseCalledWindowWasTapped() {
        val host = ConsumerViewHost()
        val played = recordAudio()
        val sample = sampleSlideshow("07_2021_data.json")
        // Five rounds of pictures, each window open for 5 seconds.
        val game = sample.slideList.filterIsInstance<WindowsGameContent>().single()
        host.bind(sample.only(game, progression = "GAME"))
        val grid = host.find<GridLayout>(R.id.windowsGrid)
        // The grey background view inside each cell is the tappable window.
        val windows = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(R.id.greyBackgroundView) }
        assertEquals(9, windows.size)
        // The called picture is heard, then two windows open: the called one first.
        fun openWindows(): List<View> {
            // 1000 ms plus 400 ms lets the called audio play and the windows open.
            host.idle(1000 + 400L)
            val called = played.lastOf(game.items, host.activity) { it.audio.file }.id
            // Open windows are enabled and tagged. sortedBy puts false before true, so the window
            // whose tag equals the called id comes first.
            return windows.filter { it.isEnabled && it.tag != null }.sortedBy { it.tag != called }
        }

        repeat(3) {
            val open = openWindows()
            assertEquals(2, open.size)
            host.click(open[0])
            // Waits 600 ms so the next round can begin.
            host.idle(600)
        }
        // Round 4: the other window; round 5: no tap until the opening time is over.
        host.click(openWindows()[1])
        host.idle(600)
        openWindows()
        // The fifth round's windows stay untapped for 5 seconds, and the output only arrives after
        // a further 2.5 seconds.
        host.idle(5000)
        assertTrue(host.outputs.isEmpty())
        host.idle(2500)

        val answer = host.outputs.single().answers.single()
        // The sample windows slide has id 2012; three hits out of five rounds give a score of 3
        // and still count as correct.
        assertEquals(2012L, answer.slideId)
        assertTrue(answer.correct)
        assertEquals(3.0, answer.score)
    }
}
