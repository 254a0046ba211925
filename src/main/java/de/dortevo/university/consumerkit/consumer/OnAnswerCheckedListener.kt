package de.dortevo.university.consumerkit.consumer

/**
 * Told when a slide has checked its answer by itself (the games do so after their last round).
 * playAudioResult asks for the correct/incorrect cue; the games play their own sounds, so by
 * default it stays off.
 */
interface OnAnswerCheckedListener {
    fun answerChecked(playAudioResult: Boolean = false)
}
