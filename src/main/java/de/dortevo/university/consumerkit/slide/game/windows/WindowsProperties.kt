/*
 * Holds a round count and an opening time; the companion constants are presets, but the
 * constructor accepts any Int unchecked.
 */
package de.dortevo.university.consumerkit.slide.game.windows

data class WindowsProperties(
    val numberOfRounds: Int,
    val openingTime: Int
) {

    companion object {
        const val ROUND_5 = 5
        const val ROUND_10 = 10
        const val ROUND_15 = 15
        const val ROUND_20 = 20

        const val TIME_OPEN_5 = 5
        const val TIME_OPEN_8 = 8
        const val TIME_OPEN_10 = 10
    }
}
