/*
 * One bingo cell with required audio; image and text are optional here, and the validation
 * requires one of them depending on the layout.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioData

data class BingoItem (
    val id: Long,
    val audio: AudioData,
    val image: SimpleImage? = null,
    val text: String? = null
)
