/*
 * Picks a slide's max score: the JSON maxScore unless the template sets a fixed or derived one.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectPoints
import org.json.JSONObject

internal fun scoreMaxScoreParseWorkaround(jsonObject: JSONObject): Double {
    // Read first, so maxScore must exist even when overridden.
    val maxScore = jsonObject.getDouble("maxScore")
    val template = jsonObject.getString("template")

    return when (template) {
        "GAME_PASSWORD" -> 20.0 // Fixed maximum score for the password game
        "GAME_WINDOW" -> {
            val itemsArray = jsonObject.getJSONArray("items")
            // Five items give 5.0.
            itemsArray.length().toDouble()
        }
        "GAME_FALLING_LEAVES" -> FallingObjectPoints.roundPoints.sum().toDouble()
        else -> maxScore
    }
}
