/*
 * Builds ImageSentenceContent from a slide's JSON, taking the images array, the count, the flags
 * and the layout nested under the required properties object.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.imagesentence.ImageSentenceContent

import org.json.JSONObject

class ImageSentenceSlideParser : SlideParseable<ImageSentenceContent>() {

    override fun parse(jsonObject: JSONObject): ImageSentenceContent {
        // Only sentence is optional, because optString returns a default instead of throwing. A
        // missing properties object or layout throws. imagesCount is read as given, not derived
        // from the images array's length.
        return ImageSentenceContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject),
            imageList = parseTextImageDataList(jsonObject.getJSONArray("images")),
            imagesCount = jsonObject.getInt("imagesCount"),
            sentence = jsonObject.optString("sentence"),
            singleSentence = jsonObject.getBoolean("singleSentence"),
            properties = SlideProperties(
                jsonObject.getJSONObject("properties").getString("layout")
            ),
        )
    }


}
