/*
 * Error type that ConsumerLog.e creates for the VIEW_ERROR tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class ViewException(reason: String) : IllegalStateException(reason)
