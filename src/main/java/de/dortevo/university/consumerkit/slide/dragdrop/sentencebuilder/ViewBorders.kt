/*
 * Pairs a View with integer x, y, width and height values.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder

import android.view.View

internal data class ViewBorders(
    val view: View,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)
