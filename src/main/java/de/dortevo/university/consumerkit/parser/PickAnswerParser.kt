/*
 * Builds a PickAnswerContent from a slide object with its title, image, selectable text options
 * and layout.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.quiz.pickanswer.PickAnswerContent
import org.json.JSONObject

class PickAnswerParser : SlideParseable<PickAnswerContent>() {

    override fun parse(jsonObject: JSONObject): PickAnswerContent {
        // Unlike the password and sentence parsers, no feedback audio groups are read; image,
        // textOptions and layout are required and throw when missing.
        return PickAnswerContent(
            jsonObject.getLong("id"),
            jsonObject.getBoolean("requiresAnswer"),
            jsonObject.getInt("order"),
            parseAudioGroupList(jsonObject),
            jsonObject.getString("title"),
            parseSimpleImage(jsonObject.getJSONObject("image")),
            parseSelectableAnswerDataList(jsonObject.getJSONArray("textOptions")),
            SlideProperties(jsonObject.getString("layout"))
        )
    }
}
