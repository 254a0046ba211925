/*
 * Tests the sequence-ranking drag-and-drop slide in its ranking and sequence layouts, and then its
 * content validator. In the ranking layout of sample slide 1019, each destination slot is a
 * ViewGroup holding one word view, and a drop onto a slot swaps the two slots' words. rank()
 * therefore reorders by dragging the wanted word into each slot in turn. The sequence layout is
 * built directly from DragDropSequenceRankingContent: the fixed card starts in its slot, and the
 * other cards wait in the source group until they are dropped into empty slots.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.checkEnabled
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropSequenceRankingTest {

    /** Sample slide 1019, RANKING: eye (fixed), head, giraffe, building; each drop swaps two slots. */
    private fun rank(vararg words: String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1019))
        assertTrue("Rank from smallest to biggest." in host.texts())
        // Only ViewGroup children count as slots.
        val slots = host.find<ViewGroup>(R.id.containerDestinationGroup).children.filterIsInstance<ViewGroup>().toList()
        // The slot's child is re-read on every call, because each swap changes which word view a
        // slot holds.
        fun word(i: Int) = slots[i].getChildAt(0) as TextView
        // Swaps slots 1 and 2 before ordering, so at least one drop has happened even when the
        // slide already shows the wanted order.
        drag(word(1), slots[2])
        // For each target index i, finds the slot now holding word w and drags it onto slot i
        // unless it is already there. Each drop swaps, so slots before i stay settled. For
        // example, eye, giraffe, head, building with head wanted at 1 swaps slots 2 and 1 to give
        // eye, head, giraffe, building.
        words.forEachIndexed { i, w -> slots.indices.first { word(it).text.toString() == w }.let { if (it != i) drag(word(it), slots[i]) } }
        return host.checkAndNext()
    }

    @Test
    fun rankedWordsGiveTheAnswer() {
        assertEquals(true, rank("eye", "head", "giraffe", "building"))
        // Swapping head and giraffe yields a wrong ranking.
        assertEquals(false, rank("eye", "giraffe", "head", "building"))
    }

    @Test
    fun sequenceLayoutKeepsTheFixedCardAndTakesTheOthersIntoEmptyPlaces() {
        // Four cards with index 1 fixed, in the SEQUENCE layout.
        val content = DragDropSequenceRankingContent(5, true, 0, emptyList(), emptyList(), "Order",
            listOf("a", "b", "c", "d"), listOf(1), DragDropSequenceRankingContent.SEQUENCE)
        val host = ConsumerViewHost().bind(ConsumerViewHost.inputData("INTERACTION", content))
        val slots = host.find<ViewGroup>(R.id.containerDestinationGroup).children.filterIsInstance<ViewGroup>().toList()
        val source = host.find<ViewGroup>(R.id.containerSourceGroup)
        fun card(w: String) = source.children.map { (it as ViewGroup).getChildAt(0) as TextView }.first { it.text.toString() == w }
        // The fixed card b is already in slot 1 before any drag.
        assertEquals("b", (slots[1].getChildAt(0) as TextView).text.toString())
        val a = card("a")
        // The view of a is kept because after this drop it lives in slot 2, not in the source.
        drag(a, slots[2])
        drag(card("c"), slots[0])
        // With slot 3 still empty, the check stays disabled.
        assertFalse(host.checkEnabled())
        drag(card("d"), slots[3])
        // a, now in slot 2, dropped on slot 0 trades places with c, giving a, b, c, d, which the
        // check accepts.
        drag(a, slots[0])
        assertEquals(true, host.checkAndNext())
    }

    @Test
    fun atLeastTwoCardsMustBeMovable() {
        fun broken(sentences: Int, fixed: List<Int>) = DragDropSequenceRankingContentValidator(
            DragDropSequenceRankingContent(5, true, 0, emptyList(), emptyList(), "", List(sentences) { "s$it" }, fixed, "RANKING")
        ).isValidationBroken()
        // Four cards with two fixed leave two movable, which is valid.
        assertFalse(broken(4, listOf(0, 1)))
        // Three of four fixed leave one movable card, and an empty sentence list is broken as
        // well.
        assertTrue(broken(4, listOf(0, 1, 2)))
        assertTrue(broken(0, emptyList()))
    }
}
