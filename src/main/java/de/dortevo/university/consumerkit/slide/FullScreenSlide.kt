/*
 * Contract for a slide that reports, enters and exits full-screen state and accepts a request
 * listener.
 */
package de.dortevo.university.consumerkit.slide

import de.dortevo.university.consumerkit.consumer.FullScreenRequestListener

interface FullScreenSlide {

    fun isInFullScreenState(): Boolean
    fun enterFullScreen()
    fun exitFullScreen()

    fun setFullScreenRequestListener(listener: FullScreenRequestListener)
}
