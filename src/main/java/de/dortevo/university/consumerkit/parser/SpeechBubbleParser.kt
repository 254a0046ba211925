/*
 * Builds SpeechBubbleContent from slide JSON. The common slide fields come through the base-class
 * helpers, and the sentence and video are read directly.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.speechbubble.SpeechBubbleContent
import org.json.JSONObject

class SpeechBubbleParser : SlideParseable<SpeechBubbleContent>() {
    override fun parse(jsonObject: JSONObject): SpeechBubbleContent {
        val slideId = parseSlideId(jsonObject)
        val requiresAnswer = parseSlideRequiresAnswer(jsonObject)
        val order = parseSlideOrder(jsonObject)
        val audioGroups = parseAudioGroupList(jsonObject)
        // getString and getJSONObject throw JSONException when "sentence" or "video" is missing,
        // so both keys are required.
        val sentence = jsonObject.getString("sentence")
        val video = parseSimpleVideo(jsonObject.getJSONObject("video"))

        return SpeechBubbleContent(
            slideId = slideId,
            requiresAnswer = requiresAnswer,
            order = order,
            audioGroups = audioGroups,
            sentence = sentence,
            video = video
        )
    }
}
