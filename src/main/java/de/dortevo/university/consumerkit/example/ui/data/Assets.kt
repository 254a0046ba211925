/*
 * Assets provides helpers for the app's private storage and the network: downloading a URL into a
 * file, reading a JSON field from a response, unzipping, reading and writing text, and moving and
 * deleting files. Most public methods wrap a private do* function in Maybe.fromCallable on the io
 * scheduler, so the work runs only when subscribed and a thrown exception reaches the subscriber
 * as an error. The only shared state is the lazily built OkHttpClient. doUnzip opens its archive
 * by bare name from the app's files directory, so the zip must already be stored there, for
 * example by persist.
 */
package de.dortevo.university.consumerkit.example.ui.data

import android.content.Context
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.commons.io.IOUtils
import org.json.JSONObject

object Assets {

    /**
     * Built on first use and then reused by every request sent through getResponse.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Blocks the calling thread until the response arrives and throws on network failure.
     */
    fun getResponse(request: Request): Response {
        return okHttpClient.newCall(request).execute()
    }

    fun getResponseString(response: Response): String {
        // A null body yields an empty string, which JSONObject in doFetchAssetResourceLink then
        // rejects.
        return response.body()?.string().orEmpty()
    }

    /**
     * Emitted by fetchText in place of the content whenever doFetchText fails and returns null.
     */
    const val UNDEFINED_CONTENT = "undefined"

    fun ensureDirectory(name: String, context: Context): Maybe<Boolean> {
        return Maybe.fromCallable { doEnsureDirectory(name, context) }
            .subscribeOn(Schedulers.io())
    }

    fun moveFile(
        sourcePath: String,
        destinationPath: String,
        context: Context
    ): Maybe<Boolean> {
        return Maybe.fromCallable { doMoveFile(sourcePath, destinationPath, context) }
            .subscribeOn(Schedulers.io())
    }

