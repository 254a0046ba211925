/*
 * Drags sentences into the two empty bubbles of a sample drag-and-drop dialogue slide and checks
 * whether the answer comes out correct. Only the dialogue order counts as correct, and moving on
 * without dragging counts as wrong.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.dialog

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.dragdrop.drag
import de.dortevo.university.consumerkit.slide.dragdrop.textView
import de.dortevo.university.consumerkit.slide.sampleSlide
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DragDropDialogViewHolderTest {

    /**
     * The two sentences that belong in the empty bubbles, second and third in the dialogue.
     */
    private val second = "Yes, her name is Lule."
    private val third = "She is very small."

    /** Sample DRAG_DROP_DIALOGUE slide 2006: drags [top] and [bottom] into the two empty bubbles, presses next. */
    private fun answer(top: String?, bottom: String?): Boolean {
        val input = sampleSlide("07_2021_data.json", 2006)
        assertTrue(input.slideList.single() is DragDropDialogContent)
        val host = ConsumerViewHost().bind(input)
        // All four sentences show before anything is dragged.
        assertTrue(host.texts().containsAll(listOf("Hi, is this your kitten?", second, third, "She will grow fast.")))
        top?.let { drag(textView(host.view, it), host.find(R.id.firstDestinationLayout)) }
        bottom?.let { drag(textView(host.view, it), host.find(R.id.secondDestinationLayout)) }
        host.click(R.id.nextButton)
        // Pressing next without check still puts one answer for the slide in the output.
        return host.outputs.single().answers.single().correct
    }

    @Test
    fun sentencesDraggedInDialogueOrderAnswerCorrectlyAndOtherwiseWrongly() {
        assertTrue(answer(second, third))
        assertFalse(answer(third, second))
        // Moving on without a drag
        assertFalse(answer(null, null))
    }
}
