/*
 * Bundles two optional listeners for answer-slide actions, both defaulting to null.
 */
package de.dortevo.university.consumerkit.consumer

class ShowAnswerSlideActions(
    val slideAnsweredCheckedListener: OnAnswerCheckedListener? = null,
    val checkAnswerStateListener: OnCheckAnswerStateChangedListener? = null,
)
