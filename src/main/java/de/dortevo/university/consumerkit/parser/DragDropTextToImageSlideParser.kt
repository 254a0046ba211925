/*
 * Converts a text-to-image slide's JSON into DragDropTextToImageContent. It reads the shared slide
 * fields, an images array parsed by the inherited parseTextImageDataList, and a shuffle flag
 * wrapped in DragDropTextToImageProperties.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.texttoimage.DragDropTextToImageContent
import de.dortevo.university.consumerkit.slide.dragdrop.texttoimage.DragDropTextToImageProperties
import org.json.JSONObject

internal class DragDropTextToImageSlideParser : SlideParseable<DragDropTextToImageContent>() {

    override fun parse(jsonObject: JSONObject): DragDropTextToImageContent {
        // The nested properties object is mandatory and is taken up front, and getJSONObject
        // throws if it is absent.
        val properties = jsonObject.getJSONObject("properties")

        val slideId: Long = jsonObject.getLong("id")
        val requiresAnswer: Boolean = jsonObject.getBoolean("requiresAnswer")
        val order: Int = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)

        val images = parseTextImageDataList(jsonObject.getJSONArray("images"))
        // shuffle comes from properties, not from the top level, and getBoolean throws when it is
        // missing.
        val shuffle = properties.getBoolean("shuffle")
        val dragDropTextToImageProperties = DragDropTextToImageProperties(shuffle)

        return DragDropTextToImageContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            images,
            dragDropTextToImageProperties
        )
    }
}
