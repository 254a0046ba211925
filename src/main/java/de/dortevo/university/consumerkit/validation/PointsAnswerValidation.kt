/*
 * Always valid. The score is the count of correct answers, so 3 gives 3.0.
 */
package de.dortevo.university.consumerkit.validation

class PointsAnswerValidation(private val correctAnswers: Int) : AnswerValidation {

    override fun answerScore() = correctAnswers.toDouble()
    override fun isAnswerValid() = true
}