    fun persist(url: String, name: String, context: Context): Maybe<String> {
        return Maybe.fromCallable { doPersist(url, name, context) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Same download as persist but runs on the caller's thread and throws directly, so it must not
     * run on the main thread.
     */
    fun justPersist(url: String, name: String, context: Context): String {
        return doPersist(url, name, context)
    }

    fun fetchText(path: String): Maybe<String> {
        return Maybe.fromCallable { doFetchText(path) ?: UNDEFINED_CONTENT }
            .subscribeOn(Schedulers.io())
    }

    fun persistText(text: String, path: String): Maybe<Boolean> {
        return Maybe.fromCallable { doPersistText(text, path) }
            .subscribeOn(Schedulers.io())
    }

    fun fetchAssetResourceLink(url: String): Maybe<String> {
        return Maybe.fromCallable { doFetchAssetResourceLink(url) }
            .subscribeOn(Schedulers.io())
    }

    fun unzip(path: String, context: Context): Maybe<String> {
        return Maybe.fromCallable { doUnzip(path, context) }
            .subscribeOn(Schedulers.io())
    }

    fun delete(path: String): Maybe<Boolean> {
        return Maybe.fromCallable { doDelete(path) }
            .subscribeOn(Schedulers.io())
    }

    private fun doEnsureDirectory(name: String, context: Context): Boolean {
        val path = "${context.filesDir.absolutePath}/$name"
        val dir = File(path)
        // Returns true when anything exists at the path, even a plain file. mkdir creates only the
        // last level, so it returns false if a parent is missing.
        if (dir.exists() || dir.isDirectory) {
            return true
        } else {
            return dir.mkdir()
        }
    }

    private fun doMoveFile(
        sourcePath: String,
        destinationPath: String,
        context: Context
    ): Boolean {
        val sourceFile = File(sourcePath)
        val destinationFile = File(destinationPath)
        // renameTo signals failure by returning false rather than throwing, and that false is
        // emitted as the result.
        return sourceFile.renameTo(destinationFile)
    }

    private fun doPersist(url: String, name: String, context: Context): String {
        // The download is written under a temporary name so that a failed copy never leaves a
        // partial file under name. For example, "map.zip" is first written as
        // "map.zip_downloading".
        val temporaryName = "${name}_downloading"

        var input: InputStream? = null
        var bufferedInput: BufferedInputStream? = null
        var output: FileOutputStream? = null

        try {
            val connection = URL(url).openConnection()

            // 4 * 60 * 1000 = 240000 ms, four minutes, for both connecting and reading.
            connection.connectTimeout = 4 * 60 * 1000
            connection.readTimeout = 4 * 60 * 1000

            input = connection.getInputStream()
            bufferedInput = BufferedInputStream(input)
            output = context.openFileOutput(temporaryName, Context.MODE_PRIVATE)

            IOUtils.copy(bufferedInput, output)
            output.flush()

            val temporaryFile = context.getFileStreamPath(temporaryName)
            val permanentFile = context.getFileStreamPath(name)
            // The old file is removed first because renameTo may fail when the target already
            // exists.
            if (permanentFile.exists()) {
                permanentFile.delete()
            }
            val success = temporaryFile.renameTo(permanentFile)
            if (!success) {
                throw IOException("cannot rename $temporaryName to $name")
            }
        } finally {
            // Runs on success and on failure. The streams are closed, and a leftover temporary
            // file is deleted, which only happens if the copy or the rename failed. Exceptions
            // still propagate, so the return below is reached only on success.
            input?.close()
            bufferedInput?.close()
            output?.close()

            val file = context.getFileStreamPath(temporaryName)
            if (file.exists()) {
                file.delete()
            }
        }

        return context.getFileStreamPath(name).absolutePath
    }

    private fun doFetchText(path: String): String? {
        val file = File(path)
        var stream: FileInputStream? = null
        var reader: InputStreamReader? = null
        var buffer: BufferedReader? = null
        try {
            val builder = StringBuilder()
            stream = FileInputStream(file)
            reader = InputStreamReader(stream)
            buffer = BufferedReader(reader)
            // readLine drops line terminators, so the lines are joined without them: "a\nb" comes
            // back as "ab". Any exception, including a missing file, makes the method return null.
            var line = buffer.readLine()
            while (line != null) {
                builder.append(line)
                line = buffer.readLine()
            }
            return builder.toString()
        } catch (error: Exception) {
            return null
        } finally {
            stream?.close()
            reader?.close()
            buffer?.close()
        }
    }

    private fun doPersistText(text: String, path: String): Boolean {
        val file = File(path)
        val outputStream = FileOutputStream(file)
        // use closes the writer and the underlying stream. FileOutputStream truncates an existing
        // file. The method returns true or throws.
        OutputStreamWriter(outputStream).use { writer -> writer.write(text) }
        return true
    }

    private fun doFetchAssetResourceLink(url: String): String {
        val request = Request.Builder()
            .url(url)
            .build()
        val response = getResponse(request)
        val json = getResponseString(response)
        // Throws JSONException if the body is not a JSON object or has no "resourceLink" string.
        return JSONObject(json).getString("resourceLink")
    }

    private fun doUnzip(path: String, context: Context): String {
        // Only the last path segment is used. For example, "/x/map.zip" reads "map.zip" from the
        // files directory and extracts into "unzipped_map". Every ".zip" in the name is removed,
        // not just the suffix.
        val name = File(path).name
        val outputName = name
            .replace(".zip", "")
            .let { "unzipped_$it" }

        context.openFileInput(name).use { fileInputStream ->
            ZipInputStream(BufferedInputStream(fileInputStream)).use { zipInputStream ->
                var zipEntry: ZipEntry?

                val buffer = ByteArray(8192)

                val fileTarget = context.getFileStreamPath(outputName)

                while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                    var dest = File(fileTarget, zipEntry!!.name)
                    // Reject entries that would resolve outside the target directory
                    if (!dest.canonicalPath.startsWith(fileTarget.canonicalPath + File.separator)) {
                        throw IOException("Entry outside target directory: ${zipEntry!!.name}")
                    }
                    // For a file entry, its parent directory is created. The first entry therefore
                    // also creates fileTarget itself through mkdirs.
                    val dir = if (zipEntry!!.isDirectory) dest else dest.parentFile

                    if (!dir.isDirectory && !dir.mkdirs()) {
                        throw FileNotFoundException("Failed to ensure directory: ${dir.absolutePath}")
                    }

                    if (zipEntry!!.isDirectory) {
                        continue
                    }

                    dest = File(fileTarget, zipEntry!!.name)
                    FileOutputStream(dest).use { fileOutputStream ->
                        var count: Int
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so this loop copies exactly one entry.
                        while (zipInputStream.read(buffer).also { count = it } != -1) {
                            fileOutputStream.write(buffer, 0, count)
                        }
                    }
                }
            }
        }
        return context.getFileStreamPath(outputName).absolutePath
    }

    private fun doDelete(path: String): Boolean {
        return doDelete(File(path))
    }

    private fun doDelete(path: File): Boolean {
        var ok = true
        if (path.isDirectory) {
            // Children are deleted first because File.delete fails on a non-empty directory. The
            // non-short-circuit `and` still tries every child after a failure, and the final
            // result is false if any deletion failed.
            for (child in path.listFiles()) {
                ok = ok and doDelete(child)
            }
        }
        return ok and path.delete()
    }

}
