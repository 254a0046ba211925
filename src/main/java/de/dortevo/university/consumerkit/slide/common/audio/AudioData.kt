package de.dortevo.university.consumerkit.slide.common.audio

/**
 * One audio file. delay, the pause after it in milliseconds, defaults to 0 when not given.
 */
data class AudioData(
    val id: Long,
    val name: String,
    val file: String,
    val delay: Long = 0
)
