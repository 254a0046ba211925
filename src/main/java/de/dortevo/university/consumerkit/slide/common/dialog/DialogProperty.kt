/*
 * Holds a layout name; the constants name two layouts, but any string is accepted.
 */
package de.dortevo.university.consumerkit.slide.common.dialog

data class DialogProperty(val layout: String) {
    companion object {
        const val SINGLE_IMAGE = "SINGLE_IMAGE"
        const val TWO_IMAGES = "TWO_IMAGES"
    }
}
