/*
 * Parses a dialog-only slide into DialogOnlyContent. Unlike the multiple-choice dialog parsers, it
 * reads no feedback audio, answer or additional terms. It reads only the slide audio, the left and
 * optional right dialogue images, the dialogue sentences, a top-level layout wrapped in
 * DialogProperty, and the chat side. Required keys throw JSONException when missing.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.dialogonly.DialogOnlyContent
import org.json.JSONObject

internal class DialogOnlySlideParser : SlideParseable<DialogOnlyContent>() {

    override fun parse(jsonObject: JSONObject): DialogOnlyContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioList = parseAudioGroupList(jsonObject)
        val leftImageJson = jsonObject.getJSONObject("leftDialogueImage")
        val leftDialogueImage = parseSimpleImage(leftImageJson)
        val rightImageJson = jsonObject.optJSONObject("rightDialogueImage")
        val rightDialogueImage = parseNullableSimpleImage(rightImageJson)
        val dialogueSentences = jsonObject.getJSONArray("dialogueSentences")
        val dialogueSentencesList = parseStringArray(dialogueSentences)
        val layout = jsonObject.getString("layout")
        val property = DialogProperty(
            layout = layout
        )
        // A missing "startDialogueOn" is not an error: optString never yields null, so
        // parseChatSide always receives a string.
        val startDialogueOn = jsonObject.optString("startDialogueOn")
        val chatSide = parseChatSide(startDialogueOn)
        return DialogOnlyContent(
            id,
            requiresAnswer,
            order,
            audioList,
            leftDialogueImage,
            rightDialogueImage,
            dialogueSentencesList,
            property,
            chatSide,
        )
    }
}
