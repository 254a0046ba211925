/*
 * Flags bingo content as broken when the item list size differs from itemCount, when the count is
 * neither 16 nor 25, or when items lack what the layout needs.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

import de.dortevo.university.consumerkit.validation.ContentValidation

class BingoGameContentValidation(
    private val content: BingoGameContent
) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        val itemCount: Int = content.gameProperties.itemCount
        val layoutType: String = content.gameProperties.layoutType
        val items = content.items

        if (items.size != itemCount || (itemCount != BingoProperties.ITEMS_16 && itemCount != BingoProperties.ITEMS_25)) {
            return true
        }

        // The match is exact, so an unknown layout such as "text" in lowercase is broken.
        return when (layoutType) {
            BingoProperties.TEXT -> items.any { it.text.isNullOrBlank() }
            BingoProperties.IMAGE -> items.any { it.image == null }
            else -> true
        }

    }
}
