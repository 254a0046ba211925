/*
 * Answers two image-sentence slides, first with the correct sentence and then with the wrong one,
 * and expects correct and then wrong. It also checks that the question text and the picture's
 * description are shown.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.slide.answer
import de.dortevo.university.consumerkit.slide.choice
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultipleChoiceImageSentenceTest {

    /**
     * Two sentences: "The fish" with id 51 is correct, and "The kitten" with id 52 is wrong. The
     * layout is "WIDE".
     */
    private fun slide(id: Long) = MultipleChoiceImageSentenceContent(id, true, id.toInt(), emptyList(), emptyList(),
        "What swims?", image("fish"),
        listOf(SelectableAnswerData(51, true, "The fish"), SelectableAnswerData(52, false, "The kitten")), SlideProperties("WIDE"))

    @Test
    fun theRightSentenceIsCorrectAndTheOtherIsNot() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(1), slide(2)))
        assertTrue("What swims?" in host.texts())
        assertTrue("fish" in host.imageDescriptions())

        // The answer helper receives the choice view found by its label.
        host.answer(host.choice("The fish"))
        host.answer(host.choice("The kitten"))

        // Results are pairs of slide id and correctness in slide order.
        assertEquals(listOf(1L to true, 2L to false), host.results())
    }
}
