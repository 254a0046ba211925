/*
 * Turns a video slide with a title into VideoSentenceContent. It reads the common fields and the
 * required video and title, plus a layout nested under "properties".
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.videosentence.VideoSentenceContent
import org.json.JSONObject

class VideoSentenceSlideParser : SlideParseable<VideoSentenceContent>() {

    override fun parse(jsonObject: JSONObject): VideoSentenceContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val video = parseSimpleVideo(jsonObject.getJSONObject("video"))
        val title = jsonObject.getString("title")
        // If "properties" is missing, or it has no "layout" string, getJSONObject or getString
        // throws JSONException.
        val properties = jsonObject.getJSONObject("properties")
        val potentialLayout = properties.getString("layout")

        val layout = SlideProperties(potentialLayout)

        // Positional arguments; their order must match the VideoSentenceContent constructor.
        return VideoSentenceContent(id, requiresAnswer, order, audioGroups, video, title, layout)
    }
}
