/*
 * Parses a memory game slide into MemoryGameContent. Game settings come from the nested properties
 * object. Each entry of the required items array is handed to parseGameItem through the shared
 * parseGameItems helper, which turns it into a MemoryItem.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.game.memory.MemoryGameContent
import de.dortevo.university.consumerkit.slide.game.memory.MemoryItem
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties

import org.json.JSONObject

class MemoryGameParser : SlideParseable<MemoryGameContent>() {

    override fun parse(jsonObject: JSONObject): MemoryGameContent {

        // This object is required. Its "layout" value must be numeric because it fills
        // numberOfPairs, and "showPreview" must be a boolean.
        val propertiesObject = jsonObject.getJSONObject("properties")

        return MemoryGameContent(
            slideId = jsonObject.getLong("id"),
            requiresAnswer = jsonObject.getBoolean("requiresAnswer"),
            order = jsonObject.getInt("order"),
            gameProperties = MemoryProperties(
                numberOfPairs = propertiesObject.getInt("layout"),
                layoutType = propertiesObject.getString("type"),
                showPreview = propertiesObject.getBoolean("showPreview")
            ),
            items = parseGameItems(jsonObject.getJSONArray("items")) { memoryItem ->
                parseGameItem(memoryItem)
            }
        )
    }

    /**
     * Only id is required for each item. When audio or image is absent or not an object, it
     * becomes null before reaching the nullable helpers, and text falls back to optString's
     * default.
     */
    private fun parseGameItem(itemObject: JSONObject) = MemoryItem(
        id = itemObject.getLong("id"),
        audio = parseNullableOldAudio(itemObject.optJSONObject("audio")),
        image = parseNullableSimpleImage(itemObject.optJSONObject("image")),
        text = itemObject.optString("text")
    )
}
