/*
 * Pairs a game difficulty with a move time in milliseconds; the companion names difficulties 3, 5
 * and 7 and minimum and maximum times of 5,000 and 10,000.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

data class FallingObjectsProperties(
    val gameDifficulty: Int,
    val moveTimeMilliseconds: Int,
) {
    companion object {
        const val DIFFICULTY_3 = 3
        const val DIFFICULTY_5 = 5
        const val DIFFICULTY_7 = 7
        const val TIME_MIN = 5_000
        const val TIME_MAX = 10_000
    }
}
