/*
 * Builds a zip in filesDir holding a normal entry and one whose name climbs out with "../", then
 * checks that Assets.unzip fails and leaves no file outside its folder.
 */
package de.dortevo.university.consumerkit.example.ui.data

import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** R3's unzip step. */
@RunWith(RobolectricTestRunner::class)
class AssetsTest {
    @Test
    fun unzipRejectsAnEntryOutsideItsFolder() {
        val context = RuntimeEnvironment.getApplication()
        val bundle = File(context.filesDir, "7.zip")
        ZipOutputStream(bundle.outputStream()).use { zip ->
            listOf("data.json", "../escaped.txt").forEach { zip.putNextEntry(ZipEntry(it)); zip.write(1); zip.closeEntry() }
        }
        // blockingGet wraps the checked IOException
        val result = runCatching { Assets.unzip(bundle.path, context).blockingGet() }
        // runCatching catches what blockingGet throws; its cause must be the IOException raised by
        // unzip.
        assertTrue(result.toString(), result.exceptionOrNull()?.cause is IOException)
        // A "../" entry unpacked into a folder directly inside filesDir would land here, so its
        // absence shows it was not written.
        assertFalse(File(context.filesDir, "escaped.txt").exists())
    }
}
