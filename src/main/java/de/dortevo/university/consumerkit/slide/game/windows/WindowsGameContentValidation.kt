/*
 * Flags a windows game slide as broken unless its item count equals its round count, the round
 * count and opening time are each one of fixed allowed constants, and every item has text or an
 * image.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import de.dortevo.university.consumerkit.validation.ContentValidation

class WindowsGameContentValidation(
    private val content: WindowsGameContent,
) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        val numberOfRounds = content.gameProperties.numberOfRounds
        val openingTime = content.gameProperties.openingTime
        // An item with null or blank text and no image counts as empty.
        val hasEmptyItem = content.items.any { it.text.isNullOrBlank() && it.image == null }
        return content.items.size != numberOfRounds
                || (numberOfRounds != WindowsProperties.ROUND_5 && numberOfRounds != WindowsProperties.ROUND_10 && numberOfRounds != WindowsProperties.ROUND_15 && numberOfRounds != WindowsProperties.ROUND_20)
                || (openingTime != WindowsProperties.TIME_OPEN_5 && openingTime != WindowsProperties.TIME_OPEN_8 && openingTime != WindowsProperties.TIME_OPEN_10)
                || hasEmptyItem
    }
}
