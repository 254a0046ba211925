/*
 * Pairs a SimpleImage with text under one id.
 */
package de.dortevo.university.consumerkit.slide.common

data class TextImageData(
    val id: Long,
    val image: SimpleImage,
    val text: String
)
