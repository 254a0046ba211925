/*
 * Error type that ConsumerLog.e creates for the SCORE_ERROR tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class ScoreException(reason: String) : IllegalStateException(reason)
