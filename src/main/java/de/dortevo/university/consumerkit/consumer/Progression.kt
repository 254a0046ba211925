/*
 * Wraps a progression type string. The companion lists five known values as constants, but the
 * constructor accepts any string.
 */
package de.dortevo.university.consumerkit.consumer

data class Progression (val type: String) {
    companion object {
        const val GAME = "GAME"
        const val INTERACTION = "INTERACTION"
        const val PRESENTATION = "PRESENTATION"
        const val QUIZ = "QUIZ"
        const val SUBJECT_TEST = "SUBJECT_TEST"
    }
}
