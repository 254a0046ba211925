/*
 * Plays the bingo game slide of the sample slideshow to the end. Audio playback is recorded so the
 * test can tell which picture was last called, and each cell's tag holds its picture's id. After
 * one wrong tap, the test taps the called cell every second until the grid fades. It then waits
 * for the single output and checks its answer.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

import androidx.gridlayout.widget.GridLayout
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.lastOf
import de.dortevo.university.consumerkit.slide.only
import de.dortevo.university.consumerkit.slide.recordAudio
import de.dortevo.university.consumerkit.slide.sampleSlideshow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BingoGameTest {

    @Test
    fun markingTheCalledPicturesUntilALineIsFullEndsTheGame() {
        val host = ConsumerViewHost()
        // Recording starts before binding, so audio played as the game starts is captured.
        val played = recordAudio()
        val sample = sampleSlideshow("07_2021_data.json")
        // 16 pictures, shuffled on the grid.
        val bingo = sample.slideList.filterIsInstance<BingoGameContent>().single()
        host.bind(sample.only(bingo, progression = "GAME"))
        val grid = host.find<GridLayout>(R.id.bingoGrid)
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
        assertEquals(16, cells.size)
        // Maps the last played audio file back to one of the bingo items.
        fun called() = played.lastOf(bingo.items, host.activity) { it.audio.file }

        // A cell other than the called picture is not marked.
        host.idle(1000)
        // After the first second one picture has been called, and any cell with another tag counts
        // as wrong.
        val wrong = cells.first { it.tag != called().id }
        host.click(wrong)
        assertNull(wrong.foreground)

        var marked = 0
        // A faded grid (alpha below 1) means the game ended. The count of 16 bounds the loop in
        // case it never does.
        while (grid.alpha == 1f && marked < 16) {
            host.idle(1000)
            host.click(cells.single { it.tag == called().id })
            marked++
        }
        assertTrue("the game ended", grid.alpha < 1f)
        // No output is sent the moment the game ends; it appears only after the 4-second wait.
        assertTrue(host.outputs.isEmpty())
        host.idle(4000)

        val answer = host.outputs.single().answers.single()
        // The sample bingo slide has id 2011, and a won game scores 1.0.
        assertEquals(2011L, answer.slideId)
        assertTrue(answer.correct)
        assertEquals(1.0, answer.score)
    }
}
