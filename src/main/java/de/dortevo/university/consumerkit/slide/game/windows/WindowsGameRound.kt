/*
 * Holds one round's items and audio, with mutable answered and correct flags that both start
 * false.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import de.dortevo.university.consumerkit.slide.common.audio.AudioData

data class WindowsGameRound(
    val gameItemId: Long,
    val items: List<WindowsItem>,
    val audio: AudioData,
    var isCorrect: Boolean = false,
    var isAnswered: Boolean = false
)
