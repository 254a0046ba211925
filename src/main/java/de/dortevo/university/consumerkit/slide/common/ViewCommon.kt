/*
 * Layout helpers for rows of views: one gives every column a start margin and only the last an end
 * margin, the other collects posted heights and reports the tallest.
 */
package de.dortevo.university.consumerkit.slide.common

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.dortevo.university.consumerkit.R

internal fun setColumnViewMargin(view: View, index: Int, size: Int) {
    val params = view.layoutParams as ConstraintLayout.LayoutParams
    params.marginStart = view.resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_start_end)
    // Only the last column gets an end margin; with size 3, only index 2 does.
    if (index == size - 1) {
        params.marginEnd = view.resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_start_end)
    }
    view.layoutParams = params
}

internal fun measureViewMaxHeight(viewList: List<View>, function: (Int) -> Unit) {
    var maxHeight = 0
    var measuredIndex = 0
    // An empty list posts nothing, so function is never called.
    viewList.forEach { view ->
        view.post {
            maxHeight = maxHeight.coerceAtLeast(view.measuredHeight)
            measuredIndex++
            // Report once every view has been measured
            if (measuredIndex == viewList.size) {
                function(maxHeight)
            }
        }
    }
}
