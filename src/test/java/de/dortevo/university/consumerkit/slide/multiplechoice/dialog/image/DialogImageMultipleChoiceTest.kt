/*
 * Plays two image-dialog slides: the picture is shown with its description, and the gapped
 * sentence is answered with the right term and then with a wrong one. The results must read
 * correct, then wrong.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.choice
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogImageMultipleChoiceTest {

    /**
     * The answer "it" fills "$1" at the start of the second sentence; "she" and "we" are the extra
     * terms.
     */
    private fun slide(id: Long) = DialogImageMultipleChoiceContent(id, true, id.toInt(), emptyList(), emptyList(),
        image("fish"), listOf("What is that?", "$1 is a fish."), "it", listOf("she", "we"), ChatSide.LEFT)

    @Test
    fun theAnswerAboutThePictureIsCorrectAndAnotherIsNot() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(1), slide(2)))
        assertTrue("fish" in host.imageDescriptions())
        // Before checking, the gap is shown as "...".
        assertTrue(host.texts().containsAll(listOf("What is that?", "... is a fish.")))

        host.click(host.choice("it"))
        host.click(R.id.checkAnswerButton)
        // The filled sentence is expected with a capital letter, "It is a fish.", because the gap
        // opens the sentence.
        assertTrue("It is a fish." in host.texts())
        host.click(R.id.nextButton)

        host.click(host.choice("we"))
        host.click(R.id.checkAnswerButton)
        host.click(R.id.nextButton)

        // Results are pairs of slide id and correctness in slide order.
        assertEquals(listOf(1L to true, 2L to false), host.results())
    }
}
