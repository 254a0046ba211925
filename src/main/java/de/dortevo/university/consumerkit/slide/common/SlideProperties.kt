/*
 * Holds a slide's layout as one string. The companion constants give the layout values, from
 * column modes through content kinds to text placement.
 */
package de.dortevo.university.consumerkit.slide.common

data class SlideProperties(val layout: String) {

    companion object {
        const val TWO_COLUMNS = "TWO_COLUMNS"
        const val FULLSCREEN = "FULLSCREEN"

        const val WITH_IMAGE = "WITH_IMAGE"
        const val WITH_TEXT = "WITH_TEXT"
        const val WITH_VIDEO = "WITH_VIDEO"

        const val NO_IMAGE = "NO_IMAGE"
        const val NARROW = "NARROW"
        const val WIDE = "WIDE"

        const val TEXT_TO_RIGHT = "TEXT_TO_RIGHT"
        const val TEXT_BELOW = "TEXT_BELOW"
    }
}
