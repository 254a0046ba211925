package de.dortevo.university.consumerkit.slide.groupdialog

/**
 * One line of a group dialog. id is the id of the avatar image (in the slide's images) shown
 * next to the line; nextReplyId is the id of the slide audio group played with it, or null.
 */
data class Dialog(
    val text: String,
    val id: Long,
    val nextReplyId: Long?,
    val side: String
) {

    /**
     * The view holder shows any side other than LEFT on the right side.
     */
    companion object {
        const val LEFT = "LEFT"
        const val RIGHT = "RIGHT"
    }
}
