/*
 * Gives the target's shape type and its box in per-mille of the image size, scaled against 1000.
 */
package de.dortevo.university.consumerkit.slide.quiz.hiddenobject

data class ObjectProperties(val type: String, val x: Int, val y: Int, val height: Int, val width: Int) {

    companion object {
        const val ELLIPSE = "ellipse"
        const val RECTANGLE = "rectangle"

        const val MAX_VALUE = 1000f
        const val MAX_VALUE_INT = 1000
    }
}
