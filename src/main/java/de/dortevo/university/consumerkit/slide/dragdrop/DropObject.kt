/*
 * Describes a drop: the dropped view, the target layout and the drop point.
 */
package de.dortevo.university.consumerkit.slide.dragdrop

import android.view.View
import android.view.ViewGroup

data class DropObject(
    val dropView: View,
    val destinationLayout: ViewGroup,
    val dropX: Int,
    val dropY: Int
)
