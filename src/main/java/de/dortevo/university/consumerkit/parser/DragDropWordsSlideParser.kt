/*
 * Reads a word-ordering slide into DragDropWordsContent: the shared slide fields, the correct and
 * extra term lists, the fixed term indexes and a feedback sentence.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.word.DragDropWordsContent
import org.json.JSONObject

internal class DragDropWordsSlideParser : SlideParseable<DragDropWordsContent>() {

    override fun parse(jsonObject: JSONObject): DragDropWordsContent {
        val slideId = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val correctCombination =
            parseStringArray(jsonObject.getJSONArray("correctCombination"))
        val additionalTerms =
            parseStringArray(jsonObject.getJSONArray("additionalTerms"))

        // Here fixedTermsIndexes is read with getJSONArray, so it is required and a slide JSON
        // without it throws, while the sequence-ranking parser reads the same key with
        // optJSONArray.
        val fixedTermsIndexes =
            parseIntArray(jsonObject.getJSONArray("fixedTermsIndexes"))
        // feedbackSentence is also required, and getString throws if it is absent.
        val feedbackSentence = jsonObject.getString("feedbackSentence")

        return DragDropWordsContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            correctCombination,
            additionalTerms,
            fixedTermsIndexes,
            feedbackSentence
        )
    }
}
