/*
 * Maps a score fraction to a grade from 0 to 5, using ten-point percentage bands that start at 60
 * percent.
 */
package com.dortevo.university.statistic.core.grade.calculator

internal class QuizFifthGradeCalculator {

    fun scoreToFifths(score : Double) : Int {
        // For example, 0.75 becomes 75 and grade 2, while anything below 0.6 or above 1.0 gives 0.
        val percentage = (score*100).toInt()
        with(percentage) {
            when {
                60 <= this && 70 > this -> return 1
                70 <= this && 80 > this -> return 2
                80 <= this && 90 > this -> return 3
                90 <= this && 100 > this -> return 4
                this == 100 -> return 5
                else -> return 0
            }
        }
        return 0
    }
}
