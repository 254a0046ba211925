/*
 * Holds an optional slide-show duration and slide count, each null when unset.
 */
package de.dortevo.university.consumerkit.slide.quiz

data class SlideShowProperties(
    val duration: Int? = null,
    val slidesCount: Int? = null
)
