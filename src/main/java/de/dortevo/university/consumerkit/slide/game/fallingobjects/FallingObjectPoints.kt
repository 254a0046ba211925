/*
 * Keeps a running score: a correct answer earns the round's value from roundPoints (5, 10 or 20,
 * and 5 beyond the table's end), and a wrong one costs 5. The stored score can go negative, but
 * totalPoints reports it floored at 0.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

class FallingObjectPoints {
    private var userPoints = 0

    val pointsSize = roundPoints.size

    fun onAnswer(isCorrect: Boolean, roundIndex: Int): Int {
        val roundIncrementation = if (isCorrect) correctPointForRound(roundIndex) else -5
        userPoints += roundIncrementation

        return roundIncrementation
    }

    val totalPointsString: String get() = totalPoints.toString()

    val totalPoints: Int get() = if (userPoints > 0) userPoints else 0

    private fun correctPointForRound(roundIndex: Int) = if (roundIndex > roundPoints.lastIndex) 5 else roundPoints[roundIndex]

    companion object {
        val roundPoints by lazy {
            intArrayOf(5,5,5,5,10,10,10,10,20,20)
        }
    }
}
