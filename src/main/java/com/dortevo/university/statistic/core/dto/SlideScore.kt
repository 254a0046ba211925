package com.dortevo.university.statistic.core.dto

/**
 * One marked slide.
 *
 * @param correct whether the slide was answered correctly
 * @param points the points given (only for quizzes); without them a correct slide earns
 * [maxPoints] and a wrong one nothing
 * @param maxPoints the most points the slide can give
 * @param weight the slide's weight in the scaled score
 */
data class SlideScore(
    val correct: Boolean,
    val points: Double?,
    val maxPoints: Double = 1.0,
    val weight: Double = 1.0
)
