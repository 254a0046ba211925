package com.dortevo.university.statistic.core

import com.dortevo.university.statistic.core.dto.ScoreResult
import com.dortevo.university.statistic.core.dto.SlideshowScore
import com.dortevo.university.statistic.core.grade.calculator.GradeCalculator

class ScoreCalculator {

    private val gradeCalculator = GradeCalculator()

    /**
     * The scaled score is the sum of each slide's weighted points over the sum of its weighted
     * maximum points; the score is its grade in fifths for the calculation type. No marked slides
     * give a scaled score of 0.
     */
    fun calculate(slideshowScore: SlideshowScore): ScoreResult {
        val slides = slideshowScore.markedSlides
        val reached = slides.sumOf { it.weight * (it.points ?: if (it.correct) it.maxPoints else 0.0) }
        val possible = slides.sumOf { it.weight * it.maxPoints }
        val scaledScore = if (possible > 0) reached / possible else 0.0
        return ScoreResult(
            score = gradeCalculator.scoreToFifths(slideshowScore.calculationType, scaledScore),
            scaledScore = scaledScore,
            correctAnswersCount = slides.count { it.correct },
            totalAnswersCount = slides.size
        )
    }
}
