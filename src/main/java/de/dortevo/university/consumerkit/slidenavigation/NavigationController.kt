/*
 * Defines the contract that a slide navigation bar implements, typed by its NavigationData. It
 * also holds the callback interfaces through which each mode's bar reports user actions.
 */
package de.dortevo.university.consumerkit.slidenavigation

import de.dortevo.university.consumerkit.slidenavigation.model.NavigationData

interface NavigationController<T : NavigationData> {
    fun selectSlide(navigationData: T)

    fun onDestroy() {}

    fun onShowNavigation()

    fun onHideNavigation()

    fun onSlideShowFinish() {}

    interface Presentation {
        fun close()

        fun repeat()

        fun showPreviousSlide()

        fun showNextSlide()
    }

    interface Interactive {
        fun close()

        fun showPreviousSlide()

        fun showNextSlide()

        fun showResults()

        /**
         * Interactive bars pass true when the results of the answer check are currently shown.
         */
        fun repeat(isResultShown: Boolean)
    }

    interface Quiz {
        fun close()

        fun showPreviousSlide()

        fun onTimeOut()
    }

    interface SelfNavigation {
        fun close()

        fun showPreviousSlide()
    }
}
