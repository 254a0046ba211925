package de.dortevo.university.consumerkit.slide.groupdialog

/**
 * One line of a group dialog. avatarId is the id of the avatar image (in the slide's images) shown
 * next to the line; audioGroupId is the id of the slide audio group played with it, or null.
 */
data class Dialog(
    val text: String,
    val avatarId: Long,
    val audioGroupId: Long?,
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
