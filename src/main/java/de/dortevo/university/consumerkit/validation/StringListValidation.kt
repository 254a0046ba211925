/*
 * Accepts the given strings only in the same order and case as the right list.
 */
package de.dortevo.university.consumerkit.validation

class StringListValidation(private val rightAnswer: List<String>, private val givenAnswer: List<String>) :
    AnswerValidation {

    override fun isAnswerValid(): Boolean = rightAnswer == givenAnswer
}
