package de.dortevo.university.consumerkit.slide.common.audio

/**
 * One audio file. delayAfterMs defaults to 0 milliseconds when not given.
 */
internal data class AudioData(
    val assetId: Long,
    val assetTitle: String,
    val file: String,
    val delayAfterMs: Long = 0
)
