/*
 * Wraps a score type string; companion constants give three known values.
 */
package de.dortevo.university.consumerkit.consumer

data class ScoreType (val type: String) {
    companion object {
        const val SCORE_A = "A"
        const val SCORE_COIN = "COINS"
        const val SCORE_GAUGE = "GAUGE"
    }
}
