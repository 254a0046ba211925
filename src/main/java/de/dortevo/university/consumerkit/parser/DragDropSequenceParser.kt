/*
 * Parses a sequence slide's JSON into DragDropSequenceContent from the shared slide fields, an
 * optional text and a required list of sentences.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.sequence.DragDropSequenceContent
import org.json.JSONObject

internal class DragDropSequenceParser : SlideParseable<DragDropSequenceContent>() {

    override fun parse(jsonObject: JSONObject): DragDropSequenceContent {
        val slideId = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        // optString does not throw when text is absent and returns the library's default instead,
        // so text is optional while sentences is not.
        val text = jsonObject.optString("text")
        val sentences =
            parseStringArray(jsonObject.getJSONArray("sentences"))

        return DragDropSequenceContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            text,
            sentences
        )
    }
}
