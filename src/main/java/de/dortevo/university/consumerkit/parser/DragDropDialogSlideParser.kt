/*
 * Builds a DragDropDialogContent from one slide's JSON by reading the shared slide fields (id,
 * requiresAnswer, order and both audio group lists) and then the two dialogue images and the list
 * of dialogue sentences. Each key read directly here uses a throwing getter, so a missing or
 * mistyped key aborts the parse with a JSONException.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.dialog.DragDropDialogContent
import org.json.JSONObject

internal class DragDropDialogSlideParser : SlideParseable<DragDropDialogContent>() {

    override fun parse(jsonObject: JSONObject): DragDropDialogContent {
        val slideId = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        // Both images are required here: getJSONObject throws if either key is absent or is not an
        // object.
        val leftDialogueImage =
            parseSimpleImage(jsonObject.getJSONObject("leftDialogueImage"))
        val rightDialogueImage =
            parseSimpleImage(jsonObject.getJSONObject("rightDialogueImage"))
        val dialogueSentences =
            parseStringArray(jsonObject.getJSONArray("dialogueSentences"))

        return DragDropDialogContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            leftDialogueImage,
            rightDialogueImage,
            dialogueSentences
        )
    }

}
