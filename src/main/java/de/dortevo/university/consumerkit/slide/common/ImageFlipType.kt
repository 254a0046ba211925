/*
 * Integer codes for flip direction, stored in SimpleImage.flipType.
 */
package de.dortevo.university.consumerkit.slide.common

object ImageFlipType {
    const val noFlip = 0
    const val xFlip = 1
    const val yFlip = 2
    const val xyFlip = 12
}
