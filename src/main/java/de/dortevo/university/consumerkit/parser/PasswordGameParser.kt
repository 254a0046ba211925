/*
 * Builds a PasswordGameContent from a slide object, reading common slide fields, audio and
 * feedback audio groups, the word and hint, and maxTries from the nested properties.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.game.password.PasswordGameContent
import de.dortevo.university.consumerkit.slide.game.password.PasswordProperties
import org.json.JSONObject

class PasswordGameParser: SlideParseable<PasswordGameContent>() {

    override fun parse(jsonObject: JSONObject): PasswordGameContent {
        // Required: getJSONObject throws when it is missing, as each get call does for its key.
        val properties = jsonObject.getJSONObject("properties")

        return PasswordGameContent(
            jsonObject.getLong("id"),
            jsonObject.getBoolean("requiresAnswer"),
            jsonObject.getInt("order"),
            parseAudioGroupList(jsonObject),
            parseFeedbackAudioGroupList(jsonObject),
            jsonObject.getString("word"),
            jsonObject.getString("hint"),
            PasswordProperties(
                properties.getInt("maxTries")
            )
        )
    }
}
