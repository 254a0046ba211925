package de.dortevo.university.consumerkit.slide.common

/**
 * Equality compares id, isSelected and text together.
 */
data class SelectableAnswerData(
    val id: Long,
    val isSelected: Boolean,
    val text: String
)
