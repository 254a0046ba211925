/*
 * One memory item with an id and optional audio, image and text; validation requires image, text
 * or both depending on the layout.
 */
package de.dortevo.university.consumerkit.slide.game.memory

import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioData

data class MemoryItem(
    val id: Long,
    val audio: AudioData? = null,
    val image: SimpleImage? = null,
    val text: String? = null,
)
