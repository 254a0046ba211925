/*
 * Parses a dialog slide with audio answers into DialogAudioMultipleChoiceContent. The audio and
 * feedback groups are parsed first into mutable copies and rebalanced by fixEmptyFeedbackAudio.
 * Only then is the rest of the slide read: a required left dialogue image, an optional right one,
 * the dialogue sentences, additional terms, answer, a top-level layout wrapped in DialogProperty,
 * and the chat side derived from "startDialogueOn".
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio.DialogAudioMultipleChoiceContent
import org.json.JSONObject

internal class DialogAudioMultipleChoiceParser : SlideParseable<DialogAudioMultipleChoiceContent>() {
    override fun parse(jsonObject: JSONObject): DialogAudioMultipleChoiceContent {
        // Mutable copies are needed because fixEmptyFeedbackAudio changes both lists in place, and
        // the rebalanced lists are what reach the content object.
        var audioList = parseAudioGroupList(jsonObject).toMutableList()
        var feedbackAudioList = parseFeedbackAudioGroupList(jsonObject).toMutableList()
        fixEmptyFeedbackAudio(audioList, feedbackAudioList)
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val leftImageJson = jsonObject.getJSONObject("leftDialogueImage")
        val leftDialogueImage = parseSimpleImage(leftImageJson)
        val rightImageJson = jsonObject.optJSONObject("rightDialogueImage")
        val rightDialogueImage = parseNullableSimpleImage(rightImageJson)
        val dialogueSentences = jsonObject.getJSONArray("dialogueSentences")
        val dialogueSentencesList = parseStringArray(dialogueSentences)
        val additionalTerms = jsonObject.getJSONArray("additionalTerms")
        val additionalTermsList = parseStringArray(additionalTerms)
        val answer = jsonObject.getString("answer")
        val layout = jsonObject.getString("layout")
        val property = DialogProperty(
            layout = layout
        )
        // optString never yields null, so a missing "startDialogueOn" still reaches parseChatSide
        // instead of failing the parse.
        val startDialogueOn = jsonObject.optString("startDialogueOn")
        val chatSide = parseChatSide(startDialogueOn)
        return DialogAudioMultipleChoiceContent(
            id,
            requiresAnswer,
            order,
            audioList,
            feedbackAudioList,
            leftDialogueImage,
            rightDialogueImage,
            dialogueSentencesList,
            additionalTermsList,
            answer,
            property,
            chatSide,
        )
    }

    // Without feedback audio, the last slide audio is used as feedback instead.
    private fun fixEmptyFeedbackAudio(
        slideAudioList: MutableList<AudioGroup>,
        feedbackAudioList: MutableList<AudioGroup>
    ) {
        // Example: slide audio [A, B, C] with no feedback becomes slide audio [A, B] and feedback
        // [C]. When both lists are empty, or feedback already exists, nothing changes.
        if (feedbackAudioList.isEmpty() && slideAudioList.isNotEmpty()) {
            feedbackAudioList.add(slideAudioList.last())
            slideAudioList.removeLast()
        }
    }
}
