package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import android.view.ViewGroup
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.dragdrop.textView
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropCrosswordViewHolderTest {

    /**
     * Sample slide 1016 (cat across, car and tea down; "c" and the last "a" fixed) cut to its three
     * rows of nine cells (a grid that is not square): drags [letters] into the five open cells in
     * reading order, checks.
     */
    private fun answer(letters: String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1016) {
            val elements = it.getJSONObject("crosswords").getJSONArray("elements")
            it.getJSONObject("crosswords").put("elements", JSONArray((0..2).map { y -> elements.get(y) }))
        })
        // The grid holds the cells in reading order: c, a, t / a, e / r, a
        val cells = host.find<ViewGroup>(R.id.crosswordGrid)
        assertEquals(7, cells.childCount)
        letters.forEachIndexed { i, letter ->
            drag(textView(host.find(R.id.lettersGrid), letter.toString()), cells.getChildAt(i + 1))
        }
        return host.checkAndNext()
    }

    @Test
    fun lettersInTheirCellsAnswerCorrectlyAndSwappedOnesWrongly() {
        assertTrue(answer("ataer"))
        assertFalse(answer("atare"))
    }
}
