package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

/**
 * Holds one sentence with its answer; equality compares both strings.
 */
internal data class SentencePair(
    val sentence: String,
    val answer: String
)
