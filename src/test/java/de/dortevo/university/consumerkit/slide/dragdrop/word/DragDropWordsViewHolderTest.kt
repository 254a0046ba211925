/*
 * Tests the word drag-and-drop slide of sample slide 1013. Its sentence layout holds four slots,
 * the first already holding the fixed word, and words are dragged from the source layout into
 * slots 1 to 3 before checking.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.word

import android.view.ViewGroup
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.dragdrop.textView
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropWordsViewHolderTest {

    /** Sample slide 1013 ("I play the guitar", "I" fixed, "drum" and "eat" extra): drags [words] into slots 1 to 3, checks. */
    private fun answer(vararg words: String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1013))
        val sentence = host.find<ViewGroup>(R.id.destinationLayout)
        // The four slots are the fixed word plus three to fill.
        assertEquals(4, sentence.childCount)
        // i + 1 skips the fixed slot 0. Each word is found by its text inside the source layout
        // only.
        words.forEachIndexed { i, word -> drag(textView(host.find(R.id.sourceLayout), word), sentence.getChildAt(i + 1)) }
        return host.checkAndNext()
    }

    @Test
    fun sentenceOfTheRightWordsAnswersCorrectlyAndOneWithAnExtraWordWrongly() {
        assertTrue(answer("play", "the", "guitar"))
        // The extra word drum in place of guitar gives a wrong answer.
        assertFalse(answer("play", "the", "drum"))
    }
}
