/*
 * Tests the sort-words drag-and-drop slide of sample slide 1017. Words start in the source group
 * and are dragged either into a start group or into an end group. sortInto sends each word in the
 * given set to the start group and every other word to the end group, then reports the check
 * verdict. The second test covers when the check button is enabled and dragging a word back into
 * the source.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sortwords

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
class DragDropSortWordsTest {

    /** Sample slide 1017: Animals giraffe, kitten, fish; Things guitar, drum, iron. */
    private fun sortInto(animals: Set<String>): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1017))
        assertTrue(host.texts().containsAll(listOf("Animals", "Things")))
        val source = host.find<ViewGroup>(R.id.containerSourceGroup)
        // The source words are copied into a list first, since each drag takes a word out of the
        // source group.
        source.children.map { it as TextView }.toList().forEach {
            // Set membership picks the start group; every word not in the set goes to the end
            // group.
            val group = if (it.text in animals) R.id.containerStartGroup else R.id.containerEndGroup
            drag(it, host.find(group))
        }
        return host.checkAndNext()
    }

    @Test
    fun sortedWordsGiveTheAnswer() {
        assertEquals(true, sortInto(setOf("giraffe", "kitten", "fish")))
        // Adding drum to the animals puts one thing in the wrong group, and the answer becomes
        // wrong.
        assertEquals(false, sortInto(setOf("giraffe", "kitten", "fish", "drum")))
    }

    @Test
    fun checkWaitsForAnEmptySourceAndAWordCanGoBack() {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1017))
        val source = host.find<ViewGroup>(R.id.containerSourceGroup)
        val start = host.find<ViewGroup>(R.id.containerStartGroup)
        val words = source.children.toList()
        // Every word but the last goes to the start group, so the source is not yet empty.
        words.dropLast(1).forEach { drag(it, start) }
        assertFalse(host.checkEnabled())
        drag(words.last(), start)
        // The check is enabled once the source is empty, even with every word in one group, so
        // enabling does not judge correctness.
        assertTrue(host.checkEnabled())
        // Dragging a word back into the source disables the check again and leaves that word as
        // the source's only child.
        drag(words.first(), source)
        assertFalse(host.checkEnabled())
        assertEquals(listOf(words.first()), source.children.toList())
    }
}
