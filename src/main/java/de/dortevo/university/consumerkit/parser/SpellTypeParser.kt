/*
 * Turns a spelling slide's JSON into SpellTypeContent. It reads the common fields, the audio and
 * feedback audio groups, the question and sentence, the expected answer and its accepted
 * variations.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.spelltype.SpellTypeContent
import org.json.JSONObject

class SpellTypeParser : SlideParseable<SpellTypeContent>() {
    override fun parse(jsonObject: JSONObject): SpellTypeContent {
        // Here the common fields are read with getLong, getBoolean and getInt directly, rather
        // than through parseSlideId and the related helpers.
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioGroups = parseAudioGroupList(jsonObject)
        val feedbackAudioGroups = parseFeedbackAudioGroupList(jsonObject)
        val question = jsonObject.getString("question")
        val sentence = jsonObject.getString("sentence")
        val answer = jsonObject.getString("answer")
        // "correctVariations" must be a JSON array; getJSONArray throws when it is missing, before
        // parseStringArray runs.
        val correctVariations = parseStringArray(jsonObject.getJSONArray("correctVariations"))
        // The layout comes from the top-level "layout" key here, whereas VideoSentenceSlideParser
        // reads it from a nested "properties" object.
        val layout = jsonObject.getString("layout")
        val properties = SlideProperties(layout)
        // optJSONObject gives null when "image" is absent or not an object, so only the image is
        // optional. Every other key uses a get call and throws when missing.
        val image = parseNullableSimpleImage(jsonObject.optJSONObject("image"))

        return SpellTypeContent(
            slideId = id,
            requiresAnswer = requiresAnswer,
            order = order,
            audioGroups = audioGroups,
            feedbackAudioGroups = feedbackAudioGroups,
            question = question,
            sentence = sentence,
            answer = answer,
            correctVariations = correctVariations,
            properties = properties,
            image = image
        )
    }
}
