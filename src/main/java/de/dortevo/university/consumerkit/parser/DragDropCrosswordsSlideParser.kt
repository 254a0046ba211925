/*
 * Parses a drag-and-drop crossword slide into DragDropCrosswordContent. parse reads the shared
 * slide fields and audio lists, then builds a Crossword from three arrays inside the "crosswords"
 * object, each handled by its own private helper: a grid of cell strings, a grid of integers from
 * "fixedCharacters" and a list of leading letters. Layout, images and text options are optional,
 * and layout falls back to "WITH_IMAGE". Every other key is required, and a missing one throws
 * JSONException.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.dragdrop.crossword.Crossword
import de.dortevo.university.consumerkit.slide.dragdrop.crossword.DragDropCrosswordContent
import de.dortevo.university.consumerkit.slide.dragdrop.crossword.LeadingLetter
import org.json.JSONArray
import org.json.JSONObject

internal class DragDropCrosswordsSlideParser : SlideParseable<DragDropCrosswordContent>() {

    override fun parse(jsonObject: JSONObject): DragDropCrosswordContent {
        // This is read first, so a slide without a "crosswords" object fails before any other
        // field is parsed.
        val crosswordJson = jsonObject.getJSONObject("crosswords")
        val id = jsonObject.getLong("id")
        val requiresAnswer = jsonObject.getBoolean("requiresAnswer")
        val order = jsonObject.getInt("order")
        val audioList = parseAudioGroupList(jsonObject)
        val feedbackAudioList = parseFeedbackAudioGroupList(jsonObject)
        val elements = crosswordJson.getJSONArray("elements")
        val elementsList = parseStringArrayOfArrays(elements)
        val fixedCharacters = crosswordJson.getJSONArray("fixedCharacters")
        val fixedCharactersList = parseIntArrayOfArrays(fixedCharacters)
        val leadingLetters = crosswordJson.getJSONArray("leadingLetters")
        val leadingLettersList = parseLeadingLetterArray(leadingLetters)
        val crossword = Crossword(
            elementsList,
            fixedCharactersList,
            leadingLettersList
        )
        val layout = jsonObject.optString("layout", "WITH_IMAGE")
        val properties = SlideProperties(layout = layout)
        val imagesNullableSimpleListJson = jsonObject.optJSONArray("images")
        val imagesNullableSimpleList = parseNullableSimpleImageList(imagesNullableSimpleListJson)
        val textOptions = jsonObject.optJSONArray("textOptions")
        // The helper keeps absence and emptiness apart: no "textOptions" array gives null, while
        // an empty array gives an empty list.
        val textOptionsList = parseHintStringArray(textOptions)
        return DragDropCrosswordContent(
            id,
            requiresAnswer,
            order,
            audioList,
            feedbackAudioList,
            crossword,
            properties,
            imagesNullableSimpleList,
            textOptionsList
        )
    }

    /**
     * Each array entry must be an object with a "text" string, and only that string is kept, so
     * [{"text":"cat"},{"text":"dog"}] becomes ["cat", "dog"].
     */
    private fun parseHintStringArray(textOptionsArray: JSONArray?): List<String>? {
        return if (textOptionsArray == null) {
            null
        } else {
            val list = mutableListOf<String>()
            for (i in 0 until textOptionsArray.length()) {
                list.add(textOptionsArray.getJSONObject(i).getString("text"))
            }
            list
        }
    }

    // Null entries mark empty cells of the crossword grid.
    private fun parseStringArrayOfArrays(jsonArray: JSONArray): List<List<String?>> {
        val list = mutableListOf<List<String?>>()
        // Rows are copied as they come, with no check that all rows have the same length.
        for (i in 0 until jsonArray.length()) {
            val currentList = mutableListOf<String?>()
            val currentJsonArray = jsonArray.getJSONArray(i)
            for (j in 0 until currentJsonArray.length()) {
                // isNull catches JSON null, so a row like ["C", null, "T"] keeps a real Kotlin
                // null in the middle instead of passing that entry to getString.
                val item = if (currentJsonArray.isNull(j)) {
                    null
                } else {
                    currentJsonArray.getString(j)
                }
                currentList.add(item)
            }
            list.add(currentList)
        }
        return list
    }

    private fun parseIntArrayOfArrays(jsonArray: JSONArray): List<List<Int>> {
        val list = mutableListOf<List<Int>>()
        for (i in 0 until jsonArray.length()) {
            val currentList = mutableListOf<Int>()
            val currentJsonArray = jsonArray.getJSONArray(i)
            for (j in 0 until currentJsonArray.length()) {
                // getInt throws on a null or non-numeric entry, so unlike the element grid, this
                // grid cannot contain gaps.
                val item = currentJsonArray.getInt(j)
                currentList.add(item)
            }
            list.add(currentList)
        }
        return list
    }

    private fun parseLeadingLetterArray(jsonArray: JSONArray): List<LeadingLetter> {
        val list = mutableListOf<LeadingLetter>()
        for (i in 0 until jsonArray.length()) {
            val leadingLetter = jsonArray.getJSONObject(i)
            val parsedLeadingLetter = parseLeadingLetter(leadingLetter)
            list.add(parsedLeadingLetter)
        }
        return list
    }

    private fun parseLeadingLetter(jsonObject: JSONObject): LeadingLetter {
        // The "word" key supplies the letter, and the object must also carry integer "x" and "y"
        // values or parsing throws.
        val letter = jsonObject.getString("word")
        val x = jsonObject.getInt("x")
        val y = jsonObject.getInt("y")
        return LeadingLetter(letter, x, y)
    }
}
