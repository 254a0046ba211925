/*
 * Holds a single passed flag as a quiz result value.
 */
package de.dortevo.university.consumerkit.answer

data class QuizAnswer (
    val passed : Boolean
)
