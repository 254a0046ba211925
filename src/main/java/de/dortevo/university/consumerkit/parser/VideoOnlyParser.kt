/*
 * Builds VideoOnlyContent from slide JSON. The common fields are read directly, and a required
 * "video" object is decoded by parseSimpleVideo.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyContent
import org.json.JSONObject

class VideoOnlyParser : SlideParseable<VideoOnlyContent>() {

    override fun parse(jsonObject: JSONObject): VideoOnlyContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val video = parseSimpleVideo(jsonObject.getJSONObject("video"))

        // The arguments are positional, so their order must match the VideoOnlyContent
        // constructor.
        return VideoOnlyContent(id, requiresAnswer, order, audioGroups, video)
    }
}
