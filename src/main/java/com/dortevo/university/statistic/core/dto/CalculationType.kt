package com.dortevo.university.statistic.core.dto

/**
 * Chooses the grade bands: QUIZ grades from 60 %, DEFAULT from 80 %.
 */
enum class CalculationType {
    DEFAULT,
    QUIZ
}
