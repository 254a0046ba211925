package de.dortevo.university.consumerkit.validation

/**
 * Implementers supply the verdict, and the score follows from it unless answerScore is overridden.
 */
interface AnswerValidation {

    fun isAnswerValid(): Boolean

    /**
     * Default gives 1.0/0.0 answer validation points. If you want to overwrite
     * give your count of points
     */
    fun answerScore(): Double = if (isAnswerValid()) 1.0 else 0.0
}
