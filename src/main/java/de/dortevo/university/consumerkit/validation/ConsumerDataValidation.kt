package de.dortevo.university.consumerkit.validation

import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.output.OutputData
import de.dortevo.university.consumerkit.slide.common.Keyboard

/**
 * Validates appliance of Consumer-SDK. When InputData is wrong this function
 * returns String with list of errors.
 * This could help you to find bugs in the consumer data.
 *
 * @param inputData [InputData]
 * @param startFromSlide index from where start showing slides
 * @param outputData provided for feedbackModule [OutputData]
 * @return empty string when everything is ok, when not gives description message
 */
fun checkConsumerData(
    inputData: InputData,
    startFromSlide: Int,
    outputData: OutputData?
): String {
    // Errors are appended. An empty result means the data passed.
    var errorMessage = ""

    if (inputData.slideList.isEmpty()) {
        // This message has no leading newline, but later ones do, so a result without it starts
        // with a newline.
        errorMessage += "- there are no slides"
    }

    // Valid range is 0 to size-1, for example 0 to 4 for five slides. An empty list always fails
    // here too.
    if (startFromSlide < 0 || startFromSlide >= inputData.slideList.size) {
        errorMessage += "\n- startFromSlide should be between 0 and size of slide list and list should not be empty"
    }

    // When outputData is null, the id checks are skipped.
    outputData?.let { outputDataValue ->
        if (outputDataValue.contentUnitId != inputData.contentUnitId) {
            errorMessage += "\n- outputData.contentUnitId != inputData.contentUnitId"
        }

        if (outputDataValue.slideshowId != inputData.slideshowId) {
            errorMessage += "\n- outputData.slideshowId != inputData.slideshowId"
        }
    }

    /**
     * error in inputData.progression.type
     */
    if (!(
            inputData.progression.type == "INTERACTION" ||
                inputData.progression.type == "GAME" ||
                inputData.progression.type == "QUIZ" ||
                inputData.progression.type == "SUBJECT_TEST" ||
                inputData.progression.type == "PRESENTATION"
            )
    ) {

        // Type names are matched exactly and case-sensitively.
        errorMessage += "\n- inputData.progression.type has wrong type, check INTERACTION, GAME, QUIZ, SUBJECT_TEST and PRESENTATION"
    }

    /**
     * error in inputData.slideShowProperties?.duration
     */
    if (inputData.progression.type == "QUIZ") {
        // A missing duration counts as -1 and fails. Zero passes.
        if ((inputData.slideShowProperties?.duration ?: -1) < 0)
            errorMessage += "\n- inputData.slideShowProperties?.duration in Progression:QUIZ is not valid"
    }

    /**
     * error in inputData.language.name
     */
    if (!(
            inputData.language.name == "english" ||
                inputData.language.name == "french" ||
                inputData.language.name == "german" ||
                inputData.language.name == "italian" ||
                inputData.language.name == "portuguese" ||
                inputData.language.name == "spanish" ||
                inputData.language.name == "russian" ||
                inputData.language.name == "greek"
            )
    ) {

        // Names must be lowercase. For example, "English" fails.
        errorMessage += "\n- inputData.language.name has wrong name, check ${Keyboard::class.java.canonicalName} "
    }

    return errorMessage
}
