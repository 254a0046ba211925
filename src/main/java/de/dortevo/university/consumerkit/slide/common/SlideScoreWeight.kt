/*
 * Holds a slide's maximum score and weight, keyed by slide id.
 */
package de.dortevo.university.consumerkit.slide.common

data class SlideScoreWeight(val slideId: Long, val maxScore: Double, val weight: Double)
