/*
 * Reads a match-pairs slide from JSON into DragDropMatchPairsContent by combining the shared slide
 * fields with a list of sentence/answer pairs, a shuffle flag and a layout string. parse hands the
 * sentences array to the private parseSentences. That method walks the array in index order, so
 * the pairs keep the order they have in the JSON.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.matchpairs.DragDropMatchPairsContent
import de.dortevo.university.consumerkit.slide.dragdrop.matchpairs.SentencePair
import org.json.JSONArray
import org.json.JSONObject

internal class DragDropMatchPairsParser : SlideParseable<DragDropMatchPairsContent>() {

    override fun parse(jsonObject: JSONObject): DragDropMatchPairsContent {
        val slideId: Long = jsonObject.getLong("id")
        val requiresAnswer: Boolean = jsonObject.getBoolean("requiresAnswer")
        val order: Int = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val content = parseSentences(jsonObject.getJSONArray("sentences"))
        val shuffleSentences = jsonObject.getBoolean("shuffleSentences")
        val sentenceLayout: String = jsonObject.getString("sentenceLayout")
        return DragDropMatchPairsContent(
            slideId, requiresAnswer, order, audioGroups, feedbackAudioGroups, content,
            shuffleSentences, sentenceLayout
        )
    }

    /**
     * Each element must be an object with sentence and answer keys, and the first element lacking
     * either one throws, discarding the pairs built so far. An empty array yields an empty list.
     * For example, [{sentence: A, answer: B}] gives one SentencePair(A, B).
     */
    private fun parseSentences(jsonArray: JSONArray): List<SentencePair> {
        val parsedEntries = arrayListOf<SentencePair>()
        var i = 0
        val sentencesCount = jsonArray.length()

        while (i < sentencesCount) {
            val dataEntry = jsonArray.getJSONObject(i)

            val key = dataEntry.getString("sentence")
            val value = dataEntry.getString("answer")

            parsedEntries.add(
                SentencePair(key, value)
            )

            ++i
        }

        return parsedEntries
    }
}
