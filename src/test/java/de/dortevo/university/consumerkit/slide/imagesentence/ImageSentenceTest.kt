/*
 * Binds three image-sentence slides in one input and steps through them with the next button. Each
 * slide shows its first count images, each with its own text or, when singleSentence is set, one
 * shared sentence instead. The layout string goes in through SlideProperties, and the third slide
 * uses TEXT_TO_RIGHT.
 */
package de.dortevo.university.consumerkit.slide.imagesentence

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.TextImageData
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageSentenceTest {

    private val images = listOf(
        TextImageData(1, image("fish"), "A fish"),
        TextImageData(2, image("kitten"), "A kitten"),
        TextImageData(3, image("park"), "A park")
    )

    /**
     * The slide's position is set to its id, and count is how many images from the start of the
     * list are shown.
     */
    private fun slide(id: Long, count: Int, singleSentence: Boolean, layout: String = "TEXT_BELOW") =
        ImageSentenceContent(id, false, id.toInt(), emptyList(), emptyList(), images, count,
            "They *meet*", singleSentence, SlideProperties(layout))

    @Test
    fun showsImagesCountImagesWithTheirTextsOrOneSentence() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION",
            slide(1, 2, singleSentence = false), slide(2, 3, singleSentence = true), slide(3, 1, false, "TEXT_TO_RIGHT")))
        // Texts containing " / " are dropped, so only the slide's own texts are compared.
        val slideTexts = { host.texts().filterNot { it.contains(" / ") } }

        // A count of 2 shows fish and kitten with their texts, and park is left out.
        assertEquals(listOf("A fish", "A kitten"), slideTexts())
        assertEquals(listOf("fish", "kitten"), host.imageDescriptions().take(2))
        assertFalse("park" in host.imageDescriptions())

        host.click(R.id.nextButton)
        // One shared sentence replaces the image texts, and the asterisks of "They *meet*" are not
        // shown.
        assertEquals(listOf("They meet"), slideTexts())
        assertEquals(listOf("fish", "kitten", "park"), host.imageDescriptions().take(3))

        host.click(R.id.nextButton)
        // A count of 1 shows only the first image's text.
        assertEquals(listOf("A fish"), slideTexts())

        host.click(R.id.nextButton)
        // Each slide is recorded once, in order, as done.
        assertEquals(listOf(1L to true, 2L to true, 3L to true), host.results())
    }
}
