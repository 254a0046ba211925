package de.dortevo.university.consumerkit.slide.common

/**
 * Equality compares id, isCorrect and text together.
 */
data class SelectableAnswerData(
    val id: Long,
    val isCorrect: Boolean,
    val text: String
)
