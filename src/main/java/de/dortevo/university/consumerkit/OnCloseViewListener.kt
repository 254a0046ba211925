/*
 * Callback a host implements to react when the view is closed.
 */
package de.dortevo.university.consumerkit

interface OnCloseViewListener {
    fun onCloseView()
}
