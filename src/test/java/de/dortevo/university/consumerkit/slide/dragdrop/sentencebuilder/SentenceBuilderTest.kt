/*
 * Builds sentences on a sample sentence-builder slide by dragging words from their boxes onto the
 * destination and checking the result. It also moves placed words around: back into a box that was
 * emptied, or again onto the destination.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder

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
class SentenceBuilderTest {

    /** Sample slide 1021: "The fish can swim" with the extra terms fly and drum. */
    private fun build(vararg words: String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1021))
        assertTrue("Build the sentence." in host.texts())
        val destination = host.find<ViewGroup>(R.id.destinationLayout)
        val source = host.find<ViewGroup>(R.id.sourceLayout).children.map { (it as ViewGroup).getChildAt(0) as TextView }.toList()
        // Each word is dropped below every item, so it lands after the words already placed.
        words.forEach { word -> drag(source.first { it.text == word }, destination) }
        return host.checkAndNext()
    }

    @Test
    fun builtSentenceGivesTheAnswer() {
        assertEquals(true, build("The", "fish", "can", "swim"))
        // fly is one of the extra terms.
        assertEquals(false, build("The", "fish", "can", "fly"))
    }

    @Test
    fun aPlacedWordGoesBackToItsBoxOrTradesPlacesWithTheLast() {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1021))
        val destination = host.find<ViewGroup>(R.id.destinationLayout)
        val boxes = host.find<ViewGroup>(R.id.sourceLayout).children.map { it as ViewGroup }.toList()
        // Finds a word by its text among the first children of the boxes.
        fun word(w: String) = boxes.map { it.getChildAt(0) as TextView }.first { it.text == w }
        val fly = word("fly")
        drag(fly, destination)
        // fly goes back to the box it left, which is the only empty one.
        drag(fly, boxes.first { it.childCount == 0 })
        // With no word placed, check stays disabled.
        assertFalse(host.checkEnabled())
        val swim = word("swim")
        // The words are placed in the order swim, fish, can, The.
        listOf(swim, word("fish"), word("can"), word("The")).forEach { drag(it, destination) }
        // Dropped after the last word, the first word trades places with it.
        drag(swim, destination)
        // After the trade the sentence reads The fish can swim.
        assertEquals(true, host.checkAndNext())
    }
}
