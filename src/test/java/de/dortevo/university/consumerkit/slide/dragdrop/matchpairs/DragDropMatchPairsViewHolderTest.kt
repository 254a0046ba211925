package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

import android.view.ViewGroup
import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.dragdrop.textView
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropMatchPairsViewHolderTest {

    // The sample slide 1015, shuffled: sentence and its answer
    private val pairs = listOf("Bees make" to "honey", "Cats drink" to "milk", "Birds build" to "nests")

    /** Drags into each row's drop place the answer [answerFor] picks by the row sentence's index, checks. */
    private fun answer(answerFor: (Int) -> String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1015))
        // Each row adds its drop place, its sentence, its answer's start place and a barrier
        val rows = host.find<ViewGroup>(R.id.contentLayout)
        for (row in 0 until rows.childCount step 4) {
            val sentence = (rows.getChildAt(row + 1) as TextView).text.toString()
            drag(textView(rows, answerFor(pairs.indexOfFirst { it.first == sentence })), rows.getChildAt(row))
        }
        return host.checkAndNext()
    }

    @Test
    fun answersDroppedBesideTheirSentencesAnswerCorrectlyAndSwappedOnesWrongly() {
        assertTrue(answer { pairs[it].second })
        assertFalse(answer { pairs[(it + 1) % pairs.size].second })
    }
}
