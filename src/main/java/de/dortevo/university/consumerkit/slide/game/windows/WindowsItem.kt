/*
 * Immutable value pairing an id with required audio and an optional image and optional text.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioData

data class WindowsItem(
    val id: Long,
    val audio: AudioData,
    val image: SimpleImage? = null,
    val text: String? = null
)
