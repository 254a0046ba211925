/*
 * Pairs an audio file name with a score and an optional language.
 */
package de.dortevo.university.consumerkit.consumer

data class ScoreFeedbackAudio(
    val audioFile: String,
    val score: Int,
    val language: String?
)
