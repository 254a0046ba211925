package de.dortevo.university.consumerkit.slide.common.audio

/**
 * Bundles audio files. No range is enforced here on repeat or order.
 */
internal data class AudioGroup(
    val id: Long,
    val audios: List<AudioData>,
    val repeat: Int,
    val order: Int
)
