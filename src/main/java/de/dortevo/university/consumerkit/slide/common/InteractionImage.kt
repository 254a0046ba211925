/*
 * Pairs a SimpleImage with an id and its selection state.
 */
package de.dortevo.university.consumerkit.slide.common

data class InteractionImage(
    val id: Long,
    val image: SimpleImage,
    val isSelected: Boolean
)
