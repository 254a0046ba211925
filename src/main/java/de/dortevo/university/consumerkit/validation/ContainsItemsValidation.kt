package de.dortevo.university.consumerkit.validation

class ContainsItemsValidation(
    private val rightAnswer: List<Any>,
    private val givenAnswer: List<Any>
) :
    AnswerValidation {
    /**
     * Order is ignored, but each item must be given as often as it is right. For example, [b, a]
     * matches [a, b] and [a, a] does not.
     */
    override fun isAnswerValid(): Boolean =
        rightAnswer.groupingBy { it }.eachCount() == givenAnswer.groupingBy { it }.eachCount()
}
