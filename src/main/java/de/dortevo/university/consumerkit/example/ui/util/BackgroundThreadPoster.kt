package de.dortevo.university.consumerkit.example.ui.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs posted work off the main thread, one task after the other on a single background thread.
 * After shutDown, tasks already posted still finish, and posting again throws
 * RejectedExecutionException.
 */
class BackgroundThreadPoster {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun post(runnable: () -> Unit) {
        executor.execute(runnable)
    }

    fun shutDown() {
        executor.shutdown()
    }
}
