/*
 * Pairs a bingo item with its frame and a mutable bingo flag.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

import android.widget.FrameLayout

data class BingoViewItem(
    val frameLayout: FrameLayout,
    val bingoItem: BingoItem,
    var isBingo: Boolean,
)
