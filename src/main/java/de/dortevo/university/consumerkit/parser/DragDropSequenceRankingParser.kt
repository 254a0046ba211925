/*
 * Builds DragDropSequenceRankingContent from a ranking slide's JSON. Unlike the other parsers
 * here, it reads id, requiresAnswer and order through the inherited parseSlideId,
 * parseSlideRequiresAnswer and parseSlideOrder helpers.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking.DragDropSequenceRankingContent
import org.json.JSONObject

internal class DragDropSequenceRankingParser : SlideParseable<DragDropSequenceRankingContent>() {

    override fun parse(jsonObject: JSONObject): DragDropSequenceRankingContent {
        val slideId = parseSlideId(jsonObject)
        val requiresAnswer = parseSlideRequiresAnswer(jsonObject)
        val order = parseSlideOrder(jsonObject)
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val text = jsonObject.optString("text")
        val sentences = parseStringArray(jsonObject.getJSONArray("sentences"))
        // optJSONArray yields null when fixedTermsIndexes is missing or is not an array. That null
        // goes straight to parseIntArray, whose handling decides the result.
        val fixedTermsIndexes = parseIntArray(jsonObject.optJSONArray("fixedTermsIndexes"))
        val layout = jsonObject.getString("layout")

        return DragDropSequenceRankingContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            text,
            sentences,
            fixedTermsIndexes,
            layout
        )
    }
}
