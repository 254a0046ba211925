/*
 * Maps a missing-words slide's JSON onto DragDropMissingWordsContent: the shared slide fields, the
 * full sentence text, the correct word combination and the additional terms. Every key read
 * directly here is required, and a missing one throws a JSONException before the content object is
 * built.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.missingwords.DragDropMissingWordsContent
import org.json.JSONObject

internal class DragDropMissingWordsParser : SlideParseable<DragDropMissingWordsContent>() {

    override fun parse(jsonObject: JSONObject): DragDropMissingWordsContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val fullSentence = jsonObject.getString("fullSentence")

        val correctCombination =
            parseStringArray(jsonObject.getJSONArray("correctCombination"))
        val additionalTerms =
            parseStringArray(jsonObject.getJSONArray("additionalTerms"))

        return DragDropMissingWordsContent(
            id,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            fullSentence,
            correctCombination,
            additionalTerms
        )
    }
}
