/*
 * Turns an image-only slide's JSON into ImageOnlyContent from its id, requiresAnswer, order, audio
 * groups and required image object; any missing key throws.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyContent

import org.json.JSONObject

class ImageOnlySlideParser : SlideParseable<ImageOnlyContent>() {

    override fun parse(jsonObject: JSONObject): ImageOnlyContent {
        return ImageOnlyContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            image = parseSimpleImage(jsonObject.getJSONObject("image")),
        )
    }
}
