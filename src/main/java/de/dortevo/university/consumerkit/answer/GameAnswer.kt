/*
 * Holds a single passed flag as a game result value.
 */
package de.dortevo.university.consumerkit.answer

data class GameAnswer (
    val passed : Boolean
)
