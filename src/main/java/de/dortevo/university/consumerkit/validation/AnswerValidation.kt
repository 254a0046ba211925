package de.dortevo.university.consumerkit.validation

import de.dortevo.university.consumerkit.Configuration

/**
 * Implementers supply the verdict, and the score follows from it unless answerScore is overridden.
 */
interface AnswerValidation {

    fun isAnswerValid(): Boolean

    /**
     * Default gives 1.0/0.0 answer validation points. If you want to overwrite
     * give your count of points
     */
    fun answerScore(): Double = if (isAnswerValid()) Configuration.maxScore else Configuration.noScore
}
