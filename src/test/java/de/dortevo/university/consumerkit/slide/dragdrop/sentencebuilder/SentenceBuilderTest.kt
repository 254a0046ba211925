package de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder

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
class SentenceBuilderTest {

    /** Sample slide: "The fish can swim" with the extra terms fly and drum. */
    private fun build(vararg words: String): Boolean {
        val host = ListenerDrags.sampleHost(SentenceBuilderContent::class.java)
        assertTrue("Build the sentence." in host.texts())
        val destination = host.find<ViewGroup>(R.id.destinationLayout)
        val source = host.find<ViewGroup>(R.id.sourceLayout).children.map { (it as ViewGroup).getChildAt(0) as TextView }.toList()
        words.forEach { word -> ListenerDrags.drag(source.first { it.text == word }, destination) }
        return ListenerDrags.checkAndFinish(host)
    }

    @Test
    fun builtSentenceGivesTheAnswer() {
        assertEquals(true, build("The", "fish", "can", "swim"))
        assertEquals(false, build("The", "fish", "can", "fly"))
    }

    @Test
    fun aPlacedWordGoesBackToItsBoxOrTradesPlacesWithTheLast() {
        val host = ListenerDrags.sampleHost(SentenceBuilderContent::class.java)
        val destination = host.find<ViewGroup>(R.id.destinationLayout)
        val boxes = host.find<ViewGroup>(R.id.sourceLayout).children.map { it as ViewGroup }.toList()
        fun word(w: String) = boxes.map { it.getChildAt(0) as TextView }.first { it.text == w }
        val fly = word("fly")
        ListenerDrags.drag(fly, destination)
        ListenerDrags.drag(fly, boxes.first { it.childCount == 0 })
        assertFalse(ListenerDrags.checkEnabled(host))
        val swim = word("swim")
        listOf(swim, word("fish"), word("can"), word("The")).forEach { ListenerDrags.drag(it, destination) }
        // Dropped after the last word, the first word trades places with it.
        ListenerDrags.drag(swim, destination)
        assertEquals(true, ListenerDrags.checkAndFinish(host))
    }
}
