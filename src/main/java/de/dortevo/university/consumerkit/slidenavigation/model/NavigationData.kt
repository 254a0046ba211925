/*
 * Common contract for navigation state: every variant exposes a selected index.
 */
package de.dortevo.university.consumerkit.slidenavigation.model

interface NavigationData {
    val selectedIndex: Int
}
