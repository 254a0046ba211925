/*
 * Each call returns a new Handler on the main Looper.
 */
package de.dortevo.university.consumerkit.example.ui

import android.os.Handler
import android.os.Looper

internal object HandlerInitializer : () -> Handler {
    override fun invoke() = Handler(Looper.getMainLooper())
}
