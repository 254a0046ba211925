/*
 * Builds the result reported when a slideshow ends. The constructor turns each answer into a
 * SlideAnswer that carries its slide's max score and weight from the input data. The three getters
 * then wrap those answers into OutputData, stamped with the current time as the finish: unchanged,
 * marked solved, or padded with placeholders for unanswered slides.
 */
package de.dortevo.university.consumerkit.output

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight
import java.util.Date

class OutputHelper(answers: List<Answer<*>>, inputData: InputData) {
    private val slideScoreWeights: List<SlideScoreWeight> = inputData.slideshowScoreWeights
    private val slideShowId = inputData.slideshowId
    private val contentUnitId = inputData.contentUnitId
    /**
     * Slide count that getQuizOutput compares against to decide whether placeholders are needed.
     */
    private val slidesCount = inputData.slideList.size
    private val slidesData: List<BaseContent> = inputData.slideList
    private val slideAnswers = mutableListOf<SlideAnswer>()

    init {
        answers.forEach { answer ->
            val scoreWeight = slideScoreWeights.find { it.slideId == answer.slideId }
            // A missing weight is only logged; the answer still falls back to
            // Configuration.maxScore and weight 1.0.
            if (scoreWeight == null) {
                ConsumerLog.e("Answers slide score weight not found ($slideShowId, $contentUnitId)", logTag = "SCORE_ERROR")
            }
            slideAnswers.add(
                SlideAnswer(
                    answer.slideId,
                    answer.answeredAt,
                    maxScore = scoreWeight?.maxScore ?: Configuration.maxScore,
                    weight = scoreWeight?.weight ?: 1.0,
                    correct = answer.isCorrect,
                    score = answer.score
                )
            )
        }
    }

    /**
     * Passes the collected answers unchanged; finishedAt is the moment of the call.
     */
    fun getDefaultOutput(startedAt: Date): OutputData =
        OutputData(slideShowId, contentUnitId, startedAt, Date(), slideAnswers)

    fun getPresentationOutput(startedAt: Date): OutputData {
        // Every answer becomes correct and loses its score, so presentation results carry no quiz
        // scoring.
        val solvedAnswers = slideAnswers.map { it.copy(correct = true, score = null) }
        return OutputData(slideShowId, contentUnitId, startedAt, Date(), solvedAnswers)
    }

    fun getQuizOutput(startedAt: Date): OutputData {
        val answers = when {
            // Only the counts are compared. With 5 slides and 3 answers, the 2 unanswered slides
            // get incorrect placeholders appended after the real answers.
            slideAnswers.size == slidesCount -> slideAnswers
            else -> {
                // Has to create answers for all slides
                mutableListOf<SlideAnswer>().apply {
                    addAll(slideAnswers)
                    addAll(getQuizMissingAnswers())
                }
            }
        }
        return OutputData(slideShowId, contentUnitId, startedAt, Date(), answers)
    }

    private fun getQuizMissingAnswers(): Collection<SlideAnswer> {
        val answers = mutableListOf<SlideAnswer>()
        // A slide counts as answered when any answer has its slide id; this scans all answers for
        // each slide.
        val slidesDataWithoutAnswer = slidesData.filterNot { slideContent -> slideAnswers.any { it.slideId == slideContent.slideId } }
        // All placeholders share this one timestamp and carry no score.
        val date = Date()
        slidesDataWithoutAnswer.forEach {
            val scoreWeight = slideScoreWeights.find { weight -> weight.slideId == it.slideId }
            if (scoreWeight == null) {
                ConsumerLog.e("Quiz slide score weight not found ($slideShowId, $contentUnitId)", logTag = "SCORE_ERROR")
            }
            answers.add(
                SlideAnswer(
                    it.slideId,
                    date,
                    maxScore = scoreWeight?.maxScore ?: Configuration.maxScore,
                    weight = scoreWeight?.weight ?: 1.0,
                    correct = false
                )
            )
        }
        return answers
    }
}
