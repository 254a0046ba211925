/*
 * Base for players that run one MediaPlayer at a time and hold audio focus while it plays. play()
 * drops any previous player and requests focus, and subclasses then call startMediaPlayer. The end
 * of a file, or a failure to start it, reaches onMediaCompleted, which frees the player and the
 * focus before subclasses decide what follows. isReleaseCalled is shared with subclasses so that
 * release() stops new players from being started.
 */
package de.dortevo.university.consumerkit.util.media

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import de.dortevo.university.consumerkit.log.ConsumerLog
import java.io.IOException

/**
 * Base class for slide audio players.
 * Implementations set their audio source and start it in play().
 */
abstract class SlideAudioPlayer constructor(private val context: Context) {

    protected var completionListener: (() -> Unit)? = null
    /**
     * Holds the last created player even after it has been released on completion.
     */
    private var currentMediaPlayer: MediaPlayer? = null

    protected var isReleaseCalled: Boolean = false

    protected val audioFocus by lazy { AudioFocus(context) }

    open fun play() {
        // Releasing here means a second play() does not leave the earlier player sounding.
        mediaPlayerRelease(currentMediaPlayer)
        isReleaseCalled = false
        audioFocus.requestAudioFocus()
    }

    open fun release() {
        audioFocus.releaseAudioFocus()
        // Set before the player is freed, so isPlaying() and startMediaPlayer() already see the
        // release.
        isReleaseCalled = true
        mediaPlayerRelease(currentMediaPlayer)
    }

    open fun isPlaying(): Boolean {
        // A player freed on completion stays in currentMediaPlayer. Calling isPlaying on a
        // released MediaPlayer throws IllegalStateException, which is reported as false.
        return try {
            (!isReleaseCalled && (currentMediaPlayer?.isPlaying == true))
        } catch (ex: IllegalStateException) {
            ConsumerLog.e(message = "error while checking is media playing: $ex", logTag = "AUDIO_ERROR")
            false
        }
    }

    fun setOnCompletionListener(listener: () -> Unit): SlideAudioPlayer {
        completionListener = listener
        return this
    }

    /**
     * prepare() is synchronous, so this blocks the calling thread while the source loads. Any
     * failure is logged and counts as a completed file, so what waits for the file goes on.
     */
    protected fun startMediaPlayer(audioUri: Uri) {
        if (isReleaseCalled) return
        val attribute = audioAttribute()
        var started = false
        try {
            currentMediaPlayer = MediaPlayer()
            currentMediaPlayer?.let {
                it.setAudioAttributes(attribute)
                it.setDataSource(context, audioUri)
                it.prepare()
                // The listener is attached only once prepare() has succeeded, just before start().
                it.setOnCompletionListener(::onMediaCompleted)
                it.start()
                started = true
            }
        } catch (ex: IOException) {
            ConsumerLog.e(message = "create failed for file $audioUri: $ex", logTag = "AUDIO_ERROR")
        } catch (ex: IllegalArgumentException) {
            ConsumerLog.e(message = "create failed for file $audioUri: $ex", logTag = "AUDIO_ERROR")
        } catch (ex: SecurityException) {
            ConsumerLog.e(
                message = "create failed for file $audioUri: $ex",
                logTag = "AUDIO_ERROR"
            )
        } catch (ex: IllegalStateException) {
            ConsumerLog.e(message = "MediaPlayer start failed for file  $audioUri: $ex", logTag = "AUDIO_ERROR")
        } catch (ex: Exception) {
            ConsumerLog.e(
                message = "mediaPlayer failed to play (maybe audio not supported form device or corrupted audio file) $audioUri: $ex",
                logTag = "AUDIO_ERROR"
            )
        }
        // Passes the new, unstarted player so that it is released as well.
        if (!started) currentMediaPlayer?.let(::onMediaCompleted)
    }

    protected open fun onMediaCompleted(mediaPlayer: MediaPlayer) {
        mediaPlayerRelease(mediaPlayer)
        // Focus is given up after each file, and SlideGroupAudioPlayer asks for it again before
        // the next one.
        audioFocus.releaseAudioFocus()
    }

    private fun mediaPlayerRelease(mediaPlayer: MediaPlayer?) {
        try {
            mediaPlayer?.release()
        } catch (ex: IllegalStateException) {
            ConsumerLog.e(message = "release exception: $ex", logTag = "AUDIO_ERROR")
        }
    }

    private fun audioAttribute(): AudioAttributes {
        return AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
    }
}
