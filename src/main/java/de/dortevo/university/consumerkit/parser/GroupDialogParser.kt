/*
 * Builds a GroupDialogContent from one slide's JSON. The common slide fields come from inherited
 * helpers, the required "dialogues" array becomes Dialog objects one entry at a time, and the
 * required "avatars" array becomes the image list. A missing required key or a value of the wrong
 * type makes org.json throw, so no partial object is returned.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.groupdialog.Dialog
import de.dortevo.university.consumerkit.slide.groupdialog.GroupDialogContent

import org.json.JSONArray
import org.json.JSONObject

class GroupDialogParser : SlideParseable<GroupDialogContent>() {

    override fun parse(jsonObject: JSONObject): GroupDialogContent {
        return GroupDialogContent(
            slideId = parseSlideId(jsonObject),
            requiresAnswer = parseSlideRequiresAnswer(jsonObject),
            order = parseSlideOrder(jsonObject),
            audioGroups = parseAudioGroupList(jsonObject),
            dialogs = parseDialogs(jsonObject.getJSONArray("dialogues")),
            images = parseSimpleImageList(jsonObject.getJSONArray("avatars"))
        )
    }

    /**
     * Keeps the array's order, and an empty array gives an empty list.
     */
    private fun parseDialogs(jsonArray: JSONArray): MutableList<Dialog> {
        val dialogs = mutableListOf<Dialog>()
        val size = jsonArray.length()
        if(size > 0) {
            repeat(size) { i ->
                dialogs.add(parseDialog(jsonArray.getJSONObject(i)))
            }
        }

        return dialogs
    }

    /**
     * audioGroupId is null when the key is absent and -1 when the key is present but not a number
     * (JSON null included); otherwise it is the value, e.g. 7 for "audioGroup": 7.
     */
    private fun parseDialog(obj: JSONObject): Dialog {
        return Dialog(
            text = obj.getString("text"),
            avatarId = obj.getLong("avatar"),
            audioGroupId = if (obj.has("audioGroup")) obj.optLong("audioGroup", -1) else null,
            side = obj.getString("startDialogueOn")
        )
    }

}
