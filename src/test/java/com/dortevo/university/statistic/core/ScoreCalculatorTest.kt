/*
 * Checks three things: the weighted scaled score and answer counts from ScoreCalculator, the
 * fifths grade from the calculation type, and the grade bands in GradeCalculator. The first two
 * tests share one list of three slides. One has given points, one is wrong with no points, and one
 * is correct with no points.
 */
package com.dortevo.university.statistic.core

import com.dortevo.university.statistic.core.dto.CalculationType
import com.dortevo.university.statistic.core.dto.SlideScore
import com.dortevo.university.statistic.core.dto.SlideshowScore
import com.dortevo.university.statistic.core.grade.calculator.GradeCalculator
import org.junit.Assert.assertEquals
import org.junit.Test

class ScoreCalculatorTest {

    /**
     * Worked sums: 2 * 2 + 0 + 1 * 1 = 5 points reached of 2 * 2 + 1 * 1 + 1 * 1 = 6 possible, so
     * 5/6 ≈ 0.83.
     */
    private val markedSlides = listOf(
        SlideScore(correct = true, points = 2.0, maxPoints = 2.0, weight = 2.0),
        SlideScore(correct = false, points = null, maxPoints = 1.0, weight = 1.0),
        SlideScore(correct = true, points = null, maxPoints = 1.0, weight = 1.0)
    )

    @Test
    fun weightedScaledScoreCountsAndGrade() {
        val result = ScoreCalculator().calculate(SlideshowScore(markedSlides, CalculationType.DEFAULT))

        // (2 * 2 + 0 + 1) of (2 * 2 + 1 + 1) points
        assertEquals(5.0 / 6.0, result.scaledScore, 1e-9)
        assertEquals(2, result.correctAnswersCount)
        assertEquals(3, result.totalAnswersCount)
        // 0.83 is just past the 80 % where DEFAULT starts grading, so it lands in the lowest
        // passing fifth.
        assertEquals(1, result.score)
    }

    @Test
    fun quizGradesFromLowerBands() {
        val result = ScoreCalculator().calculate(SlideshowScore(markedSlides, CalculationType.QUIZ))

        // The same 0.83 under QUIZ, which grades from 60 %, lands in fifth 3.
        assertEquals(3, result.score)
    }

    @Test
    fun noMarkedSlidesGiveAnEmptyResult() {
        val result = ScoreCalculator().calculate(SlideshowScore(emptyList(), CalculationType.DEFAULT))

        // possible is 0 here, so the else branch gives 0.0 rather than 0.0 / 0.0, which would be
        // NaN.
        assertEquals(0.0, result.scaledScore, 0.0)
        assertEquals(0, result.score)
        assertEquals(0, result.totalAnswersCount)
    }

    @Test
    fun fifthsBandsDifferByCalculationType() {
        val grades = GradeCalculator()

        // 0.65 is below DEFAULT's 80 % start but above QUIZ's 60 %, so only QUIZ grades it.
        assertEquals(0, grades.scoreToFifths(CalculationType.DEFAULT, 0.65))
        assertEquals(1, grades.scoreToFifths(CalculationType.QUIZ, 0.65))
        assertEquals(4, grades.scoreToFifths(CalculationType.DEFAULT, 0.97))
        assertEquals(4, grades.scoreToFifths(CalculationType.QUIZ, 0.97))
        // Here 1.0 reaches 5, while 0.97 stays at 4 for both types.
        assertEquals(5, grades.scoreToFifths(CalculationType.DEFAULT, 1.0))
        assertEquals(0, grades.scoreToFifths(CalculationType.QUIZ, 0.59))
    }
}
