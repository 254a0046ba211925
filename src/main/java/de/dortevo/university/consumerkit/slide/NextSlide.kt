/*
 * Contract for a slide that takes an OnNextListener through its single setter.
 */
package de.dortevo.university.consumerkit.slide

import de.dortevo.university.consumerkit.consumer.OnNextListener

interface NextSlide {

    fun setNextListener(listener: OnNextListener)
}
