/*
 * Navigation state for presentations: a selected index plus a repeat-button flag.
 */
package de.dortevo.university.consumerkit.slidenavigation.model

class PresentationNavigationData(override val selectedIndex: Int, val hasRepeatButton: Boolean) :
    NavigationData
