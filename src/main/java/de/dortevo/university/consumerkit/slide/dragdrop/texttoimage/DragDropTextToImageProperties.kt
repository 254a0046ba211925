/*
 * Holds the display options of a text-to-image slide, here only a shuffle flag.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.texttoimage

data class DragDropTextToImageProperties (
    val shuffle: Boolean
)
