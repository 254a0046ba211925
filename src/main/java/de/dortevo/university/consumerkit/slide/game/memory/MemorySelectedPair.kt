/*
 * Tracks the two ViewFlipper views picked in one memory turn. A pair is complete once both are
 * set, and it matches when both views' tags, read as Long ids, are equal; reset clears both for
 * the next turn.
 */
package de.dortevo.university.consumerkit.slide.game.memory

import android.widget.ViewFlipper

data class MemorySelectedPair(
    var firstItemView: ViewFlipper? = null,
    var secondItemView: ViewFlipper? = null,
) {
    fun reset() {
        firstItemView = null
        secondItemView = null
    }

    fun isPairCompleted(): Boolean {
        return firstItemView != null && secondItemView != null
    }

    /**
     * Returns false while a view is missing; each tag must hold a Long, or the cast throws.
     */
    fun isPairAMatch(): Boolean {
        if (isPairCompleted()) {
            val firstItemViewId = firstItemView!!.tag as Long
            val secondItemViewId = secondItemView!!.tag as Long

            return firstItemViewId == secondItemViewId
        }
        return false
    }
}
