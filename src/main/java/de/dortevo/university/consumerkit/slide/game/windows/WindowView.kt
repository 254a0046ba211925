/*
 * Groups the views of one window: two shutters, a text, an image and a background.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import android.view.View
import android.widget.ImageView
import android.widget.TextView

data class WindowView(
    val leftShutter: ImageView,
    val rightShutter: ImageView,
    val textView: TextView,
    val imageView: ImageView,
    val windowBackground: View
)
