/*
 * Gives every Animator.AnimatorListener callback an empty body, so subclasses override only the
 * callbacks they need, such as onAnimationEnd.
 */
package de.dortevo.university.consumerkit.util

import android.animation.Animator

@Suppress("EmptyFunctionBlock")
abstract class AnimatorListenerAbstract : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
