/*
 * Compares the password exactly, case included, and scores 20.0 when right and 15.0 when wrong.
 */
package de.dortevo.university.consumerkit.validation

class PasswordGameAnswerValidation(private val rightAnswer: String, private val givenAnswer: String) :
    AnswerValidation {

    override fun isAnswerValid(): Boolean = rightAnswer == givenAnswer
    override fun answerScore(): Double = if (isAnswerValid()) 20.0 else 15.0
}
