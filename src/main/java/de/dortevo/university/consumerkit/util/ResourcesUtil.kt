package de.dortevo.university.consumerkit.util

import android.content.Context
import android.net.Uri

import androidx.annotation.IntegerRes
import androidx.annotation.RawRes

import java.io.File

fun Context.getRawResourceUri(@RawRes id: Int): Uri {
    return Uri.parse("android.resource" + File.pathSeparator + File.separator + File.separator + packageName + File.separator + id)
}

fun Context.getIntegerLong(@IntegerRes resourceId: Int) = resources.getInteger(resourceId).toLong()

// Same as the extension above, for callers that pass the context as an argument. The JVM name
// keeps the two apart, because both compile to getIntegerLong(Context, int).
@JvmName("getIntegerLongOfContext")
fun getIntegerLong(context: Context, @IntegerRes id: Int): Long = context.getIntegerLong(id)

// Same as Context.getRawResourceUri above, for callers that pass the context as an argument.
@JvmName("getRawResourceUriOfContext")
fun getRawResourceUri(context: Context, @RawRes id: Int): Uri = context.getRawResourceUri(id)
