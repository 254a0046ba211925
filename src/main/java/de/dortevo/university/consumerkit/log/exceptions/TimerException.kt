/*
 * Error type that ConsumerLog.e creates for the TIMER_ERROR tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class TimerException(reason: String) : IllegalStateException(reason)
