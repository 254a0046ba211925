/*
 * Function object logging a RuntimeException's full stack trace at Timber's error level.
 */
package de.dortevo.university.consumerkit.example.ui

import timber.log.Timber

internal object ExceptionLogger : (RuntimeException) -> Unit {
    override fun invoke(exception: RuntimeException) {
        Timber.e("exception: ${exception.stackTraceToString()}")
    }
}
