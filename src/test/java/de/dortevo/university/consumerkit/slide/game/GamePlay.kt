package de.dortevo.university.consumerkit.slide.game

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import de.dortevo.university.consumerkit.ConsumerViewHost
import java.io.File
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Records the audio sources the slide plays (each lasting [ConsumerViewHost.AUDIO_MILLIS]), so a
 * test hears the game's prompt as the learner does. Create it after the host.
 */
class HeardAudio(private val host: ConsumerViewHost) {
    private val played = mutableListOf<DataSource>()

    init {
        ShadowMediaPlayer.setMediaInfoProvider {
            played += it
            ShadowMediaPlayer.MediaInfo(ConsumerViewHost.AUDIO_MILLIS, 0)
        }
    }

    /** The item among [items] whose audio [file] was played last. */
    fun <T> lastOf(items: List<T>, file: (T) -> String): T = played.asReversed().firstNotNullOf { source ->
        items.firstOrNull { source == DataSource.toDataSource(host.activity, Uri.fromFile(File(file(it)))) }
    }
}

/** [root] and every view below it, in layout order. */
fun descendants(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())
