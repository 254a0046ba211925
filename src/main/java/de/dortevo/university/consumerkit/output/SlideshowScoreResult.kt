package de.dortevo.university.consumerkit.output

/**
 * Returned as a result from the [OnSlideshowFinishListener]
 *
 * @param score the Quiz score
 * @param scaledScore the Quiz scaled (weighted) score
 * @param correctAnswersCount the number of correct answers (slides) of the quiz
 * @param totalAnswersCount total number of answers (slides)
 */
data class SlideshowScoreResult(
    val score: Int,
    val scaledScore: Double,
    val correctAnswersCount: Int,
    val totalAnswersCount: Int
)
