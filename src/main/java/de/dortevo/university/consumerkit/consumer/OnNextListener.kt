/*
 * Callback interface with a single call to move on to the next slide.
 */
package de.dortevo.university.consumerkit.consumer

interface OnNextListener {
    fun onNextSlide()
}
