/*
 * Callback reporting which view a drag entered and the vertical position.
 */
package de.dortevo.university.consumerkit.slide.dragdrop

import android.view.View

interface OnDragLocationUpdate {

    fun onDragLocationUpdate(enteredView: View, locationY: Int)
}
