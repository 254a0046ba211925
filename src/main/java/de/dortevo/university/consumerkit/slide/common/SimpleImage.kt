package de.dortevo.university.consumerkit.slide.common

/**
 * Only image (the source path) is required. id defaults to 0 and flipType to noFlip.
 */
data class SimpleImage(val id: Long = 0,
                       val image: String,
                       val imageDescription: String = "",
                       val flipType: Int = ImageFlipType.noFlip)
