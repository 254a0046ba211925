/*
 * Groups the four views of one text-to-image drag-and-drop row so that a single isVisible
 * assignment shows or hides all of them together.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.texttoimage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

data class CellView(
    val sourceLayout: LinearLayout,
    val dragTextView: TextView,
    val imageView: ImageView,
    val destinationLayout: LinearLayout
) {
    /**
     * The initial true skips the setter, so the views keep their own visibility until the first
     * assignment.
     */
    var isVisible: Boolean = true
        set(isVisible) {
            sourceLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
            dragTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
            imageView.visibility = if (isVisible) View.VISIBLE else View.GONE
            destinationLayout.visibility = if (!isVisible) View.GONE else View.VISIBLE
            field = isVisible
        }
}
