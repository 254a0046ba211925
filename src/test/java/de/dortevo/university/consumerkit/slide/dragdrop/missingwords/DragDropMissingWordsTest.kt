/*
 * Fills the gaps of a sample missing-words slide by dragging terms, then checks whether the answer
 * is correct. The right terms in order answer correctly, and an extra term does not.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.missingwords

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropMissingWordsTest {

    /** Sample slide 1020: "The *kitten* sleeps in the *park*." with the extra terms honey and iron. */
    private fun fill(vararg words: String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1020))
        assertTrue(host.texts().containsAll(listOf("kitten", "park", "honey", "iron")))
        // Only the FrameLayout children of the destination are gaps, taken in child order.
        val gaps = host.find<ViewGroup>(R.id.destinationLayout).children.filterIsInstance<FrameLayout>().toList()
        // Each source child is a box whose first child is the term's text.
        val source = host.find<ViewGroup>(R.id.sourceLayout).children.map { (it as ViewGroup).getChildAt(0) as TextView }.toList()
        // The i-th word goes into the i-th gap.
        words.forEachIndexed { i, word -> drag(source.first { it.text == word }, gaps[i]) }
        return host.checkAndNext()
    }

    @Test
    fun filledGapsGiveTheAnswer() {
        assertEquals(true, fill("kitten", "park"))
        // honey is one of the extra terms.
        assertEquals(false, fill("kitten", "honey"))
    }
}
