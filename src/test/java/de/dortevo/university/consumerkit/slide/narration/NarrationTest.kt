/*
 * Plays two narration slides with different layouts. "TWO_COLUMNS" shows the main text, the second
 * text and the background image, and takes its text colour from the slide. "FULLSCREEN" shows only
 * the main text. Both slides need no answer, yet both end up as done in the results.
 */
package de.dortevo.university.consumerkit.slide.narration

import android.graphics.Color
import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NarrationTest {

    @Test
    fun twoColumnsShowBothTextsOnTheImageThenOneColumnShowsOnlyTheText() {
        // Slide 1 gives two colours; slide 2 gives none, with null in both colour fields.
        val host = ConsumerViewHost().bind(inputData("INTERACTION",
            NarrationContent(1, false, 0, emptyList(), "Welcome **all**", SlideProperties("TWO_COLUMNS"),
                "Press next", image("park"), "#F4F1DE", "#264653"),
            NarrationContent(2, false, 1, emptyList(), "Only *this*", SlideProperties("FULLSCREEN"),
                "Not shown", image("fish"), null, null)))

        // Markup such as "**all**" is stripped, so the text reads "Welcome all".
        assertTrue(host.texts().containsAll(listOf("Welcome all", "Press next")))
        assertTrue("park" in host.imageDescriptions())
        // The main text takes the second colour, "#264653", rather than the first.
        assertEquals(Color.parseColor("#264653"), host.find<TextView>(R.id.mainTextView).currentTextColor)

        host.click(R.id.nextButton)
        assertTrue("Only this" in host.texts())
        // In "FULLSCREEN" the second text is not shown.
        assertFalse("Not shown" in host.texts())
        // the background image belongs to the two-column layout only
        assertFalse("fish" in host.imageDescriptions())

        host.click(R.id.nextButton)
        // Narration slides report true without any answer being given.
        assertEquals(listOf(1L to true, 2L to true), host.results())
    }
}
