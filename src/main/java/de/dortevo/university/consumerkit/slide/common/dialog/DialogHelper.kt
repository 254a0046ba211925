/*
 * Helpers that pick a dialog item's bubble color resource, its side from its position in the list,
 * and which image it shows.
 */
package de.dortevo.university.consumerkit.slide.common.dialog

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SimpleImage

fun getChatBubbleBackground(hasBubbleAnswer: Boolean, hasUserAnswered: Boolean = false, isCorrectAnswer: Boolean = false): Int {
    // Without a bubble answer, the dark color is returned whatever the other two flags say.
    return if (hasBubbleAnswer) {
        if (hasUserAnswered) {
            if (isCorrectAnswer) R.color.consumer_kit_green else R.color.consumer_kit_yellow
        } else {
            R.color.consumer_kit_blue
        }
    } else {
        R.color.consumer_kit_dark_color
    }
}

fun getChatItemSide(index: Int, firstSide: ChatSide): ChatSide {
    // Sides alternate by parity. With firstSide RIGHT, index 3 gives LEFT and index 2 gives RIGHT.
    // A negative odd index has remainder -1, so it always yields RIGHT.
    return if (index % 2 == 0 && firstSide == ChatSide.LEFT) {
        ChatSide.LEFT
    } else if (index % 2 == 1 && firstSide == ChatSide.RIGHT) {
        ChatSide.LEFT
    } else {
        ChatSide.RIGHT
    }
}

fun getChatItemImage(hasChatBubbles: Boolean, side: ChatSide, startImage: SimpleImage?, endImage: SimpleImage?): SimpleImage? {
    // With bubbles off, no image is returned, even when both are set.
    return if (hasChatBubbles) {
        if (side == ChatSide.LEFT) {
            startImage
        } else {
            endImage
        }
    } else {
        null
    }
}
