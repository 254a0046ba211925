/*
 * Memory game slide content: the shared BaseContent fields plus the game properties and the memory
 * items they describe.
 */
package de.dortevo.university.consumerkit.slide.game.memory

import de.dortevo.university.consumerkit.BaseContent

data class MemoryGameContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    val gameProperties: MemoryProperties,
    val items: List<MemoryItem>,
) : BaseContent
