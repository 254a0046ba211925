/*
 * Creates DragDropSortWordsContent for a two-category sorting slide, building both word groups
 * from the first two entries of the categories array.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.dragdrop.sortwords.DragDropSortWordsContent
import de.dortevo.university.consumerkit.slide.dragdrop.sortwords.WordsGroup
import org.json.JSONObject

internal class DragDropSortWordsParser : SlideParseable<DragDropSortWordsContent>() {

    override fun parse(jsonObject: JSONObject): DragDropSortWordsContent {
        // categories is fetched twice: index 0 becomes the first group and index 1 the second.
        // optJSONObject returns null for an index past the end, so an array with one entry yields
        // an empty second group. Entries beyond the second are ignored, and a missing categories
        // key throws.
        return DragDropSortWordsContent(
            jsonObject.getLong("id"),
            jsonObject.getBoolean("requiresAnswer"),
            jsonObject.getInt("order"),
            parseAudioGroupList(jsonObject),
            parseFeedbackAudioGroupList(jsonObject),
            parseGroup(jsonObject.getJSONArray("categories").optJSONObject(0)),
            parseGroup(jsonObject.getJSONArray("categories").optJSONObject(1)),
        )
    }

    // A missing category yields an empty group
    private fun parseGroup(jsonObject: JSONObject?): WordsGroup {
        // A category that is present must have both name and words; if either is missing, the
        // getter throws instead of falling back to the empty group.
        return if (jsonObject == null) {
            WordsGroup("", emptyList())
        } else {
            WordsGroup(jsonObject.getString("name"),
                parseStringArray(jsonObject.getJSONArray("words")))
        }
    }

}
