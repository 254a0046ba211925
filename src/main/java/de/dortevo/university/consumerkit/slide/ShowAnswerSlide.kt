/*
 * Contract for slides that expose an InteractiveSlideHelper, accept ShowAnswerSlideActions and
 * show answer results. canParentPlayResultAudio returns true unless overridden.
 */
package de.dortevo.university.consumerkit.slide

import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions

interface ShowAnswerSlide {

    val interactiveSlideHelper: InteractiveSlideHelper

    fun setSlideActionsListener(actions: ShowAnswerSlideActions)

    fun showAnswerResults()

    fun canParentPlayResultAudio(): Boolean = true
}
