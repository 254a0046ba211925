/*
 * Extension functions that apply a span to the first occurrence of a substring in a
 * SpannableString and return the same instance, so calls can be chained, as in text.click("terms")
 * { }.color(red, "terms"). Each finds the substring with indexOf and sets its span with exclusive
 * bounds.
 */
package de.dortevo.university.consumerkit.example.ui.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt

fun SpannableString.click(clickablePart: String, onClickListener: () -> Unit): SpannableString {
    val onClickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Cancelling pending input and the long press keeps a long-press or queued touch from
            // also firing on the host view once the click is handled.
            widget.cancelPendingInputEvents()
            widget.cancelLongPress()
            onClickListener()
        }
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The base span's link colour is kept, but the underline is dropped.
            ds.isUnderlineText = false
        }
    }
    val startIndex = indexOf(clickablePart)
    // For "Accept terms" and the part "terms", indexOf gives 7, so the span covers 7 until 12.
    val endIndex = startIndex + clickablePart.length
    setSpan(onClickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun SpannableString.color(@ColorInt color: Int, colorPart: String): SpannableString {
    val colorSpan = ForegroundColorSpan(color)
    val startIndex = indexOf(colorPart)
    val endIndex = startIndex + colorPart.length
    setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
