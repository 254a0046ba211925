/*
 * Builds a BingoGameContent from one slide's JSON. parse reads the top-level id, requiresAnswer
 * and order, then the nested "properties" object (layout, type, shuffle) and the "items" array,
 * and hands each item object to parseGameItem through the inherited parseGameItems helper.
 * Required keys are read with get* calls, so a missing or mistyped one throws JSONException and
 * aborts the whole slide.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.game.bingo.BingoGameContent
import de.dortevo.university.consumerkit.slide.game.bingo.BingoItem
import de.dortevo.university.consumerkit.slide.game.bingo.BingoProperties
import org.json.JSONObject

internal class BingoGameParser : SlideParseable<BingoGameContent>() {

    override fun parse(jsonObject: JSONObject): BingoGameContent {
        val json = jsonObject.getJSONObject("properties")
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        // Layout is read as an Int here, unlike the string layouts read by the other slide
        // parsers.
        val layout = json.getInt("layout")
        val type = json.getString("type")
        val shuffle = json.getBoolean("shuffle")
        val properties = BingoProperties(layout, type, shuffle)
        val items = jsonObject.getJSONArray("items")
        val gameItems = parseGameItems(items, ::parseGameItem)
        return BingoGameContent(
            id,
            requiresAnswer,
            order,
            properties,
            gameItems
        )
    }

    private fun parseGameItem(json: JSONObject): BingoItem {
        val id = json.getLong("id")
        val audioJson = json.getJSONObject("audio")
        val audio = parseOldAudio(audioJson)
        val imageJson = json.optJSONObject("image")
        val image = parseNullableSimpleImage(imageJson)
        val text = json.optString("text")
        return BingoItem(
            id,
            audio,
            image,
            text
        )
    }
}
