/*
 * Carries a single shuffle flag for a text drag-and-drop slide.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.text

data class DragDropTextProperties(val shuffle: Boolean)
