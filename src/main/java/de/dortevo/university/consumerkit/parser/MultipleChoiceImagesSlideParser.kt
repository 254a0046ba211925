/*
 * Converts a multiple-choice image slide into MultipleChoiceImagesContent from the common slide
 * fields, regular and feedback audio groups, a required title and the required images array parsed
 * as interaction images. A missing or mistyped key makes org.json throw.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.multiplechoice.images.MultipleChoiceImagesContent

import org.json.JSONObject

class MultipleChoiceImagesSlideParser : SlideParseable<MultipleChoiceImagesContent>() {

    override fun parse(jsonObject: JSONObject): MultipleChoiceImagesContent {
        return MultipleChoiceImagesContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            audioGroups = parseAudioGroupList(jsonObject),
            feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject),
            title = jsonObject.getString("title"),
            images = parseInteractionImageList(jsonObject.getJSONArray("images"))
        )
    }
}
