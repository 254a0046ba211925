/*
 * Takes the sample's pick-answer slide and a copy of it, answers the first right and the second
 * wrong, and lets the quiz time run out. The single output then holds both answers, with scores
 * and correctness.
 */
package de.dortevo.university.consumerkit.slide.quiz.pickanswer

import android.widget.CompoundButton
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import de.dortevo.university.consumerkit.slide.only
import de.dortevo.university.consumerkit.slide.sampleSlideshow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickAnswerTest {

    @Test
    fun pickingAnAnswerMovesOnAndScoresIt() {
        val host = ConsumerViewHost()
        val sample = sampleSlideshow("07_2021_data.json")
        val slide = sample.slideList.filterIsInstance<PickAnswerContent>().single()
        // The copy gets id 2 and the next order so that it follows the sample slide.
        host.bind(sample.only(slide, slide.copy(slideId = 2, order = slide.order + 1)))
        // Clicks the one compound button whose text matches; single throws on zero or several
        // matches.
        fun pick(text: String) = host.click(descendants(host.view).filterIsInstance<CompoundButton>().single { it.text == text })

        // "a drum" is the right pick for the sample slide, as its score of 1.0 below shows.
        pick("a drum")
        pick("a fish")
        host.idle(120_000) // the quiz time runs out while the wrong slide is asked again

        val answers = host.outputs.single().answers
        // Scores come back as 1.0 for the right pick and 0.0 for the wrong one, listed in slide
        // order.
        assertEquals(listOf(2007L to 1.0, 2L to 0.0), answers.map { it.slideId to it.score })
        assertEquals(listOf(true, false), answers.map { it.correct })
    }
}
