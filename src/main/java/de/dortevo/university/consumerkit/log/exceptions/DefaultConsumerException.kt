/*
 * Error that ConsumerLog.e creates for DEFAULT_ERROR or any unknown tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class DefaultConsumerException(reason: String) : IllegalStateException(reason)
