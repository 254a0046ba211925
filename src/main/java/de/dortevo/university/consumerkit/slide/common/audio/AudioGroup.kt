package de.dortevo.university.consumerkit.slide.common.audio

/**
 * Bundles audio files. No range is enforced here on repeat (the repeat count: how many extra
 * times the group is played) or index (the play order).
 */
data class AudioGroup(
    val id: Long,
    val audios: List<AudioData>,
    val repeat: Int,
    val index: Int
)
