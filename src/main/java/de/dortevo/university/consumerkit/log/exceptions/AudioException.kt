/*
 * Error type that ConsumerLog.e creates for the AUDIO_ERROR tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class AudioException(reason: String) : IllegalStateException(reason)
