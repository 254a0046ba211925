/*
 * Decides whether a memory game slide's content is broken, returning true when it cannot be played
 * as configured. It reads only the wrapped content's properties and items, checking item count
 * first, then the pair count, then the fields each layout requires.
 */
package de.dortevo.university.consumerkit.slide.game.memory

import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties.Companion.IMAGE_TO_IMAGE
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties.Companion.PAIR_4
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties.Companion.PAIR_6
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties.Companion.PAIR_8
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties.Companion.TEXT_TO_IMAGE
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties.Companion.TEXT_TO_TEXT
import de.dortevo.university.consumerkit.validation.ContentValidation

class MemoryGameContentValidation(
    private val content: MemoryGameContent,
) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        val pairs = content.gameProperties.numberOfPairs
        val layoutMode = content.gameProperties.layoutType
        val items = content.items

        // Checks run in order and the first hit wins; for example, 6 pairs with 5 items is broken
        // before the pair count is even looked at, and any layout string other than the three
        // known ones is broken.
        return when {
            items.size != pairs -> true //different number of pair indicated and pair questions
            !(pairs == PAIR_4 || pairs == PAIR_6 || pairs == PAIR_8) -> true //pairs not supported
            else -> when (layoutMode) {
                TEXT_TO_TEXT -> items.any { it.text.isNullOrBlank() }
                TEXT_TO_IMAGE -> {
                    // TEXT_TO_IMAGE needs both an image and non-blank text on every item; the
                    // non-short-circuit or runs both scans.
                    items.any { it.image == null } or items.any { it.text.isNullOrBlank() }
                }
                IMAGE_TO_IMAGE -> items.any { it.image == null }
                else -> true
            }
        }
    }
}
