/*
 * Contract for a slide that reacts to a repeat through its onRepeat callback.
 */
package de.dortevo.university.consumerkit.slide

interface RepeatSlide {

    fun onRepeat()
}
