/*
 * Defines one no-argument callback, `onRepeatVideo`, for slides to implement.
 */
package de.dortevo.university.consumerkit.slide

interface VideoRepeatSlide {
    fun onRepeatVideo()
}
