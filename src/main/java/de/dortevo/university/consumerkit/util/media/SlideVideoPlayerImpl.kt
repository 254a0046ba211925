/*
 * Shows a slide's local video file in a PlayerView through an ExoPlayer and ties audio focus to
 * playback. Callers bind a view and video with with(), then drive playback with play, pause and
 * restart. A listener added in init requests focus while playback is ready and wanted, gives it up
 * otherwise, and passes the end of the video on to the slide's PlayerListener. Once release() has
 * run, with, play, pause and restart only log and return.
 */
package de.dortevo.university.consumerkit.util.media

import android.content.Context
import android.net.Uri

import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.common.SimpleVideo

import java.io.File

/**
 * Plays the local video file of a slide with ExoPlayer and holds audio focus
 * while the video is playing.
 */
class SlideVideoPlayerImpl(private val context: Context) : SlideVideoPlayer {

    private var playerListener: SlideVideoPlayer.PlayerListener? = null
    /**
     * Set only by release(); with, play, pause and restart check it before touching the player.
     */
    private var isReleased: Boolean = false

    /**
     * Lazy in form only: init adds a listener to this player, so it is built during construction.
     */
    private val exoPlayer: SimpleExoPlayer by lazy {

        SimpleExoPlayer.Builder(context).build()
    }

    /**
     * Created on the first state callback or on release(), whichever comes first.
     */
    private val audioFocus: AudioFocus by lazy {
        AudioFocus(context)
    }

    init {
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                ConsumerLog.e("ExoPlaybackException: ${error.stackTraceToString()}", "VIDEO_ERROR")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // Focus is held only while both conditions hold. Pausing, buffering, idling or
                // ending all fall into the else branch, so pause() gives focus up on the next
                // callback.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    audioFocus.requestAudioFocus()
                } else {
                    audioFocus.releaseAudioFocus()
                }

                // Checked apart from the focus branch, so the end of the video both releases focus
                // and notifies the listener. Nothing is notified if setListener was never called.
                if (playbackState == Player.STATE_ENDED) {
                    playerListener?.onStateEnded()
                }
            }
        })
    }

    override fun with(playerView: PlayerView, videoData: SimpleVideo): SlideVideoPlayerImpl {
        if (isReleased) {
            ConsumerLog.i("play error: ExoPlayer instance is released")
            return this
        }
        // The media is prepared here, but playback waits for play() unless playWhenReady is
        // already true.
        playerView.player = exoPlayer
        setPlayerViewParams(playerView, videoData)

        // Build the media item.
        val mediaItem = MediaItem.fromUri(Uri.fromFile(File(videoData.videoSource)))

        // Supply the media item to the player .
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()

        return this
    }

    /**
     * Replaces any earlier listener and returns this so the call can be chained.
     */
    override fun setListener(listener: SlideVideoPlayer.PlayerListener): SlideVideoPlayer {
        playerListener = listener
        return this
    }

    override fun play() {
        if (isReleased) {
            ConsumerLog.e("restart error: ExoPlayer instance is released")
            return
        }
        exoPlayer.playWhenReady = true
    }

    override fun pause() {
        if (isReleased) {
            ConsumerLog.e("restart error: ExoPlayer instance is released")
            return
        }
        exoPlayer.playWhenReady = false
    }

    override fun restart() {
        if (isReleased) {
            ConsumerLog.e("restart error: ExoPlayer instance is released")
            return
        }
        // Seeks to the start of the current item. After STATE_ENDED, this starts the video again.
        exoPlayer.seekTo(0)
        exoPlayer.playWhenReady = true
    }

    override val isPlaying: Boolean
        get() = exoPlayer.isPlaying

    override fun release() {
        exoPlayer.release()
        // A released player reports no more state changes, so the focus is given up here.
        audioFocus.releaseAudioFocus()
        isReleased = true
    }

    private fun setPlayerViewParams(videoPlayer: PlayerView, videoData: SimpleVideo) {
        videoPlayer.apply {
            // Only "BLACK" picks the dark colour; any other value gives white. The colour goes to
            // both the view and its shutter, so the frame looks the same before the first video
            // frame appears.
            val backgroundColorId = when (videoData.background) {
                "BLACK" -> R.color.consumer_kit_dark_color
                else -> R.color.consumer_kit_white
            }
            val backgroundColor = ContextCompat.getColor(context, backgroundColorId)
            this.setBackgroundColor(backgroundColor)
            setShutterBackgroundColor(backgroundColor)

            // "FILL" stretches the video, and "COVER" zooms it, cropping the edges. Any other
            // value fits the whole video, leaving bars in the background colour.
            when (videoData.objectFit) {
                "FILL" -> resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                "COVER" -> resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                else -> resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        }
    }
}
