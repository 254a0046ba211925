/*
 * Maps a score fraction to a grade from 0 to 5, using five-point percentage bands that start at 80
 * percent.
 */
package com.dortevo.university.statistic.core.grade.calculator

internal class DefaultFifthGradeCalculator {

    fun scoreToFifths(score : Double) : Int {
        // Truncates toward zero, so 0.849 becomes 84 and grade 1, and only exactly 1.0 gives 5.
        val percentage = (score*100).toInt()
        with(percentage) {
            when {
                80 <= this && 85 > this -> return 1
                85 <= this && 90 > this -> return 2
                90 <= this && 95 > this -> return 3
                95 <= this && 100 > this -> return 4
                this == 100 -> return 5
                else -> return 0
            }
        }
        return 0
    }
}
