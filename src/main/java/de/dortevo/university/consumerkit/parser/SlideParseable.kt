/*
 * Turns the JSON objects of a slide into content models of type T, a subtype of BaseContent. Each
 * subclass implements parse and builds its result from the protected helpers, which read ids,
 * order, images, videos, answer lists and audio groups. The only shared state is the lateinit
 * parser. It must be assigned before any helper that resolves a media file runs, because
 * getAssetPath reads the assets folder and the extension map from it. Audio is split in two:
 * parseAudioGroupList returns the non-feedback groups and falls back to a legacy flat list, while
 * parseFeedbackAudioGroupList returns only the groups marked as feedback.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.slide.common.InteractionImage
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.TextImageData
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.dragdrop.text.TextToTextDrag
import org.json.JSONArray
import org.json.JSONObject

abstract class SlideParseable<T : BaseContent> {

    /**
     * Must be set before parse runs. parseOldAudio, parseSimpleImage, parseSimpleVideo and
     * parseAudio all reach getAssetPath, and reading this property while it is still unassigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var parser: Parser

    /**
     * The id, requiresAnswer and order fields are required. The org.json getters throw
     * JSONException when a key is absent or can't be converted, so a slide without them fails to
     * parse.
     */
    protected open fun parseSlideId(jsonObject: JSONObject): Long {
        return jsonObject.getLong("id")
    }

    protected open fun parseSlideRequiresAnswer(jsonObject: JSONObject): Boolean {
        return jsonObject.getBoolean("requiresAnswer")
    }
    
    protected open fun parseSlideOrder(jsonObject: JSONObject): Int {
        return jsonObject.getInt("order")
    }

    /**
     * Legacy audio entries carry no delay of their own, so every one gets the global
     * Configuration.oldAudioDelayMillis. Compare parseAudio, which reads delayAfterMs.
     */
    protected open fun parseOldAudio(jsonObject: JSONObject): AudioData {
        val id = jsonObject.getLong("assetId")
        val title = jsonObject.getString("assetTitle")
        return AudioData(id, title, getAssetPath(jsonObject.getLong("assetId")), Configuration.oldAudioDelayMillis)
    }

    protected open fun parseNullableOldAudio(jsonObject: JSONObject?): AudioData? {
        // A null object gives null. A present object that lacks assetId or assetTitle still
        // throws, unlike the nullable image and video helpers, which catch.
        return jsonObject?.let { parseOldAudio(jsonObject) }
    }

    protected open fun parseSimpleImage(jsonObject: JSONObject): SimpleImage {
        val id = jsonObject.optLong("assetId", 0)
        // getLong throws JSONException when assetId is missing. parseNullableSimpleImage relies on
        // this exception to turn such an entry into null.
        val localAssetUrl = getAssetPath(jsonObject.getLong("assetId"))
        // The title defaults to an empty string, and the flip flags default to false, which gives
        // flip code 0.
        val imageTitle = jsonObject.optString("assetTitle", "")
        val imageFlipType = getImageFlipType(jsonObject)
        return SimpleImage(id, localAssetUrl, imageTitle, imageFlipType)
    }

    protected open fun parseNullableSimpleImage(jsonObject: JSONObject?): SimpleImage? {
        return jsonObject?.let {
            // Any exception raised while parsing yields null. This includes a missing assetId, a
            // wrong value type, or an unassigned parser.
            try {
                parseSimpleImage(jsonObject)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The interaction id and the image fields are read from the same object. A missing
     * expectedSelection counts as not selected.
     */
    protected open fun parseInteractionImage(jsonObject: JSONObject): InteractionImage {
        return InteractionImage(
            id = jsonObject.getLong("id"),
            image = parseSimpleImage(jsonObject),
            isSelected = jsonObject.optBoolean("expectedSelection", false)
        )
    }

    protected open fun parseTextImageData(jsonObject: JSONObject): TextImageData {
        // Falls back to -1 when the entry has no id. sentence, by contrast, is required.
        val textDragId = jsonObject.optLong("id", -1)
        val image = parseSimpleImage(jsonObject)
        val sentence = jsonObject.getString("sentence")
        return TextImageData(textDragId, image, sentence)
    }

    protected open fun parseTextToTextDrag(jsonObject: JSONObject): TextToTextDrag {
        val id = jsonObject.getLong("id")
        val answer = jsonObject.getString("answer")
        val sentence = jsonObject.getString("sentence")
        return TextToTextDrag(id, answer, sentence)
    }

    protected open fun parseSimpleVideo(jsonObject: JSONObject): SimpleVideo {
        val videoLocalUrl = getAssetPath(jsonObject.getLong("assetId"))
        // When the keys are missing, the strings "WHITE" and "CONTAIN" are passed through
        // unchanged as defaults.
        val background = jsonObject.optString("background", "WHITE")
        val objectFit = jsonObject.optString("objectFit", "CONTAIN")
        return SimpleVideo(videoLocalUrl, background, objectFit)
    }

    protected open fun parseNullableSimpleVideo(jsonObject: JSONObject?): SimpleVideo? {
        return jsonObject?.let {
            try {
                parseSimpleVideo(jsonObject)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Private, so subclasses reach it only through parseSelectableAnswerDataList. The entry counts
     * as correct only when expectedSelection is true.
     */
    private fun parseSelectableAnswerData(jsonObject: JSONObject): SelectableAnswerData {
        val id = jsonObject.getLong("id")
        val isCorrect = jsonObject.optBoolean("expectedSelection", false)
        val text = jsonObject.getString("text")
        return SelectableAnswerData(id, isCorrect, text)
    }

    protected open fun parseAudioGroupList(jsonObject: JSONObject): List<AudioGroup> {
        val audioGroups: MutableList<AudioGroup> = ArrayList()

        // The legacy "audios" array is used only when "audioGroups" is missing or empty. For
        // example, with 3 groups of which one has position FEEDBACK, 2 groups come back in array
        // order and "audios" is ignored. If both arrays are absent or empty, the result is an
        // empty list.
        val oldAudios = jsonObject.optJSONArray("audios")

        val audioGroupsJsonObject = jsonObject.optJSONArray("audioGroups")
        val audioGroupSize = audioGroupsJsonObject?.length() ?: 0

        if (audioGroupsJsonObject != null && audioGroupSize > 0) {
            for (j in 0 until audioGroupSize) {
                val groupJsonObject = audioGroupsJsonObject.getJSONObject(j)
                if (isFeedbackAudioGroup(groupJsonObject)) {
                    continue
                }

                val audioGroup = parseAudioGroup(groupJsonObject)
                audioGroups.add(audioGroup)
            }
        } else if (oldAudios != null && oldAudios.length() > 0) {
            // Legacy format: a flat audio list is wrapped into a single group
            val audios = parseOldAudioList(oldAudios)
            // The wrapped legacy list gets id -1, repeat count 0 and order 0, because the flat
            // format carries none of these.
            val audioGroup = AudioGroup(-1, audios, 0, 0)
            audioGroups.add(audioGroup)
        }
        return audioGroups
    }

    private fun parseAudioGroup(jsonObject: JSONObject): AudioGroup {
        val id = jsonObject.getLong("id")
        // audios, repeat and order are required. A group missing any of them throws and aborts the
        // whole list.
        val audios = jsonObject.getJSONArray("audios")
        val audioList = parseAudioList(audios)

        val repeatCount = jsonObject.getInt("repeat")
        val order = jsonObject.getInt("order")

        return AudioGroup(id, audioList, repeatCount, order)
    }

    /**
     * Entries must be JSON objects. getJSONObject throws on any other element, so one bad entry
     * fails the whole list.
     */
    private fun parseAudioList(jsonArray: JSONArray): List<AudioData> {
        val list = mutableListOf<AudioData>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val audioJsonObject = jsonArray.getJSONObject(k)
                list.add(parseAudio(audioJsonObject))
            }
        }
        return list
    }

    /**
     * Unlike parseOldAudio, the delay after playback comes from each entry's required
     * delayAfterMs.
     */
    protected open fun parseAudio(jsonObject: JSONObject): AudioData {
        val id = jsonObject.getLong("assetId")
        val title = jsonObject.getString("assetTitle")

        return AudioData(
            id, title, getAssetPath(jsonObject.getLong("assetId")),
            jsonObject.getLong("delayAfterMs")
        )
    }

    private fun parseOldAudioList(jsonArray: JSONArray): List<AudioData> {
        val list = mutableListOf<AudioData>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val audioJsonObject = jsonArray.getJSONObject(k)
                list.add(parseOldAudio(audioJsonObject))
            }
        }
        return list
    }

    /**
     * Applies the opposite filter to parseAudioGroupList. It has no legacy fallback, so a slide
     * that has only a flat "audios" array yields no feedback groups.
     */
    protected fun parseFeedbackAudioGroupList(jsonObject: JSONObject): List<AudioGroup> {
        val audioGroups: MutableList<AudioGroup> = ArrayList()

        val audioGroupsJsonObject = jsonObject.optJSONArray("audioGroups")
        val audioGroupSize = audioGroupsJsonObject?.length() ?: 0

        if (audioGroupsJsonObject != null && audioGroupSize > 0) {
            for (j in 0 until audioGroupSize) {
                val groupJsonObject = audioGroupsJsonObject.getJSONObject(j)
                if (!isFeedbackAudioGroup(groupJsonObject)) {
                    continue
                }

                val audioGroup = parseAudioGroup(groupJsonObject)
                audioGroups.add(audioGroup)
            }
        }
        return audioGroups
    }

    private fun isFeedbackAudioGroup(jsonObject: JSONObject): Boolean {
        // optString returns an empty string when position is absent, so such a group counts as
        // non-feedback. The match is case-sensitive.
        val position = jsonObject.optString("position")
        return position == "FEEDBACK"
    }

    /**
     * Keeps the array order. Every element must be an object that parseSimpleImage accepts,
     * otherwise the exception propagates and no partial list is returned.
     */
    protected open fun parseSimpleImageList(jsonArray: JSONArray): List<SimpleImage> {
        val list = mutableListOf<SimpleImage>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val answerJsonObject = jsonArray.getJSONObject(k)
                list.add(parseSimpleImage(answerJsonObject))
            }
        }
        return list
    }

    /**
     * Keeps a missing array (null) distinct from an empty one (an empty list). parseIntArray
     * instead maps null to an empty list.
     */
    protected open fun parseNullableSimpleImageList(jsonArray: JSONArray?): List<SimpleImage>? {
        return jsonArray?.let { parseSimpleImageList(jsonArray) }
    }

    protected open fun parseInteractionImageList(jsonArray: JSONArray): List<InteractionImage> {
        val list = mutableListOf<InteractionImage>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val answerJsonObject = jsonArray.getJSONObject(k)
                list.add(parseInteractionImage(answerJsonObject))
            }
        }
        return list
    }

    protected open fun parseTextImageDataList(jsonArray: JSONArray): List<TextImageData> {
        val list = mutableListOf<TextImageData>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val answerJsonObject = jsonArray.getJSONObject(k)
                list.add(parseTextImageData(answerJsonObject))
            }
        }
        return list
    }

    protected open fun parseTextToTextDragList(jsonArray: JSONArray): List<TextToTextDrag> {
        val list = mutableListOf<TextToTextDrag>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val answerJsonObject = jsonArray.getJSONObject(k)
                list.add(parseTextToTextDrag(answerJsonObject))
            }
        }
        return list
    }

    /**
     * Values are read with getString, so an element that can't be read as a string throws and
     * aborts the whole list.
     */
    protected open fun parseStringArray(jsonArray: JSONArray): List<String> {
        val list = mutableListOf<String>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val stringValue = jsonArray.getString(k)
                list.add(stringValue)
            }
        }
        return list
    }

    protected open fun parseIntArray(jsonArray: JSONArray?): List<Int> {
        // A missing array is treated like an empty one.
        jsonArray ?: return emptyList()
        val list = mutableListOf<Int>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val intValue = jsonArray.getInt(k)
                list.add(intValue)
            }
        }
        return list
    }

    /**
     * Every element goes through the private parseSelectableAnswerData, so id and text are
     * required on each.
     */
    protected open fun parseSelectableAnswerDataList(jsonArray: JSONArray): List<SelectableAnswerData> {
        val list = mutableListOf<SelectableAnswerData>()
        val size = jsonArray.length()
        if (size > 0) {
            for (k in 0 until size) {
                val jsonObject = jsonArray.getJSONObject(k)
                list.add(parseSelectableAnswerData(jsonObject))
            }
        }
        return list
    }

    /**
     * The caller supplies the per-item parser. Items keep their array order, and an exception
     * thrown by parseGameItem propagates to the caller.
     */
    protected open fun <R> parseGameItems(
        jsonArray: JSONArray,
        parseGameItem: (jsonObject: JSONObject) -> R
    ): List<R> {
        val gameItems = mutableListOf<R>()
        val size = jsonArray.length()
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = jsonArray.getJSONObject(i)
                gameItems.add(parseGameItem(jsonObject))
            }
        }
        return gameItems
    }

    protected open fun parseChatSide(chatSide: String?): ChatSide {
        // Only the exact string "RIGHT" maps to RIGHT. null, lowercase "right" and any other value
        // fall back to LEFT.
        return if (chatSide == ChatSide.RIGHT.name) ChatSide.RIGHT else ChatSide.LEFT
    }

    // Maps the horizontal/vertical flip flags to a single flip type code
    protected open fun getImageFlipType(jsonObject: JSONObject): Int {
        // Worked cases: both flags true give 12, only flipHorizontal gives 1, only flipVertical
        // gives 2, and neither flag or absent keys give 0.
        val isHorizontalFlip = jsonObject.optBoolean("flipHorizontal", false)
        val isVerticalFlip = jsonObject.optBoolean("flipVertical", false)
        return when {
            isHorizontalFlip && isVerticalFlip -> 12
            isHorizontalFlip -> 1
            isVerticalFlip -> 2
            else -> 0
        }
    }

    /**
     * Subclasses implement this method. The helpers above that resolve asset paths work only once
     * parser has been assigned.
     */
    abstract fun parse(jsonObject: JSONObject): T

    protected open fun getAssetPath(assetId: Long): String {
        // Plain concatenation with no separator added. With assetsPath "/assets/", id 42 and a
        // mapped extension "png", the result is "/assets/42.png", so assetsPath must already end
        // with any separator it needs.
        return parser.parseParameters.assetsPath + assetId + "." + parser.getExtensionMap().get(assetId)
    }
}
