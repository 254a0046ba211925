/*
 * Holds one SlideAudioPlayer at a time and forwards play, release and state queries to it: a
 * SlideGroupAudioPlayer for audio groups, or a SingleAudioPlayer for one file or Uri. Each setter
 * releases the current player before replacing it. The new player starts with no completion
 * listener, so setOnCompletionListener must be called after a setter.
 */
package de.dortevo.university.consumerkit.util.media

import android.content.Context
import android.net.Uri
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup

/**
 * Wraps the [SlideAudioPlayer] that fits the audio source set last.
 */
class SlideAudioPlayerImpl(private val context: Context) {

    private var audioPlayer: SlideAudioPlayer? = null

    fun setAudioGroups(audioGroups: List<AudioGroup>): SlideAudioPlayerImpl {
        release()
        audioPlayer = SlideGroupAudioPlayer(context).setAudioGroups(audioGroups)
        return this
    }

    fun setAudioGroup(audioGroup: AudioGroup): SlideAudioPlayerImpl {
        release()
        audioPlayer = SlideGroupAudioPlayer(context).setAudioGroup(audioGroup)
        return this
    }

    fun setAudioFile(file: String): SlideAudioPlayerImpl {
        release()
        audioPlayer = SingleAudioPlayer(context).setAudioFile(file)
        return this
    }

    fun setAudioUri(uri: Uri): SlideAudioPlayerImpl {
        release()
        audioPlayer = SingleAudioPlayer(context).setAudioUri(uri)
        return this
    }

    fun setOnCompletionListener(listener: () -> Unit): SlideAudioPlayerImpl {
        // Logs only when no player exists, since the wrapped call returns the player.
        audioPlayer?.setOnCompletionListener(listener) ?: logNotInitialized("setOnCompletionListener")
        return this
    }

    fun play() {
        audioPlayer?.play() ?: return logNotInitialized("play")
    }

    fun release() {
        // Does nothing when no player exists, without the log that play() writes.
        audioPlayer?.release() ?: return
    }

    /**
     * Returns false and writes a log entry when no source has been set.
     */
    fun isPlaying(): Boolean = audioPlayer?.isPlaying() ?: logNotInitialized("isPlaying").let { false }

    fun isGroupAudioLoaded() = audioPlayer?.let {
        (it is SlideGroupAudioPlayer)
    } ?: false

    private fun logNotInitialized(method: String) {
        ConsumerLog.e(
            message = "$method audioPlayer is not initialized",
            logTag = "AUDIO_ERROR"
        )
    }
}
