package de.dortevo.university.consumerkit.slide.dragdrop.letters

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
class DragDropLettersViewHolderTest {

    /** Sample slide 1014 ("kitten", "k" fixed, "a" and "o" extra): drags the keys [letters] into slots 1 to 5, checks. */
    private fun answer(letters: String): Boolean {
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1014))
        val word = host.find<ViewGroup>(R.id.destinationLayout)
        assertEquals(6, word.childCount)
        // A key stays on the keyboard when its letter is dragged, so "t" serves twice
        letters.forEachIndexed { i, letter ->
            drag(textView(host.find(R.id.keyboardLayout), letter.toString()), word.getChildAt(i + 1))
        }
        return host.checkAndNext()
    }

    @Test
    fun lettersOfTheWordAnswerCorrectlyAndAnExtraLetterWrongly() {
        assertTrue(answer("itten"))
        assertFalse(answer("ittan"))
    }
}
