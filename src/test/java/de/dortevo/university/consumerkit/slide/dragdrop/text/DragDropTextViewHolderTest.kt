/*
 * Tests the text drag-and-drop slide of sample slide 1011, whose three sentences are shuffled,
 * each shown above its own destination layout. answer() reads which sentence each text view shows
 * and maps it to its index in words. It then drags the word that wordFor picks for that index
 * under the sentence and checks.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.text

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
class DragDropTextViewHolderTest {

    // The sample slide 1011, shuffled: sentence and its word
    private val words = listOf("A bird can" to "fly", "A fish can" to "swim", "A dog can" to "bark")

    /** Drags under each sentence the word [wordFor] picks by the sentence's index, checks, gives the output's verdict. */
    private fun answer(wordFor: (Int) -> String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1011))
        listOf(
            R.id.firstText to R.id.firstDestinationLayout,
            R.id.secondText to R.id.secondDestinationLayout,
            R.id.thirdText to R.id.thirdDestinationLayout
        ).forEach { (sentence, destination) ->
            val index = words.indexOfFirst { it.first == host.find<TextView>(sentence).text.toString() }
            // The word's view is found by its text anywhere in the slide. Matching by sentence
            // text is needed because the shuffle breaks any link between layout position and list
            // order.
            drag(textView(host.view, wordFor(index)), host.find(destination))
        }
        return host.checkAndNext()
    }

    @Test
    fun wordsDraggedUnderTheirSentencesAnswerCorrectlyAndSwappedOnesWrongly() {
        assertTrue(answer { words[it].second })
        // Shifting by one gives index 0 swim, 1 bark and 2 fly (wrapped by the modulo), so every
        // sentence gets a wrong word.
        assertFalse(answer { words[(it + 1) % words.size].second })
    }
}
