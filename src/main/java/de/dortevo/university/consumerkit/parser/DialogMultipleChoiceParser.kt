/*
 * Parses a plain dialog multiple-choice slide into DialogMultipleChoiceContent. It reads the
 * shared id, requiresAnswer and order, both audio group lists, a required left dialogue image, the
 * required integer "imagesCount", the dialogue sentences, answer and additional terms, an optional
 * right dialogue image, and the chat side taken from "startDialogueOn". No layout is read, and the
 * feedback audio is passed on unchanged, unlike in the audio variant.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple.DialogMultipleChoiceContent
import org.json.JSONObject

internal class DialogMultipleChoiceParser : SlideParseable<DialogMultipleChoiceContent>() {

    override fun parse(jsonObject: JSONObject): DialogMultipleChoiceContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioList = parseAudioGroupList(jsonObject)
        val feedbackAudioList = parseFeedbackAudioGroupList(jsonObject)
        val leftImageJson = jsonObject.getJSONObject("leftDialogueImage")
        val leftDialogueImage = parseSimpleImage(leftImageJson)
        val imagesCount = jsonObject.getInt("imagesCount")
        val dialogueSentences = jsonObject.getJSONArray("dialogueSentences")
        val dialogueSentencesList = parseStringArray(dialogueSentences)
        val answer = jsonObject.getString("answer")
        val additionalTerms = jsonObject.getJSONArray("additionalTerms")
        val additionalTermsList = parseStringArray(additionalTerms)
        // optJSONObject yields null when the key is absent, so only the right image may be left
        // out; the left one throws JSONException if missing.
        val rightImageJson = jsonObject.optJSONObject("rightDialogueImage")
        val rightDialogueImage = parseNullableSimpleImage(rightImageJson)
        val startDialogueOn = jsonObject.optString("startDialogueOn")
        val chatSide = parseChatSide(startDialogueOn)
        return DialogMultipleChoiceContent(
            id,
            requiresAnswer,
            order,
            audioList,
            feedbackAudioList,
            leftDialogueImage,
            imagesCount,
            dialogueSentencesList,
            answer,
            additionalTermsList,
            rightDialogueImage,
            chatSide,
        )
    }
}
