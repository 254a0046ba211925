package de.dortevo.university.consumerkit.slide.game.memory

import android.view.View
import android.widget.ViewFlipper
import androidx.gridlayout.widget.GridLayout
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.only
import de.dortevo.university.consumerkit.slide.sampleSlideshow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryGameTest {

    @Test
    fun turningEveryPairEndsTheGameAndMovesOn() {
        val host = ConsumerViewHost()
        val sample = sampleSlideshow("07_2021_data.json")
        // Four pictures to match with their words, shown first as a preview.
        host.bind(sample.only(sample.slideList.filterIsInstance<MemoryGameContent>().single(), progression = "GAME"))
        host.idle(3000) // the preview turns the cards back
        val grid = host.find<GridLayout>(R.id.memoryGrid)
        val cards = (0 until grid.childCount).map { grid.getChildAt(it) as ViewFlipper }
        assertEquals(8, cards.size)
        fun turn(card: ViewFlipper) = host.click(card.findViewById<View>(R.id.coverImageView))
        fun pair(id: Long) = cards.filter { it.tag == id }

        // A wrong pair turns back.
        turn(pair(1)[0])
        turn(pair(2)[0])
        host.idle(1000)
        assertEquals(listOf(0, 0), listOf(pair(1)[0].displayedChild, pair(2)[0].displayedChild))

        for (id in 1L..4L) {
            pair(id).forEach { turn(it) }
            host.idle(1000)
        }
        // Matched cards keep their face up: their cover is gone, so they can't be turned again.
        assertFalse(cards.any { it.findViewById<View>(R.id.coverImageView).isShown })
        assertTrue(host.outputs.isEmpty())
        host.idle(1500)

        val answer = host.outputs.single().answers.single()
        assertEquals(2010L, answer.slideId)
        assertTrue(answer.correct)
        assertEquals(1.0, answer.score)
    }
}
