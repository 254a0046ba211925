/*
 * Helpers for opening the app's store page, showing a confirm dialog, reading a string in a chosen
 * locale, and copying a bundled asset into the app's private files directory. Each helper stands
 * alone. A failed store launch or asset copy is logged through Timber, not thrown.
 */
package de.dortevo.university.consumerkit.example.ui.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.io.copyTo
import timber.log.Timber

fun Context.openAppPlayStore() {
    try {
        // The intent is pinned to the store package, so devices without that app raise
        // ActivityNotFoundException.
        startActivity(appPlayStoreIntent())
    } catch (e: ActivityNotFoundException) {
        Timber.e(e)
    }
}

fun appPlayStoreIntent(): Intent {
    return Intent(Intent.ACTION_VIEW)
        .apply {
            data =
                Uri.parse("https://play.google.com/store/apps/details?id=de.dortevo.university.consumerkit.example")
            setPackage("com.android.vending")
            // NEW_TASK lets the intent be started from a non-Activity Context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
}

fun Activity.showActionDialog(
    title: String,
    description: String,
    okButton: String = getString(android.R.string.ok),
    cancelButton: String = getString(android.R.string.cancel),
    action: () -> Unit
) {
    with(AlertDialog.Builder(this)) {
        setCancelable(true)
        setTitle(title)
        setMessage(description)
        // Only the positive button runs action, while the negative button, back press or outside
        // tap just dismiss the dialog.
        setPositiveButton(okButton) { _, _ -> action() }
        setNegativeButton(cancelButton) { _, _ -> }
        create()
        show()
    }
}

/**
 * Returns the string resource [stringId] for a specific locale, similar to [Activity.getString].
 *
 * @param context used to build the localized configuration context.
 */
@Suppress("DEPRECATION")
fun getStringForLocale(context: Context, stringId: Int, locale: String): String {
    // The current configuration is copied so that only the locale changes and the caller's context
    // keeps its own resources. For example, "de" returns the German resource.
    val localizedConfiguration = Configuration(context.resources.configuration).apply {
        setLocale(Locale(locale))
    }
    return context
            .createConfigurationContext(localizedConfiguration)
            .resources
            .getString(stringId)
}

fun Context.copyAssetToFileDir(filename: String, overwrite: Boolean = false) {
    val assetManager = assets
    // The asset path is kept as the relative path, so "data/a.json" goes to filesDir/data/a.json.
    // An existing file is skipped unless overwrite is true.
    val outFile = File(filesDir, filename)
    if (!outFile.exists() || overwrite) {
        // Missing parent directories are created for nested asset paths.
        if (!outFile.parentFile!!.exists()) {
            outFile.parentFile!!.mkdirs()
        }
        try {
            // use closes both streams even if copying throws. The exception is then only logged.
            assetManager.open(filename).use { inputStream ->
                FileOutputStream(outFile).use { outputStream -> inputStream.copyTo(outputStream) }
            }
        } catch (e: Exception) {
            Timber.e("copyAssetToFileDir: \n $e}")
        }
    }
}
