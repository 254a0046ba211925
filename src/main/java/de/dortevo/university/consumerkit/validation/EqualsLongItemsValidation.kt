/*
 * Accepts the given Long list only when it matches the right list item by item, in order.
 */
package de.dortevo.university.consumerkit.validation

class EqualsLongItemsValidation(private val rightAnswer: List<Long>, private val givenAnswer: List<Long>) :
    AnswerValidation {

    override fun isAnswerValid(): Boolean = rightAnswer == givenAnswer
}
