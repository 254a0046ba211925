/*
 * Turns a falling-objects game slide's JSON into FallingObjectsContent. parse reads id,
 * requiresAnswer and order, the audio groups, the difficulty and base speed from a nested
 * properties object, the items array and an optional background image. Each item is built by
 * parseGameItem, which is passed as a function reference to the inherited parseGameItems. The
 * per-item rules therefore live in that private method.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObject
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsContent
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsProperties
import org.json.JSONObject

internal class FallingObjectsGameParser : SlideParseable<FallingObjectsContent>() {

    override fun parse(jsonObject: JSONObject): FallingObjectsContent {
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        // The value passed as the content's audio groups comes from parseFeedbackAudioGroupList;
        // parseAudioGroupList is not called in this parser.
        val audioGroups = parseFeedbackAudioGroupList(jsonObject)

        // properties is looked up separately for each key, and both gameDifficulty and
        // baseSpeedMilliseconds are required ints whose absence throws.
        val gameDifficulty = jsonObject.getJSONObject("properties").getInt(
            "gameDifficulty"
        )
        val baseSpeedMilliseconds = jsonObject.getJSONObject("properties").getInt(
            "baseSpeedMilliseconds"
        )
        val properties = FallingObjectsProperties(gameDifficulty, baseSpeedMilliseconds)

        val items =
            parseGameItems(jsonObject.getJSONArray("items"), this::parseGameItem)

        // optJSONObject returns null when backgroundImage is missing or is not an object, so the
        // image is optional.
        val backgroundImageJson = jsonObject.optJSONObject("backgroundImage")
        val backgroundImage = parseNullableSimpleImage(backgroundImageJson)

        return FallingObjectsContent(
            id,
            requiresAnswer,
            order,
            audioGroups,
            properties,
            items,
            backgroundImage
        )
    }

    /**
     * Each item needs an audio object, parsed with parseOldAudio, and a text string, both read
     * with throwing getters. The image is optional because optJSONObject hands null to
     * parseNullableSimpleImage when it is missing.
     */
    private fun parseGameItem(
        parentJson: JSONObject
    ): FallingObject {
        val audioJson = parentJson.getJSONObject("audio")
        val audio: AudioData = parseOldAudio(audioJson)
        val text = parentJson.getString("text")
        val imageJson = parentJson.optJSONObject("image")
        val image = parseNullableSimpleImage(imageJson)

        return FallingObject(
            audio, text, image
        )
    }
}
