/*
 * Reads a multiple-choice slide with a sentence and one image into
 * MultipleChoiceImageSentenceContent. The required answers array becomes the alternatives through
 * the inherited selectable-answer parser.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence.MultipleChoiceImageSentenceContent

import org.json.JSONObject

class MultipleChoiceImageSentenceParser : SlideParseable<MultipleChoiceImageSentenceContent>() {

    override fun parse(jsonObject: JSONObject): MultipleChoiceImageSentenceContent {
        // Every key here is required, including sentence and the layout inside properties.
        // Feedback audio groups are parsed next to the regular audio groups from the same
        // top-level object.
        return MultipleChoiceImageSentenceContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject),
            sentence = jsonObject.getString("sentence"),
            image = parseSimpleImage(jsonObject.getJSONObject("image")),
            alternatives = parseSelectableAnswerDataList(jsonObject.getJSONArray("answers")),
            properties = SlideProperties(
                jsonObject.getJSONObject("properties").getString("layout")
            )
        )
    }
}
