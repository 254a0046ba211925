/*
 * Turns one letters-style drag-and-drop slide's JSON into DragDropLettersContent. Besides the
 * shared slide fields, it reads the correct and extra term lists from the top level. It reads the
 * fixed letter indexes and the layout from a nested properties object and wraps them in
 * DragDropLetterProperties. The image is the only part read with an optional getter.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.letters.DragDropLetterProperties
import de.dortevo.university.consumerkit.slide.dragdrop.letters.DragDropLettersContent
import org.json.JSONObject

internal class DragDropLettersSlideParser : SlideParseable<DragDropLettersContent>() {

    override fun parse(jsonObject: JSONObject): DragDropLettersContent {
        // properties is fetched before any other field and must exist, so a slide without it fails
        // here before anything else is parsed.
        val properties = jsonObject.getJSONObject("properties")
        val slideId = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val correctCombination =
            parseStringArray(jsonObject.getJSONArray("correctCombination"))
        val additionalTerms =
            parseStringArray(jsonObject.getJSONArray("additionalTerms"))
        val fixedLetterIndexes = parseIntArray(properties.getJSONArray("fixedLetterIndexes"))
        val layout = properties.getString("layout")
        val dragDropProperties = DragDropLetterProperties(fixedLetterIndexes, layout)
        // optJSONObject gives null when image is absent or is not an object, so in that case
        // parseNullableSimpleImage receives null instead of this line throwing.
        val imageJson = jsonObject.optJSONObject("image")
        val image = parseNullableSimpleImage(imageJson)

        return DragDropLettersContent(
            slideId,
            requiresAnswer,
            order,
            audioGroups,
            feedbackAudioGroups,
            correctCombination,
            additionalTerms,
            dragDropProperties,
            image
        )
    }
}
