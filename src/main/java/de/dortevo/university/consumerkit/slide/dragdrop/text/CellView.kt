/*
 * Groups the four views of one drag-and-drop text cell so that they can be shown or hidden as one.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.text

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

data class CellView(
    val sourceLayout: LinearLayout,
    val dragTextView: TextView,
    val sentenceTextView: TextView,
    val destinationLayout: LinearLayout
) {
    // Setting this shows or hides all views of the cell together
    var isVisible: Boolean = true
        set(value) {
            // GONE, not INVISIBLE, so a hidden cell also gives up its layout space.
            sourceLayout.visibility = if (value) View.VISIBLE else View.GONE
            dragTextView.visibility = if (value) View.VISIBLE else View.GONE
            sentenceTextView.visibility = if (value) View.VISIBLE else View.GONE
            destinationLayout.visibility = if (value) View.VISIBLE else View.GONE
            // The initial true is only stored and never applied, so the views keep their own
            // visibility until the first assignment.
            field = value
        }
}
