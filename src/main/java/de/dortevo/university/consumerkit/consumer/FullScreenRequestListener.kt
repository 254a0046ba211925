/*
 * Callback interface that receives a request to enter or leave full screen.
 */
package de.dortevo.university.consumerkit.consumer

interface FullScreenRequestListener {
    fun onFullScreenRequest(fullScreen: Boolean)
}
