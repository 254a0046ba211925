package de.dortevo.university.consumerkit.slide.dragdrop.text

/**
 * The title is the chip text expected in the destination of its description (the JSON "answer"
 * and "sentence").
 */
data class TextToTextDrag(
    val id: Long,
    val title: String,
    val description: String
)
