/*
 * Drives the sequence drag-and-drop slide of sample slide 1018 through a Robolectric host. Each
 * test binds a fresh host, takes the sentence views out of the source group and drags them into
 * the destination group with the shared drag helper. It then reads either the check button's state
 * or the verdict from checkAndNext. The tests cover right and wrong orders, a sentence that is
 * dropped again at the top taking the first place, and a lone sentence that is dropped twice
 * staying as the destination's only child.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequence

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
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropSequenceTest {

    /** Sample slide 1018: Wake up, Eat breakfast, Go to school, Go to bed. */
    private fun order(vararg sentences: String): Boolean {
        // A new host per call keeps one answer's drops from carrying over into the next call.
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1018))
        assertTrue("Put the day in order." in host.texts())
        val destination = host.find<ViewGroup>(R.id.containerDestinationGroup)
        // The sentences are copied into a list before any drag. A drag moves a view out of the
        // source group, and re-reading children afterwards would no longer find it there.
        val source = host.find<ViewGroup>(R.id.containerSourceGroup).children.map { it as TextView }.toList()
        // Sentences are dropped in argument order at the default drop position, so the order given
        // is the order the check judges.
        sentences.forEach { s -> drag(source.first { it.text == s }, destination) }
        return host.checkAndNext()
    }

    @Test
    fun orderedSentencesGiveTheAnswer() {
        assertEquals(true, order("Wake up", "Eat breakfast", "Go to school", "Go to bed"))
        // Swapping the first two sentences makes the same four drops give a wrong answer.
        assertEquals(false, order("Eat breakfast", "Wake up", "Go to school", "Go to bed"))
    }

    @Test
    fun aSentenceDroppedInTheDestinationTakesThePlaceOfItsDropHeight() {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1018))
        val destination = host.find<ViewGroup>(R.id.containerDestinationGroup)
        val source = host.find<ViewGroup>(R.id.containerSourceGroup).children.map { it as TextView }.toList()
        // Looks up a sentence in the copied list, so it still finds a view that has already moved
        // to the destination.
        fun sentence(s: String) = source.first { it.text == s }
        // The destination now reads Eat breakfast, Wake up, Go to school.
        listOf("Eat breakfast", "Wake up", "Go to school").forEach { drag(sentence(it), destination) }
        // With one sentence still in the source, the check stays disabled.
        assertFalse(host.checkEnabled())
        drag(sentence("Go to bed"), destination)
        // Dropping Wake up again at y = 0 moves it from second place to the top. The destination
        // becomes Wake up, Eat breakfast, Go to school, Go to bed, which the check accepts.
        drag(sentence("Wake up"), destination, y = 0f)
        assertEquals(true, host.checkAndNext())
    }

    @Test
    fun aLoneSentenceDroppedLowerInTheDestinationStaysThere() {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1018))
        val destination = host.find<ViewGroup>(R.id.containerDestinationGroup)
        val wakeUp = host.find<ViewGroup>(R.id.containerSourceGroup).children.first { (it as TextView).text == "Wake up" }
        drag(wakeUp, destination)
        // A second drop of the same view neither duplicates it nor removes it from the
        // destination.
        drag(wakeUp, destination)
        assertEquals(listOf(wakeUp), destination.children.toList())
    }
}
