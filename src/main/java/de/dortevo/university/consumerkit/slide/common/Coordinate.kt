package de.dortevo.university.consumerkit.slide.common

/**
 * A cell or pixel position: x is the column (horizontal), y the row (vertical).
 */
data class Coordinate(val x: Int, val y: Int)

/**
 * A position in pixels with fractions, e.g. a point of an animation path.
 */
data class CoordinateF(val x: Float, val y: Float)
