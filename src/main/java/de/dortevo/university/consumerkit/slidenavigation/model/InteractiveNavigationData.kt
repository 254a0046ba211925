/*
 * Navigation state for interactive slides: a selected index plus answer-slide and repeat-button
 * flags.
 */
package de.dortevo.university.consumerkit.slidenavigation.model

class InteractiveNavigationData(override val selectedIndex: Int, val isShowAnswerSlide: Boolean, val hasRepeatButton: Boolean) :
    NavigationData
