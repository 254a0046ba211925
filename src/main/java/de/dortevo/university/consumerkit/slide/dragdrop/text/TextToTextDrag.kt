package de.dortevo.university.consumerkit.slide.dragdrop.text

/**
 * The answer is the chip text expected in the destination of its sentence.
 */
data class TextToTextDrag(
    val id: Long,
    val answer: String,
    val sentence: String
)
