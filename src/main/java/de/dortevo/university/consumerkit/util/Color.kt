/*
 * Turns CSS-like color strings into Android color ints and falls back to a default when a string
 * can't be parsed. forText and forBackground both delegate to parse, each with its own mutable
 * default. initialize replaces the text default with a resource color, so text parsed before
 * initialize is called falls back to black.
 */
package de.dortevo.university.consumerkit.util

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.Size
import androidx.core.content.ContextCompat

import de.dortevo.university.consumerkit.R

object Color {
    private var DEFAULT_TEXT_COLOR: Int

    @ColorInt
    private var DEFAULT_BACKGROUND_COLOR: Int = 0

    init {
        DEFAULT_TEXT_COLOR = android.graphics.Color.BLACK
    }

    fun forText(@Size(min = 0) toParse: String?): Int {
        return parse(toParse, DEFAULT_TEXT_COLOR)
    }

    fun forBackground(@Size(min = 0) toParse: String?): Int {
        return parse(toParse, DEFAULT_BACKGROUND_COLOR)
    }

    /**
     * Tries rgb(r, g, b), then rgba(r, g, b, a) with alpha as a 0–1 fraction: rgba(10, 20, 30,
     * 0.5) gives alpha (0.5*255).toInt() = 127. A wrong part count or any thrown exception leaves
     * the default in place, and every other string goes to parseColor.
     */
    fun parse(@Size(min = 0) toParse: String?, @ColorInt defaultColor: Int): Int {
        var color = defaultColor
        try {
            if (toParse != null && toParse.startsWith("rgb(")) {
                val parts = toParse.replace("rgb(", "").replace(")", "").split(",")
                if (parts.size == 3) {
                    color = android.graphics.Color.rgb(
                        parts[0].trim().toInt(),
                        parts[1].trim().toInt(),
                        parts[2].trim().toInt())
                }
            } else if (toParse != null && toParse.startsWith("rgba(")) {
                val parts = toParse.replace("rgba(", "").replace(")", "").split(",")
                if (parts.size == 4) {
                    color = android.graphics.Color.argb((parts[3].trim().toFloat() * 255).toInt(),
                        parts[0].trim().toInt(),
                        parts[1].trim().toInt(),
                        parts[2].trim().toInt())
                }
            } else if (toParse != null && toParse.startsWith("#") && toParse.length == 4) {
                // In the short hex form each digit is doubled, so #abc becomes #aabbcc, which is
                // parsed again with the same default.
                val color1 = toParse.subSequence(1, 2)
                val color2 = toParse.subSequence(2, 3)
                val color3 = toParse.subSequence(3, 4)
                val longVersion = "#" + color1.repeat(2) + color2.repeat(2) + color3.repeat(2)
                return parse(longVersion, color)
            } else {
                color = android.graphics.Color.parseColor(toParse)
            }
        } catch (e: Exception) {
            // now we are trusting this exception and not changing the current color
        }

        return color
    }

    fun initialize(context: Context) {
        DEFAULT_TEXT_COLOR = ContextCompat.getColor(context, R.color.consumer_kit_dark_color)
    }

}
