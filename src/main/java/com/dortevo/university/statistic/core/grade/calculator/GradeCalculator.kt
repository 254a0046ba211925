/*
 * Turns a score into a grade from 0 to 5 through one of two band-based calculators kept for reuse.
 */
package com.dortevo.university.statistic.core.grade.calculator

import com.dortevo.university.statistic.core.dto.CalculationType

class GradeCalculator {

    private val defaultCalculator = DefaultFifthGradeCalculator()
    private val quizCalculator = QuizFifthGradeCalculator()

    fun scoreToFifths(calculationType: CalculationType, score : Double) : Int {
        // Only QUIZ uses the quiz bands; every other calculation type uses the default bands.
        return if (calculationType == CalculationType.QUIZ)
            quizCalculator.scoreToFifths(score)
        else
            defaultCalculator.scoreToFifths(score)
    }

}
