/*
 * Answers close-view callbacks by logging an info message at Timber's error level.
 */
package de.dortevo.university.consumerkit.example.ui

import de.dortevo.university.consumerkit.OnCloseViewListener
import timber.log.Timber

class CloseViewClickListener internal constructor() : OnCloseViewListener {
    override fun onCloseView() {
        Timber.e("-INFO- onCloseView clicked")
    }
}
