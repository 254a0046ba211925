/*
 * Plays two single-answer text slides through the host. The check button stays disabled until an
 * option is picked. Feedback is given through image descriptions: "Correct" for a right pick, and
 * "Wrong" together with "Correct answer, not chosen" for a wrong one.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.text

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultipleChoiceTextTest {

    /**
     * The question's "*fruit*" is emphasis markup and is shown as plain "fruit". Only "Apple",
     * with id 32, is correct.
     */
    private fun slide(id: Long) = MultipleChoiceTextContent(id, true, id.toInt(), emptyList(), emptyList(), "Which is a *fruit*?",
        listOf(SelectableAnswerData(31, false, "Stone"), SelectableAnswerData(32, true, "Apple"), SelectableAnswerData(33, false, "Chair")))

    /** Each option's label is a text view tagged with its id, inflated together with its button. */
    private fun ConsumerViewHost.option(label: String): CompoundButton {
        val views = descendants(view)
        // Collects labels in view order, keeping only text views tagged with a Long, which are the
        // option labels.
        val labels = views.filterIsInstance<TextView>().filter { it.tag is Long }.map { it.text.toString() }
        // The label's position in that order picks the matching button. A missing label gives -1,
        // and the index then throws.
        return views.filterIsInstance<CompoundButton>()[labels.indexOf(label)]
    }

    @Test
    fun theSingleRightOptionIsCorrectAndAWrongOneIsNot() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(1), slide(2)))
        val check = host.find<View>(R.id.checkAnswerButton)
        assertTrue("Which is a fruit?" in host.texts())
        // With nothing picked, the check button starts disabled.
        assertFalse(check.isEnabled)

        host.click(host.option("Apple"))
        assertTrue(check.isEnabled)
        host.click(check)
        // A right pick marks it with the "Correct" description.
        assertTrue("Correct" in host.imageDescriptions())
        host.click(R.id.nextButton)

        host.click(host.option("Stone"))
        host.click(check)
        // A wrong pick shows "Wrong" on it and marks the unpicked right option with "Correct
        // answer, not chosen".
        assertTrue(host.imageDescriptions().containsAll(listOf("Wrong", "Correct answer, not chosen")))
        host.click(R.id.nextButton)

        assertEquals(listOf(1L to true, 2L to false), host.results())
    }
}
