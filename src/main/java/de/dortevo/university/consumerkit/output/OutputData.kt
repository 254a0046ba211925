/*
 * Slideshow result handed to the finish listener: identifiers, timing and per-slide answers.
 */
package de.dortevo.university.consumerkit.output

import java.util.Date

data class OutputData(
    val slideshowId: Long,
    val contentUnitId: Long,
    val startedAt: Date,
    val finishedAt: Date,
    val answers: List<SlideAnswer>,
)
