/*
 * Maps a hidden-object quiz slide's JSON onto HiddenObjectContent. The required highlighterShape
 * fields are copied into ObjectProperties, and the image, text and common slide fields are set
 * alongside them.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.HiddenObjectContent
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.ObjectProperties

import org.json.JSONObject

class HiddenObjectParser : SlideParseable<HiddenObjectContent>() {

    override fun parse(jsonObject: JSONObject): HiddenObjectContent {

        // This object is required. Its type, x and y are passed on unchanged, next to width and
        // height.
        val area = jsonObject.getJSONObject("highlighterShape")

        // Layout is read from the top level, not from a properties object, and is WITH_TEXT when
        // absent. Every other key here is required and throws if it is missing or has the wrong
        // type.
        return HiddenObjectContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            image = parseSimpleImage(jsonObject.getJSONObject("image")),
            title = jsonObject.getString("text"),
            objectProperties = ObjectProperties(
                type = area.getString("type"),
                x = area.getInt("x"),
                y = area.getInt("y"),
                height = area.getInt("height"),
                width = area.getInt("width")
            ),
            properties = SlideProperties(
                layout = jsonObject.optString("layout", "WITH_TEXT")
            )
        )
    }
}
