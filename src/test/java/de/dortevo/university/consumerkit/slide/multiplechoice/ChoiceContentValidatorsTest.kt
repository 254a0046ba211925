/*
 * Checks which choice contents each validator rejects by asking isValidationBroken. One valid base
 * content per slide type is copied with one or two fields changed, so each verdict depends only on
 * what the copy changes. The first half sweeps the number of options, images or extra terms and
 * expects the same pattern from every validator. The second half keeps that number in the accepted
 * range and breaks one other field per validator. The last assertion shows that a missing end
 * image is a fault only when the dialog has more than one image.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice

import de.dortevo.university.consumerkit.slide.common.InteractionImage
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.multiplechoice.completesentence.CompleteSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.completesentence.CompleteSentenceContentValidator
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio.DialogAudioMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio.DialogAudioMultipleChoiceContentValidator
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image.DialogImageMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image.DialogImageMultipleChoiceContentValidator
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple.DialogMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple.DialogMultipleChoiceContentValidator
import de.dortevo.university.consumerkit.slide.multiplechoice.images.MultipleChoiceImagesContent
import de.dortevo.university.consumerkit.slide.multiplechoice.images.MultipleChoiceImagesContentValidator
import de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence.MultipleChoiceImageSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence.MultipleChoiceImageSentenceContentValidator
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContentValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which content each choice slide refuses to show (it shows the validation placeholder instead). */
class ChoiceContentValidatorsTest {

    /**
     * Five options with ids 1 to 5; only the first is correct, so every prefix taken below still
     * holds exactly one correct option.
     */
    private val options = (1L..5L).map { SelectableAnswerData(it, it == 1L, "option $it") }
    /**
     * Five images, all showing "fish", with only the first marked correct, mirroring the options
     * above.
     */
    private val images = (1L..5L).map { InteractionImage(it, image("fish"), it == 1L) }
    /**
     * Four extra terms; terms.take(n) gives the first n of them, and n runs from 0 to 4 in the
     * sweeps below.
     */
    private val terms = listOf("a", "b", "c", "d")

    @Test
    fun optionsAndTermsMustBeInRangeAndLayoutsKnown() {
        // Base contents: every field except the swept list is fixed. The layouts "NARROW",
        // "WITH_IMAGE" and "SINGLE_IMAGE" count as known here, because the mid-range counts below
        // must pass with them.
        val text = MultipleChoiceTextContent(1, true, 0, emptyList(), emptyList(), null, options)
        val pictures = MultipleChoiceImagesContent(1, true, 0, emptyList(), emptyList(), "t", images)
        val imageSentence = MultipleChoiceImageSentenceContent(1, true, 0, emptyList(), emptyList(), "s", image("fish"),
            options, SlideProperties("NARROW"))
        val complete = CompleteSentenceContent(1, true, 0, emptyList(), emptyList(), "x", terms, SlideProperties("WITH_IMAGE"))
        // The simple dialog has imagesCount 2 and an end image; the fault list below removes that
        // end image.
        val dialog = DialogMultipleChoiceContent(1, true, 0, emptyList(), emptyList(), image("fish"), 2, listOf("s"), "x",
            terms, image("eye"), ChatSide.LEFT)
        val dialogImage = DialogImageMultipleChoiceContent(1, true, 0, emptyList(), emptyList(), image("fish"), listOf("s"),
            "x", terms, ChatSide.LEFT)
        val dialogAudio = DialogAudioMultipleChoiceContent(1, true, 0, emptyList(), emptyList(), image("fish"), null,
            listOf("s"), terms, "x", DialogProperty("SINGLE_IMAGE"), ChatSide.LEFT)

        // Each row holds five verdicts, one per count. Option and image rows use counts 1 to 5;
        // term rows use counts 0 to 4.
        val broken = listOf(
            (1..5).map { MultipleChoiceTextContentValidator(text.copy(alternatives = options.take(it))).isValidationBroken() },
            (1..5).map { MultipleChoiceImagesContentValidator(pictures.copy(images = images.take(it))).isValidationBroken() },
            (1..5).map {
                MultipleChoiceImageSentenceContentValidator(imageSentence.copy(alternatives = options.take(it))).isValidationBroken()
            },
            (0..4).map { CompleteSentenceContentValidator(complete.copy(additionalTerms = terms.take(it))).isValidationBroken() },
            (0..4).map { DialogMultipleChoiceContentValidator(dialog.copy(additionalTerms = terms.take(it))).isValidationBroken() },
            (0..4).map {
                DialogImageMultipleChoiceContentValidator(dialogImage.copy(additionalTerms = terms.take(it))).isValidationBroken()
            },
            (0..4).map {
                DialogAudioMultipleChoiceContentValidator(dialogAudio.copy(additionalTerms = terms.take(it))).isValidationBroken()
            }
        )
        // Every row must read broken, fine, fine, fine, broken. For options and images, 1 and 5
        // are rejected and 2 to 4 are accepted. For extra terms, 0 and 4 are rejected and 1 to 3
        // are accepted.
        broken.forEach { assertEquals(listOf(true, false, false, false, true), it) }

        // Counts here are 2 options or 1 extra term, both accepted above, so each verdict comes
        // from the second change alone. The second changes are: a blank image string, the
        // image-sentence layout "TEXT_BELOW", the complete-sentence layout "NARROW", no end image
        // with two images, and empty dialog sentences.
        val otherFaults = listOf(
            MultipleChoiceImagesContentValidator(pictures.copy(images = listOf(images[0], images[1].copy(image = SimpleImage(image = " "))))),
            MultipleChoiceImageSentenceContentValidator(imageSentence.copy(alternatives = options.take(2), properties = SlideProperties("TEXT_BELOW"))),
            CompleteSentenceContentValidator(complete.copy(additionalTerms = terms.take(1), properties = SlideProperties("NARROW"))),
            DialogMultipleChoiceContentValidator(dialog.copy(additionalTerms = terms.take(1), endImage = null)),
            DialogImageMultipleChoiceContentValidator(dialogImage.copy(additionalTerms = terms.take(1), dialogSentences = emptyList())),
            DialogAudioMultipleChoiceContentValidator(dialogAudio.copy(additionalTerms = terms.take(1), dialogSentences = emptyList()))
        )
        // Each of these six contents must be rejected, although its count alone would pass.
        otherFaults.forEach { assertTrue(it.isValidationBroken()) }
        // one image needs no end image
        assertFalse(DialogMultipleChoiceContentValidator(dialog.copy(imagesCount = 1, additionalTerms = terms.take(1), endImage = null))
            .isValidationBroken())
    }
}
