package de.dortevo.university.consumerkit.slide.groupdialog

data class Dialog(
    val text: String,
    val imageId: Long,
    val audioId: Long?,
    val gravity: String
) {

    /**
     * The view holder shows any gravity other than LEFT on the right side.
     */
    companion object {
        const val LEFT = "LEFT"
        const val RIGHT = "RIGHT"
    }
}
