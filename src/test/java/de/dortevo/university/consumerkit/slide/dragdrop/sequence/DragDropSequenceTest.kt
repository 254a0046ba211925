package de.dortevo.university.consumerkit.slide.dragdrop.sequence

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.dragdrop.ListenerDrags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropSequenceTest {

    /** Sample slide: Wake up, Eat breakfast, Go to school, Go to bed. */
    private fun order(vararg sentences: String): Boolean {
        @Suppress("DEPRECATION")
        val host = ListenerDrags.sampleHost(DragDropSequenceContent::class.java)
        assertTrue("Put the day in order." in host.texts())
        val destination = host.find<ViewGroup>(R.id.containerDestinationGroup)
        val source = host.find<ViewGroup>(R.id.containerSourceGroup).children.map { it as TextView }.toList()
        sentences.forEach { s -> ListenerDrags.drag(source.first { it.text == s }, destination) }
        return ListenerDrags.checkAndFinish(host)
    }

    @Test
    fun orderedSentencesGiveTheAnswer() {
        assertEquals(true, order("Wake up", "Eat breakfast", "Go to school", "Go to bed"))
        assertEquals(false, order("Eat breakfast", "Wake up", "Go to school", "Go to bed"))
    }

    @Test
    fun aSentenceDroppedInTheDestinationTakesThePlaceOfItsDropHeight() {
        @Suppress("DEPRECATION")
        val host = ListenerDrags.sampleHost(DragDropSequenceContent::class.java)
        val destination = host.find<ViewGroup>(R.id.containerDestinationGroup)
        val source = host.find<ViewGroup>(R.id.containerSourceGroup).children.map { it as TextView }.toList()
        fun sentence(s: String) = source.first { it.text == s }
        listOf("Eat breakfast", "Wake up", "Go to school").forEach { ListenerDrags.drag(sentence(it), destination) }
        assertFalse(ListenerDrags.checkEnabled(host))
        ListenerDrags.drag(sentence("Go to bed"), destination)
        ListenerDrags.drag(sentence("Wake up"), destination, y = 0f)
        assertEquals(true, ListenerDrags.checkAndFinish(host))
    }
}
