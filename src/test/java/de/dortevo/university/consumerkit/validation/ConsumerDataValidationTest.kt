/*
 * Checks checkConsumerData, which returns an empty string for valid input and otherwise one line
 * per fault. Inputs come from inputData (progression type, slides, optional properties) and the
 * narration helper. The second argument is the slide to start from and the third an optional
 * OutputData.
 */
package de.dortevo.university.consumerkit.validation

import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.ConsumerViewJobsTest.Companion.narration
import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.output.OutputData
import de.dortevo.university.consumerkit.slide.quiz.SlideShowProperties
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

class ConsumerDataValidationTest {
    private val slide = narration(1, "one")

    @Test
    fun validDataGivesNoMessage() {
        // Start slide 1 is accepted with two slides, and OutputData(7, 8, ...) matches the ids
        // inputData supplies. A QUIZ is accepted with a duration of 0.
        assertEquals("", checkConsumerData(inputData("GAME", slide, slide), 1, OutputData(7, 8, Date(), Date(), emptyList())))
        assertEquals("", checkConsumerData(inputData("QUIZ", slide, properties = SlideShowProperties(0)), 0, null))
    }

    @Test
    fun eachFaultAddsItsLine() {
        // One call hits five faults at once: start slide 1 with only one slide, both ids swapped,
        // the lower-case type "interaction", and a language name that isn't accepted. The lines
        // come in this fixed order, and the last one ends in a space.
        assertEquals(
            "\n- startFromSlide should be between 0 and size of slide list and list should not be empty" +
                "\n- outputData.contentUnitId != inputData.contentUnitId" +
                "\n- outputData.slideshowId != inputData.slideshowId" +
                "\n- inputData.progression.type has wrong type, check INTERACTION, GAME, QUIZ, SUBJECT_TEST and PRESENTATION" +
                "\n- inputData.language.name has wrong name, check de.dortevo.university.consumerkit.slide.common.Keyboard ",
            checkConsumerData(inputData("interaction", slide).copy(language = Language("English")), 1,
                OutputData(8, 7, Date(), Date(), emptyList()))
        )
        // A QUIZ with no properties and a QUIZ with duration -1 both give only this line.
        val quizMessage = "\n- inputData.slideShowProperties?.duration in Progression:QUIZ is not valid"
        assertEquals(quizMessage, checkConsumerData(inputData("QUIZ", slide), 0, null))
        assertEquals(quizMessage, checkConsumerData(inputData("QUIZ", slide, properties = SlideShowProperties(-1)), 0, null))
        // With no slides, the empty-list line comes first and, unlike every other line here,
        // starts without a newline; the start-slide line still follows it.
        assertEquals(
            "- there are no slides\n- startFromSlide should be between 0 and size of slide list and list should not be empty",
            checkConsumerData(inputData("PRESENTATION"), 0, null)
        )
    }
}
