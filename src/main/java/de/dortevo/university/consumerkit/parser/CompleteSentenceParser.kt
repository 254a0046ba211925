/*
 * Turns a complete-sentence slide's JSON into CompleteSentenceContent in one pass. The id,
 * requiresAnswer, order, answer, additionalTerms and properties.layout are mandatory and throw
 * JSONException when absent, while image, text, video and question are optional. The audio and
 * feedback audio groups come from inherited helpers that receive the whole slide object.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.multiplechoice.completesentence.CompleteSentenceContent
import org.json.JSONObject

internal class CompleteSentenceParser : SlideParseable<CompleteSentenceContent>() {

    override fun parse(jsonObject: JSONObject): CompleteSentenceContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioList = parseAudioGroupList(jsonObject)
        val feedbackAudioList = parseFeedbackAudioGroupList(jsonObject)
        val answer = jsonObject.getString("answer")
        val additionalTerms = jsonObject.getJSONArray("additionalTerms")
        val additionalTermsList = parseStringArray(additionalTerms)
        // The layout sits inside a nested "properties" object here, whereas the dialog parsers
        // read it from the slide's top level.
        val json = jsonObject.getJSONObject("properties")
        val layout = json.getString("layout")
        val properties = SlideProperties(layout)
        val imageJson = jsonObject.optJSONObject("image")
        val image = parseNullableSimpleImage(imageJson)
        // optString never returns null, so a slide without text or question still parses.
        val text = jsonObject.optString("text")
        val videoJson = jsonObject.optJSONObject("video")
        val video = parseNullableSimpleVideo(videoJson)
        val question = jsonObject.optString("question")
        return CompleteSentenceContent(
            id,
            requiresAnswer,
            order,
            audioList,
            feedbackAudioList,
            answer,
            additionalTermsList,
            properties,
            image,
            text,
            video,
            question,
        )
    }
}
