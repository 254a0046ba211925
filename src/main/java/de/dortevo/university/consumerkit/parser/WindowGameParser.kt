/*
 * Parses the window game slide into WindowsGameContent. The round settings come from the nested
 * "properties" object. Each entry of the "items" array goes through parseGameItems, which calls
 * parseGameItem for it.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.game.windows.WindowsGameContent
import de.dortevo.university.consumerkit.slide.game.windows.WindowsItem
import de.dortevo.university.consumerkit.slide.game.windows.WindowsProperties
import org.json.JSONObject

class WindowGameParser : SlideParseable<WindowsGameContent>() {

    override fun parse(jsonObject: JSONObject): WindowsGameContent {
        val propertiesJson = jsonObject.getJSONObject("properties")
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        // This slide fills its audio groups from parseFeedbackAudioGroupList, not
        // parseAudioGroupList. The result is passed to the content as its audioGroups.
        val audioGroups = parseFeedbackAudioGroupList(jsonObject)

        // numberOfRounds and openingTime are required ints inside "properties"; getInt throws when
        // either is missing.
        val numberOfRounds = propertiesJson.getInt("numberOfRounds")
        val openingTime = propertiesJson.getInt("openingTime")

        val properties = WindowsProperties(numberOfRounds, openingTime)
        val items = parseGameItems(jsonObject.getJSONArray("items")) { parseGameItem(it) }

        return WindowsGameContent(id, requiresAnswer, order, audioGroups, properties, items)
    }

    /**
     * Each item needs an "id" and an "audio" object, and the audio is decoded by parseOldAudio.
     * The image and text may be absent.
     */
    internal fun parseGameItem(jsonObject: JSONObject): WindowsItem {
        val id = jsonObject.getLong("id")
        val audio = jsonObject.getJSONObject("audio")
        val data = parseOldAudio(audio)
        val image = parseNullableSimpleImage(jsonObject.optJSONObject("image"))
        // optString does not throw when "text" is missing, unlike the get calls used for id and
        // audio.
        val text = jsonObject.optString("text")

        return WindowsItem(
            id = id,
            audio = data,
            image = image,
            text = text
        )
    }
}
