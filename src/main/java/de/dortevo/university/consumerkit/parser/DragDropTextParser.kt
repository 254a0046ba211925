/*
 * Parses a text drag-drop slide into DragDropTextContent. It takes the shared slide fields, passes
 * the sentences array to the inherited parseTextToTextDragList, and reads a shuffle flag from the
 * nested properties object, which it wraps in DragDropTextProperties.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.text.DragDropTextContent
import de.dortevo.university.consumerkit.slide.dragdrop.text.DragDropTextProperties
import org.json.JSONObject

internal class DragDropTextParser : SlideParseable<DragDropTextContent>() {

    override fun parse(jsonObject: JSONObject): DragDropTextContent {
        // properties is required and is read before the other fields, so a slide without it fails
        // first; the shuffle key inside it must also be present.
        val properties = jsonObject.getJSONObject("properties")
        val slideId: Long = jsonObject.getLong("id")
        val requiresAnswer: Boolean = jsonObject.getBoolean("requiresAnswer")
        val order: Int = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val content = parseTextToTextDragList(jsonObject.getJSONArray("sentences"))
        val shuffle = properties.getBoolean("shuffle")
        val dragDropTextProperties = DragDropTextProperties(shuffle)
        return DragDropTextContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            content,
            dragDropTextProperties
        )
    }
}
