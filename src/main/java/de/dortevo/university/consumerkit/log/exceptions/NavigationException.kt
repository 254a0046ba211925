/*
 * Error type that ConsumerLog.e creates for the NAVIGATION_ERROR tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class NavigationException(reason: String) : IllegalStateException(reason)
