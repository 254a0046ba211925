package de.dortevo.university.consumerkit.slide.dragdrop.sortwords

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.dragdrop.ListenerDrags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropSortWordsTest {

    /** Sample slide: Animals giraffe, kitten, fish; Things guitar, drum, iron. */
    private fun sortInto(animals: Set<String>): Boolean {
        val host = ListenerDrags.sampleHost(DragDropSortWordsContent::class.java)
        assertTrue(host.texts().containsAll(listOf("Animals", "Things")))
        val source = host.find<ViewGroup>(R.id.containerSourceGroup)
        source.children.map { it as TextView }.toList().forEach {
            val group = if (it.text in animals) R.id.containerStartGroup else R.id.containerEndGroup
            ListenerDrags.drag(it, host.find(group))
        }
        return ListenerDrags.checkAndFinish(host)
    }

    @Test
    fun sortedWordsGiveTheAnswer() {
        assertEquals(true, sortInto(setOf("giraffe", "kitten", "fish")))
        assertEquals(false, sortInto(setOf("giraffe", "kitten", "fish", "drum")))
    }

    @Test
    fun checkWaitsForAnEmptySourceAndAWordCanGoBack() {
        val host = ListenerDrags.sampleHost(DragDropSortWordsContent::class.java)
        val source = host.find<ViewGroup>(R.id.containerSourceGroup)
        val start = host.find<ViewGroup>(R.id.containerStartGroup)
        val words = source.children.toList()
        words.dropLast(1).forEach { ListenerDrags.drag(it, start) }
        assertFalse(ListenerDrags.checkEnabled(host))
        ListenerDrags.drag(words.last(), start)
        assertTrue(ListenerDrags.checkEnabled(host))
        ListenerDrags.drag(words.first(), source)
        assertFalse(ListenerDrags.checkEnabled(host))
        assertEquals(listOf(words.first()), source.children.toList())
    }
}
