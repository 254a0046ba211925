/*
 * Covers two ways a slide can fall back. Content that no view holder takes shows a placeholder
 * that finishes on its own after five seconds. Content its validator rejects shows a message
 * naming the content, reports a SlideDataNotValidException and waits for the next button. Both
 * fallbacks produce one output with no answers.
 */
package de.dortevo.university.consumerkit.slide.noslide

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.log.exceptions.SlideDataNotValidException
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoSlideTest {

    /** Content that no view holder takes. */
    private data class UnknownContent(override val slideId: Long, override val order: Int = 0,
                                      override val requiresAnswer: Boolean = true) : BaseContent

    @Test
    fun contentNoHolderTakesShowsThePlaceholderThatMovesOnByItselfWithoutAnAnswer() {
        // An unknown content type under "GAME" mode.
        val host = ConsumerViewHost().bind(inputData("GAME", UnknownContent(71)))

        assertTrue("This slide cannot be shown." in host.texts())
        // At 4,900 ms nothing has been emitted yet.
        host.idle(4_900)
        assertTrue(host.outputs.isEmpty())

        // After 100 ms more, at 5,000 ms in total, exactly one output appears, holding no answers.
        host.idle(100)
        assertEquals(emptyList<Any>(), host.outputs.single().answers)
    }

    @Test
    fun contentItsValidatorRejectsShowsTheValidationMessageAndIsReported() {
        // A single option falls below the two that the text validator requires, as the sweep in
        // the validator test shows.
        val oneOption = MultipleChoiceTextContent(72, true, 0, emptyList(), emptyList(), "Pick",
            listOf(SelectableAnswerData(1, true, "Only")))
        val host = ConsumerViewHost().bind(inputData("INTERACTION", oneOption))

        // The message starts with a fixed prefix and ends with the content's slideId, here 72.
        assertTrue(host.texts().first().startsWith("Content data not valid for:"))
        assertTrue(host.texts().first().endsWith("slideId=72"))
        // Exactly one exception is reported, and it is the validation one.
        assertTrue(host.exceptions.single() is SlideDataNotValidException)

        host.click(R.id.nextButton)
        // The rejected slide records no answer when left.
        assertEquals(emptyList<Any>(), host.outputs.single().answers)
    }
}
