/*
 * Maps a narration slide to NarrationContent. Only id, requiresAnswer, order and text are
 * required, and the rest fall back to defaults.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.narration.NarrationContent

import org.json.JSONObject

class NarrationParser : SlideParseable<NarrationContent>() {

    override fun parse(jsonObject: JSONObject): NarrationContent {
        // Layout is FULLSCREEN when the top-level key is absent. The colours use optString's
        // default, and the JSON key fontColor fills textColor. A missing backgroundImage object
        // reaches parseNullableSimpleImage as null.
        return NarrationContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            text = jsonObject.getString("text"),
            properties = SlideProperties(jsonObject.optString("layout", "FULLSCREEN")),
            secondaryText = jsonObject.optString("secondaryText"),
            backgroundImage = parseNullableSimpleImage(jsonObject.optJSONObject("backgroundImage")),
            backgroundColor = jsonObject.optString("backgroundColor"),
            textColor = jsonObject.optString("fontColor"),
        )
    }
}
