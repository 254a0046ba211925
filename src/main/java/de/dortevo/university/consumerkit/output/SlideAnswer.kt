package de.dortevo.university.consumerkit.output

import de.dortevo.university.consumerkit.Configuration
import java.util.Date

/**
 * Holds information about slide answer including a score if a slide was a Quiz
 *
 * @param slideId the slide content id
 * @param answeredAt time when the slide was answered
 * @param maxScore the maximum slide score (optional)
 * @param weight the slide weight for weighted score (optional)
 * @param correct flag if the slide was answered correct (false by default - optional)
 * @param score the score of the slide (must be provided only for Quiz)
 */
data class SlideAnswer(
    val slideId: Long,
    val answeredAt: Date,
    val maxScore: Double = Configuration.maxScore,
    val weight: Double = 1.0,
    val correct: Boolean = false,
    val score: Double? = null
)
