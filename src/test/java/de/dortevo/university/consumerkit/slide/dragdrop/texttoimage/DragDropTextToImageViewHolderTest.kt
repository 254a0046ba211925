/*
 * Tests the text-to-image drag-and-drop slide of sample slide 1012 with shuffling turned off in
 * its JSON properties. The three images keep a known order, and the n-th text goes under the n-th
 * image's destination layout. The test checks one right answer and one with two texts swapped.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.texttoimage

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.checkAndNext
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.dragdrop.textView
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropTextToImageViewHolderTest {

    /** Drags [texts] under the images of the sample slide 1012 (unshuffled: helicopter, bridge, building), checks. */
    private fun answer(vararg texts: String): Boolean {
        // The lambda edits the sample JSON before binding, setting properties.shuffle to false so
        // the image order is fixed.
        val host = ConsumerViewHost().bind(sampleSlide("data.json", 1012) { it.getJSONObject("properties").put("shuffle", false) })
        // zip pairs each text with a destination in order; texts beyond the third would be
        // dropped.
        texts.zip(listOf(R.id.firstDestinationLayout, R.id.secondDestinationLayout, R.id.thirdDestinationLayout))
            .forEach { (text, destination) -> drag(textView(host.view, text), host.find(destination)) }
        return host.checkAndNext()
    }

    @Test
    fun textsDraggedUnderTheirImagesAnswerCorrectlyAndSwappedOnesWrongly() {
        assertTrue(answer("helicopter", "bridge", "building"))
        // Swapping helicopter and bridge gives a wrong answer.
        assertFalse(answer("bridge", "helicopter", "building"))
    }
}
