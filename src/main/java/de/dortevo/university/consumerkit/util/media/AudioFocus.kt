/*
 * Requests and gives up media audio focus through the system AudioManager, picking the API by
 * platform level: an AudioFocusRequest on API 26 and later, the stream-based call with a listener
 * before that. Release must pass the same request or listener that was used to request focus,
 * which is why both are held in lazy fields.
 */
package de.dortevo.university.consumerkit.util.media

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocus(private val context: Context) {

    private val audioManager: AudioManager? by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Lazy, so the API 26 builder classes are only touched on the newer branch.
     */
    private val focusRequest by lazy { getAudioRequest() }

    private val afChangeListener by lazy {
        // Empty body, so focus changes reported on older versions are not acted on.
        AudioManager.OnAudioFocusChangeListener { }
    }

    private fun getAudioRequest(): AudioFocusRequest {
        return AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
            setAudioAttributes(AudioAttributes.Builder().run {
                setUsage(AudioAttributes.USAGE_MEDIA)
                setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                build()
            })
            build()
        }
    }

    fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.requestAudioFocus(focusRequest)
        } else {
            audioManager?.requestAudioFocus(
                afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    fun releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager?.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager?.abandonAudioFocus(afChangeListener)
        }
    }
}
