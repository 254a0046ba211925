/*
 * Callback interface told, as one boolean, whether answer checking is now enabled.
 */
package de.dortevo.university.consumerkit.consumer

interface OnCheckAnswerStateChangedListener {
    fun onStateChanged(isEnabled: Boolean)
}
