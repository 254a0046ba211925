package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

/**
 * Holds the two parts of one sentence: firstPart is shown, secondPart is matched to it (the JSON
 * "sentence" and "answer"); equality compares both strings.
 */
data class SentencePair(
    val firstPart: String,
    val secondPart: String
)
