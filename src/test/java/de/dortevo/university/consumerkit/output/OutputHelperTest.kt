/*
 * Checks how OutputHelper turns answers and slideshow input into output for the default,
 * presentation and quiz modes. Each test builds a new helper from the same three narration slides
 * and two answers, and the default-mode test collects the errors ConsumerLog reports.
 */
package de.dortevo.university.consumerkit.output

import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.ConsumerViewJobsTest.Companion.narration
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.log.exceptions.ScoreException
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OutputHelperTest {
    /**
     * Only slide 1 has a score weight: weight 2, max score 3.
     */
    private val input = inputData("QUIZ", narration(1, "a"), narration(2, "b"), narration(3, "c"))
        .copy(slideshowScoreWeights = listOf(SlideScoreWeight(slideId = 1, weight = 2.0, maxScore = 3.0)))
    /**
     * Slide 2 is left unanswered.
     */
    private val answers = listOf(Answer(1, "x", isCorrect = false, score = 0.5), Answer(3, "y", isCorrect = true, score = 1.0))
    private val started = Date(1000)

    /**
     * Runs after each test, since one test sets an exception listener on ConsumerLog.
     */
    @After
    fun release() = ConsumerLog.release()

    @Test
    fun defaultOutputTakesTheWeightsAndLogsMissingOnes() {
        val errors = mutableListOf<RuntimeException>()
        ConsumerLog.setExceptionListener { errors += it }
        val output = OutputHelper(answers, input).getDefaultOutput(started)
        assertEquals(7L to 8L, output.slideshowId to output.contentUnitId)
        assertEquals(started, output.startedAt)
        // Slide 1 takes max score 3.0 and weight 2.0 from its entry, and slide 3, which has no
        // entry, gets 1.0 for both.
        assertEquals(
            listOf(SlideAnswer(1, answers[0].answeredAt, 3.0, 2.0, false, 0.5), SlideAnswer(3, answers[1].answeredAt, 1.0, 1.0, true, 1.0)),
            output.answers
        )
        // The missing weight of slide 3 is reported once, as a ScoreException.
        assertTrue(errors.single() is ScoreException)
    }

    @Test
    fun presentationOutputMarksEveryAnswerCorrectWithoutScore() {
        val output = OutputHelper(answers, input).getPresentationOutput(started)
        assertEquals(listOf(true to null, true to null), output.answers.map { it.correct to it.score })
    }

    @Test
    fun quizOutputFillsUnansweredSlidesAsWrong() {
        val output = OutputHelper(answers, input).getQuizOutput(started)
        // Answered slides come first in answer order, and the unanswered slide 2 is added after
        // them.
        assertEquals(listOf(1L, 3L, 2L), output.answers.map { it.slideId })
        assertEquals(SlideAnswer(2, output.answers[2].answeredAt, correct = false), output.answers[2])

        val all = answers + Answer(2, "z", isCorrect = true)
        // With slide 2 answered last, the order follows the answer list.
        assertEquals(listOf(1L, 3L, 2L), OutputHelper(all, input).getQuizOutput(started).answers.map { it.slideId })
        assertEquals(true, OutputHelper(all, input).getQuizOutput(started).answers[2].correct)
    }
}
