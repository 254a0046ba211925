/*
 * Runs two complete-sentence slides through the host. The first slide is answered with the whole
 * answer, which fills both gaps. The second is answered with an extra term. The results must come
 * back correct and then wrong.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.completesentence

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.choice
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompleteSentenceTest {

    /**
     * The answer "went|home" has one part per gap in the question "I $1 $2.". The extra term
     * "go|house" also has two parts, while "stay" has one.
     */
    private fun slide(id: Long) = CompleteSentenceContent(id, true, id.toInt(), emptyList(), emptyList(),
        answer = "went|home", additionalTerms = listOf("go|house", "stay"), properties = SlideProperties("WITH_TEXT"),
        text = "Yesterday evening", question = "I $1 $2.")

    @Test
    fun theWholeAnswerFillsTheGapsAndIsTheOnlyCorrectChoice() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(1), slide(2)))
        // Each gap is shown as "...", so "I $1 $2." reads "I ... ... .". Choices show their parts
        // joined by commas, for example "went,home".
        assertTrue(host.texts().containsAll(listOf("Yesterday evening", "I ... ... .", "went,home", "go,house", "stay")))

        host.click(host.choice("went,home"))
        host.click(R.id.checkAnswerButton)
        assertTrue("I went home." in host.texts())
        host.click(R.id.nextButton)

        host.click(host.choice("go,house"))
        host.click(R.id.checkAnswerButton)
        host.click(R.id.nextButton)

        // Results are pairs of slide id and correctness in slide order.
        assertEquals(listOf(1L to true, 2L to false), host.results())
    }
}
