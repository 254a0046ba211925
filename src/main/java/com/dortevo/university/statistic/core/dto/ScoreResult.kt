package com.dortevo.university.statistic.core.dto

/**
 * @param score the grade in fifths (0 to 5) of [scaledScore]
 * @param scaledScore the weighted share of the points reached, from 0.0 to 1.0
 * @param correctAnswersCount the number of correctly answered slides
 * @param totalAnswersCount the number of marked slides
 */
data class ScoreResult(
    val score: Int,
    val scaledScore: Double,
    val correctAnswersCount: Int,
    val totalAnswersCount: Int
)
