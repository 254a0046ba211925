/*
 * Builds a SentenceBuilderContent from a slide object, combining shared slide helpers with the
 * correct combination, feedback sentence, layout, optional image and additional terms.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder.SentenceBuilderContent
import org.json.JSONObject

class SentenceBuilderParser : SlideParseable<SentenceBuilderContent>() {

    override fun parse(jsonObject: JSONObject): SentenceBuilderContent {
        // Title and image are optional: a missing title becomes an empty string and a missing
        // image passes null to parseNullableSimpleImage, while both string arrays,
        // feedbackSentence and layout must be present.
        return SentenceBuilderContent(
            slideId = parseSlideId(jsonObject),
            requiresAnswer = parseSlideRequiresAnswer(jsonObject),
            order = parseSlideOrder(jsonObject),
            audioGroups = parseAudioGroupList(jsonObject),
            feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject),
            title = jsonObject.optString("title"),
            correctCombination = parseStringArray(jsonObject.getJSONArray("correctCombination")),
            feedbackSentence = jsonObject.getString("feedbackSentence"),
            properties = SlideProperties(jsonObject.getString("layout")),
            image = parseNullableSimpleImage(jsonObject.optJSONObject("image")),
            additionalTerms = parseStringArray(jsonObject.getJSONArray("additionalTerms"))
        )
    }
}
