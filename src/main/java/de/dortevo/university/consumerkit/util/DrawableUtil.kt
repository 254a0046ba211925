/*
 * Tints a drawable with SRC_IN, which keeps its alpha shape but replaces its colors. API 29 and
 * later use BlendModeColorFilter, and older versions use the deprecated PorterDuff call with the
 * same mode.
 */
package de.dortevo.university.consumerkit.util

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.ColorInt

fun Drawable.applyColorFilterIn(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        colorFilter =
            BlendModeColorFilter(color, BlendMode.SRC_IN)
    } else {
        @Suppress("DEPRECATION")
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
