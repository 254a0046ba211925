/*
 * Holds the slideshow and content unit ids plus an assets path.
 */
package de.dortevo.university.consumerkit.parser

data class ParseParameters(
    val slideshowId: Long,
    val contentUnitId: Long,
    val assetsPath: String
)
