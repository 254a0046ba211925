/*
 * Holds a video source with background and objectFit strings. The companion constants give the
 * accepted fit and background string values.
 */
package de.dortevo.university.consumerkit.slide.common

data class SimpleVideo(val videoSource: String, val background: String, val objectFit: String) {

    companion object {
        const val VIDEO_FIT = "CONTAIN"
        const val VIDEO_ZOOM = "COVER"
        const val VIDEO_FILL = "FILL"

        const val BACKGROUND_WHITE = "WHITE"
        const val BACKGROUND_BLACK = "BLACK"
    }
}
