/*
 * Bundles a round's falling objects and audio under one game item id, with mutable answered and
 * correctness flags starting false.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import de.dortevo.university.consumerkit.slide.common.audio.AudioData

data class FallingObjectsGameRound(
    val gameItemId: Long,
    val items: List<FallingObject>,
    val audio: AudioData,
    var isCorrect: Boolean = false,
    var isAnswered: Boolean = false,
)
