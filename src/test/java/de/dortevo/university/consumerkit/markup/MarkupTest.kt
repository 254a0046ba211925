/*
 * Checks the Markup helpers: inline style text parsed into a map, colours and sizes read from it
 * with fallbacks, and line breaks and table rows turned into text with padding spans.
 */
package de.dortevo.university.consumerkit.markup

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkupTest {
    @Test
    fun styleAttributesParse() {
        val style = Markup.style("color: rgb(1, 2, 3); background:#abc; font-size: 12px; a:b:c; color2:rgba(255,0,0,0.5)")
        // The malformed "a:b:c" entry is left out of the keys.
        assertEquals(setOf("color", "background", "font-size", "color2"), style.keys)
        assertEquals(Color.rgb(1, 2, 3), Markup.color(style, "color", 0))
        assertEquals(Color.parseColor("#aabbcc"), Markup.color(style, "background", 0))
        // An alpha of 0.5 comes out as 127 of 255.
        assertEquals(Color.argb(127, 255, 0, 0), Markup.color(style, "color2", 0))
        assertEquals(7, Markup.color("color: nonsense", "color", 7))
        // An rgb() with two parts falls back to the default, as unparsable text does.
        assertEquals(7, Markup.color("color: rgb(1,2)", "color", 7))
        assertEquals(12, Markup.dimen(style, "font-size"))
        // A size with no number in it gives 0.
        assertEquals(0, Markup.dimen("font-size: large", "font-size"))
        assertEquals(emptyMap<String, String>(), Markup.style(null))
    }

    @Test
    fun breaksBecomeNewLinesAndTablesGetPadding() {
        assertEquals("a<span></span>\nb<span></span>\nc", Markup.normalizeText("a<br>b<br />c"))
        val table = "| a | b |\n| - | - |\n| 1 | 2 |"
        assertEquals(table + "\n\n<span> </span>", Markup.normalizeText(table))
        // A 40-character row gets a two-space span, where the shorter table got one space.
        val long = "|" + "x".repeat(39)
        assertEquals(long + "\n\n<span>  </span>", Markup.normalizeText(long))
    }
}
