/*
 * Plays two simple dialog slides with start and end images. The answer's parts fill the gaps of
 * the dialog line, and the speakers are placed according to chatStartSide. Choosing the whole
 * answer scores correct; choosing an extra term scores wrong.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple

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
class DialogMultipleChoiceTest {

    /**
     * imagesCount 2 goes with both a start and an end image. The validator test shows that the end
     * image may only be left out with a single image.
     */
    private fun slide(id: Long) = DialogMultipleChoiceContent(id, true, id.toInt(), emptyList(), emptyList(),
        startImage = image("kitten"), imagesCount = 2, dialogSentences = listOf("How are you?", "I am $1, $2."),
        answer = "fine|thanks", additionalTerms = listOf("blue|late", "sad"), endImage = image("giraffe"),
        chatStartSide = ChatSide.RIGHT)

    @Test
    fun theAnswerFillsTheDialogGapsAndOnlyItIsCorrect() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(1), slide(2)))
        assertTrue(host.texts().containsAll(listOf("How are you?", "I am ... , ... .", "fine,thanks", "blue,late", "sad")))
        // on a phone the two speakers are shown in the bubbles, the first one on the right
        assertEquals(listOf("giraffe", "kitten"), host.imageDescriptions().take(2))

        host.click(host.choice("fine,thanks"))
        host.click(R.id.checkAnswerButton)
        // After checking, the gaps take "fine" and "thanks" in order.
        assertTrue("I am fine, thanks." in host.texts())
        host.click(R.id.nextButton)

        host.click(host.choice("sad"))
        host.click(R.id.checkAnswerButton)
        host.click(R.id.nextButton)

        // Only the answer counts as correct; the extra term "sad" scores wrong.
        assertEquals(listOf(1L to true, 2L to false), host.results())
    }
}
