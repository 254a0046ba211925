/*
 * Error type that ConsumerLog.e creates for the SLIDE_DATA_NOT_VALID tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class SlideDataNotValidException(reason: String) : IllegalStateException(reason)
