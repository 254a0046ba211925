/*
 * Error type that ConsumerLog.e creates for the VIDEO_ERROR tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class VideoException(reason: String) : IllegalStateException(reason)
