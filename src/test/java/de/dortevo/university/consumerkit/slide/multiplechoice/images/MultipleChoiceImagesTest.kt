/*
 * Ticks images on three image-choice slides, where two of the three images are correct. The
 * results show that a slide counts as correct only when exactly the correct images are chosen.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.images

import android.widget.ImageView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.slide.answer
import de.dortevo.university.consumerkit.slide.common.InteractionImage
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultipleChoiceImagesTest {

    /**
     * Kitten and giraffe are marked correct and the drum is not; each slide uses the same three
     * images.
     */
    private fun slide(id: Long) = MultipleChoiceImagesContent(id, true, id.toInt(), emptyList(), emptyList(), "Which are animals?",
        listOf(InteractionImage(41, image("kitten"), true), InteractionImage(42, image("drum"), false),
            InteractionImage(43, image("giraffe"), true)))

    /**
     * Finds the one shown ImageView whose content description equals the name. single throws if
     * none or several match, so hidden views from other slides must not be visible.
     */
    private fun ConsumerViewHost.picture(name: String) =
        descendants(view).filterIsInstance<ImageView>().single { it.isShown && it.contentDescription == name }

    @Test
    fun everyRightImageMustBeTickedAndNoWrongOne() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(1), slide(2), slide(3)))

        // Slide 1 gets exactly the two correct images, so it scores correct.
        host.answer(host.picture("kitten"), host.picture("giraffe"))
        // Slide 2 gets both correct images plus the drum, so the extra wrong pick makes it wrong.
        host.answer(host.picture("kitten"), host.picture("drum"), host.picture("giraffe"))
        // Slide 3 gets only the giraffe; missing the kitten makes it wrong.
        host.answer(host.picture("giraffe"))

        assertEquals(listOf(1L to true, 2L to false, 3L to false), host.results())
    }
}
