/*
 * Function object logging each message, prefixed with -INFO-, at Timber's error level.
 */
package de.dortevo.university.consumerkit.example.ui

import timber.log.Timber

internal object MessageLogger : (String) -> Unit {
    override fun invoke(message: String) {
        Timber.e("-INFO- $message")
    }
}
