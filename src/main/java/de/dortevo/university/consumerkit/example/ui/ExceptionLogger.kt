package de.dortevo.university.consumerkit.example.ui

import timber.log.Timber

/**
 * Logs the full stack trace at error level and never rethrows.
 */
internal object ExceptionLogger : (RuntimeException) -> Unit {
    override fun invoke(response: RuntimeException) {
        Timber.e("exception: ${response.stackTraceToString()}")
    }
}
