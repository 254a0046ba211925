/*
 * Navigation state holding only the selected index; as a data class it gets value equality.
 */
package de.dortevo.university.consumerkit.slidenavigation.model

data class SelfNavigationData(override val selectedIndex: Int) :
    NavigationData
