/*
 * Binds an image-only slide whose fish image has the xFlip flip type. It checks that the image
 * view carries the image's description and is mirrored by a scaleX of -1, and that pressing next
 * records slide 3 as done.
 */
package de.dortevo.university.consumerkit.slide.imageonly

import android.widget.ImageView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.ImageFlipType
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageOnlyTest {

    @Test
    fun showsTheMirroredImageAndCountsAsVisited() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION",
            ImageOnlyContent(3, false, 0, emptyList(), image("fish").copy(flipType = ImageFlipType.xFlip))))

        val imageView = host.find<ImageView>(R.id.singleImage)
        assertEquals("fish", imageView.contentDescription)
        // xFlip mirrors the image horizontally, which shows as a scaleX of -1.
        assertEquals(-1f, imageView.scaleX)

        host.click(R.id.nextButton)
        // Slide 3 is recorded as done.
        assertEquals(listOf(3L to true), host.results())
    }
}
