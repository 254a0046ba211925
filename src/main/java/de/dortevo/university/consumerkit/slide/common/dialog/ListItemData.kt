/*
 * One chat row's content. bubbleTint is a color resource id and defaults to the dark color that
 * getChatBubbleBackground returns when there is no bubble answer.
 */
package de.dortevo.university.consumerkit.slide.common.dialog

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup

internal data class ListItemData(
    val text: String,
    val side: ChatSide,
    val image: SimpleImage?,
    val audioGroup: AudioGroup?,
    val bubbleTint: Int = R.color.consumer_kit_dark_color
)
