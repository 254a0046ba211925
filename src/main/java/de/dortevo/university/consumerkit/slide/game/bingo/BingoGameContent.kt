/*
 * Holds one bingo slide's identity, answer flag, order, game settings and the items that
 * BingoGameContentValidation checks.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

import de.dortevo.university.consumerkit.BaseContent

data class BingoGameContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    val gameProperties: BingoProperties,
    val items: List<BingoItem>,
) : BaseContent
