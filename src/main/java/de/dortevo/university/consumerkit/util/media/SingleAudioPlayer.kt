/*
 * Plays one audio Uri through the base player and calls the completion listener when the file ends
 * or fails to start. A source must be set before play(). Setting a source clears the listener, so
 * setOnCompletionListener has to be called after the setter.
 */
package de.dortevo.university.consumerkit.util.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import de.dortevo.university.consumerkit.log.ConsumerLog
import java.io.File

/**
 * [SlideAudioPlayer] that just plays a single audio file.
 */
class SingleAudioPlayer(context: Context) : SlideAudioPlayer(context) {

    private var singleAudioUri: Uri? = null

    override fun play() {
        if (singleAudioUri == null) {
            ConsumerLog.e("SlideAudioPlayer 'setAudioFiles()' not called, 'fileList' not initialized or empty", "AUDIO_ERROR")
            return
        }
        super.play()
        startMediaPlayer(singleAudioUri!!)
    }

    override fun onMediaCompleted(mediaPlayer: MediaPlayer) {
        super.onMediaCompleted(mediaPlayer)
        completionListener?.invoke()
    }

    /**
     * On a bad path the error is logged and the URI is left as it was, so play() may only log and
     * return.
     */
    fun setAudioFile(file: String): SlideAudioPlayer = try {
        val uri = Uri.fromFile(File(file))
        setAudioUri(uri)
    } catch (ex: Exception) {
        ConsumerLog.e(message = "file path to Uri failed: $file: $ex", logTag = "AUDIO_ERROR")
        this
    }

    fun setAudioUri(uri: Uri): SlideAudioPlayer {
        singleAudioUri = uri
        completionListener = null
        return this
    }
}
