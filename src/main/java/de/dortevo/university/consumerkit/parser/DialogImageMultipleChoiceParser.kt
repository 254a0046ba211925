/*
 * Parses a dialog slide with image answers into DialogImageMultipleChoiceContent, reading every
 * field straight from the slide object in one pass. Unlike the other dialog parsers, it takes a
 * single required "image" rather than left and right dialogue images, reads no layout, and leaves
 * the feedback audio list as parsed. Missing required keys throw JSONException; only
 * "startDialogueOn" is optional, and it feeds parseChatSide.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image.DialogImageMultipleChoiceContent
import org.json.JSONObject

internal class DialogImageMultipleChoiceParser : SlideParseable<DialogImageMultipleChoiceContent>() {

    override fun parse(jsonObject: JSONObject): DialogImageMultipleChoiceContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioList = parseAudioGroupList(jsonObject)
        val feedbackAudioList = parseFeedbackAudioGroupList(jsonObject)
        // getJSONObject makes the image mandatory, so a slide without it fails to parse.
        val imageJson = jsonObject.getJSONObject("image")
        val image = parseSimpleImage(imageJson)
        val dialogueSentences = jsonObject.getJSONArray("dialogueSentences")
        val dialogueSentencesList = parseStringArray(dialogueSentences)
        val answer = jsonObject.getString("answer")
        val additionalTerms = jsonObject.getJSONArray("additionalTerms")
        val additionalTermsList = parseStringArray(additionalTerms)
        val startDialogueOn = jsonObject.optString("startDialogueOn")
        val chatSide = parseChatSide(startDialogueOn)
        return DialogImageMultipleChoiceContent(
            id,
            requiresAnswer,
            order,
            audioList,
            feedbackAudioList,
            image,
            dialogueSentencesList,
            answer,
            additionalTermsList,
            chatSide,
        )
    }
}
