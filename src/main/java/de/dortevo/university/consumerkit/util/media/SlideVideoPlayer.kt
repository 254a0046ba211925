package de.dortevo.university.consumerkit.util.media

import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.slide.common.SimpleVideo

/**
 * Interface for slide video media player.
 */
interface SlideVideoPlayer {

    /**
     * Receives the player's end-of-playback state.
     */
    interface PlayerListener {
        fun onStateEnded()
    }

    /**
     * Sets player listener.
     */
    fun setListener(listener: PlayerListener): SlideVideoPlayer

    /**
     * Assigns a [PlayerView] and the slide video data to the player.
     */
    fun with(playerView: PlayerView, videoData: SimpleVideo): SlideVideoPlayer

    /**
     * Start the player or resume play from pause.
     */
    fun play()

    val isPlaying: Boolean

    /**
     * Frees the player. restart and pause act on the playback started by play.
     */
    fun release()

    fun restart()

    fun pause()
}
