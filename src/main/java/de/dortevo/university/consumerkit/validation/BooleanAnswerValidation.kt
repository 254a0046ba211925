/*
 * Scores an answer whose correctness was decided in advance, using the default score.
 */
package de.dortevo.university.consumerkit.validation

class BooleanAnswerValidation(private val isCorrect: Boolean) : AnswerValidation {
    override fun isAnswerValid(): Boolean = isCorrect
}
