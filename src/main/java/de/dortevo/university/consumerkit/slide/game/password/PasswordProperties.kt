/*
 * Holds the try count and the inclusive bounds that validation checks.
 */
package de.dortevo.university.consumerkit.slide.game.password

data class PasswordProperties(
    val numberOfTries: Int
) {
    companion object {
        const val MIN_TRIES = 5
        const val MAX_TRIES = 10
    }
}
