/*
 * Pairs an item's audio with the text and optional image shown for it as it falls.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioData

data class FallingObject(
    val audio: AudioData,
    val text: String,
    val image: SimpleImage? = null
)
