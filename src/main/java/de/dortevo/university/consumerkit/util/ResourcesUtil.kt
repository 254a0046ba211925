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
