package de.dortevo.university.consumerkit.validation

class ContainsItemsValidation(
    private val rightAnswer: List<Any>,
    private val givenAnswer: List<Any>
) :
    AnswerValidation {
    /**
     * Order is ignored, but sizes must match. For example, [b, a] matches [a, b].
     */
    override fun isAnswerValid(): Boolean =
        rightAnswer.containsAll(givenAnswer) && rightAnswer.size == givenAnswer.size
}
