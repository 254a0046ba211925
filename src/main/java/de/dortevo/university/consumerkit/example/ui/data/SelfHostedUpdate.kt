/*
 * Offers an update check whose Maybe emits false, and a download that saves a fixed remote APK
 * locally as latest.apk through Assets.persist.
 */
package de.dortevo.university.consumerkit.example.ui.data

import android.content.Context
import io.reactivex.Maybe

class SelfHostedUpdate (
        private val context: Context
) {
    companion object {
        private const val SELF_HOSTED_FILE_NAME = "latest.apk"
        private const val SELF_HOSTED_VERSION_FILE_NAME = "latest.version"
    }

    fun checkForUpdates(): Maybe<Boolean> {
        return Maybe.just(false)
    }

    fun downloadLatest(): Maybe<String> {
        val path = "https://updates.example/drop/consumerKitPreview-${SELF_HOSTED_FILE_NAME}"

        return Assets.persist(path, SELF_HOSTED_FILE_NAME, context)
    }
}
