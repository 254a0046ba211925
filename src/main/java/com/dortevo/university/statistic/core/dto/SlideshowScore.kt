/*
 * Pairs the marked slides with the calculation type that picks the grade bands.
 */
package com.dortevo.university.statistic.core.dto

data class SlideshowScore(
    val markedSlides: List<SlideScore>,
    val calculationType: CalculationType
)
