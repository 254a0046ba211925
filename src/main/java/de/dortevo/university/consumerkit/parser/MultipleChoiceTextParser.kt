/*
 * Builds MultipleChoiceTextContent from a slide's JSON, turning the required textOptions array
 * into selectable alternatives.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent

import org.json.JSONObject

class MultipleChoiceTextParser : SlideParseable<MultipleChoiceTextContent>() {

    override fun parse(jsonObject: JSONObject): MultipleChoiceTextContent {
        // The title is optional and falls back to optString's default, while id, requiresAnswer,
        // order and textOptions throw when missing.
        return MultipleChoiceTextContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject),
            title = jsonObject.optString("title"),
            alternatives = parseSelectableAnswerDataList(jsonObject.getJSONArray("textOptions"))
        )
    }
}
