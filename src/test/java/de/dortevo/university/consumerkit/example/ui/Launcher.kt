package de.dortevo.university.consumerkit.example.ui

import ContentServer
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import java.nio.file.Paths
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/**
 * Starts one of the two programs with Robolectric as its Android host, for the README's start
 * commands; the default test run leaves it out. It creates the activity, lets its main looper and
 * background work settle, prints the texts on screen (TextViews, and the descriptions of image
 * buttons in brackets, the latest toast) and writes a PNG of the window to target/screens/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun mainActivity() = show(MainActivity::class.java)

    /** The content server stand-in from stubs/ serves both environments. */
    @Test
    fun slideshowRunnerActivity() {
        val server = ContentServer()
        val port = server.start(0, Paths.get("../stubs/slideshows"))
        listOf("development", "production").forEach {
            System.setProperty("consumerkit.domain.$it", "http://127.0.0.1:$port")
        }
        try {
            show(SlideshowRunnerActivity::class.java)
        } finally {
            server.stop()
        }
    }

    private fun show(type: Class<out Activity>) {
        // Robolectric's MediaPlayer plays a file only when told how long it is.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        val activity = Robolectric.buildActivity(type).setup().get()
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val window = activity.window.decorView
        println("${type.simpleName} shows:")
        texts(window).forEach { println("  $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }

        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val png = File("target/screens/${type.simpleName}.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ImageView && view.isClickable && view.contentDescription != null -> listOf("[${view.contentDescription}]")
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
