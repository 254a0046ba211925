/*
 * Measures how wide a string would be drawn, using the Paint of a TextView passed in or of a fresh
 * one styled with the medium text appearance.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.missingwords

import android.content.Context
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import de.dortevo.university.consumerkit.R

internal class TextSizeHelper(
    private val textView: TextView
) {
    private val textPaint = textView.paint

    /**
     * measureText returns a float width, and toInt truncates it, so 12.9 becomes 12.
     */
    fun getTextSize(text: String) = textPaint.measureText(text).toInt()

    companion object {
        private fun getTextView(context: Context) = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.ConsumerKit_TextAppearance_Medium)
        }
    }

    /**
     * The helper TextView is never shown and only supplies a Paint with the medium style.
     */
    constructor(context: Context) : this(getTextView(context))
}
