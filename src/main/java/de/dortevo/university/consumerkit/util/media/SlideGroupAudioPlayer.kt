/*
 * Plays a queue of audio entries built from AudioGroup lists, one file at a time with pauses
 * between them, scheduled on a Handler. play() waits the configured start delay. Each file is then
 * polled and started, and on completion the next one is posted after the finished entry's own
 * delay. Once the queue is empty, the completion listener runs after that same delay. Focus is
 * requested per file because the base class gives it up on each completion. release() cancels
 * every pending post, and each posted block rechecks isReleaseCalled.
 */
package de.dortevo.university.consumerkit.util.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import java.io.File
import java.util.LinkedList
import java.util.Queue

/**
 * [SlideAudioPlayer] that plays slide audios composed into [AudioGroup] instances.
 */
class SlideGroupAudioPlayer(context: Context) : SlideAudioPlayer(context) {

    private var audioQueue: Queue<AudioData>? = null

    private var isPlaying: Boolean = false
    private var nextAudioDelay: Long = 0
    /**
     * Handler() binds to the Looper of the thread that first touches this lazy value, and posted
     * blocks run on that thread.
     */
    private val handler by lazy { Handler() }

    override fun release() {
        super.release()
        handler.removeCallbacksAndMessages(null)
        isPlaying = false
    }

    override fun play() {
        if (audioQueue == null) {
            ConsumerLog.e("SlideAudioPlayer 'setAudioFiles()' not called, 'fileList' not initialized or empty", "AUDIO_ERROR")
            return
        }
        super.play()
        nextAudioDelay = Configuration.audioGroupStartDelay
        isPlaying = true
        playNext()
    }

    /**
     * Example: with a start delay of 500 ms and entries A (delay 200) and B (delay 1000), A starts
     * 500 ms after play(), B starts 200 ms after A ends, and the listener fires 1000 ms after B
     * ends.
     */
    override fun onMediaCompleted(mediaPlayer: MediaPlayer) {
        super.onMediaCompleted(mediaPlayer)
        if (audioQueue!!.isEmpty()) {
            if (isReleaseCalled) return
            handler.postDelayed({
                if (isReleaseCalled) return@postDelayed
                isPlaying = false
                completionListener?.invoke()
            }, nextAudioDelay)
        } else {
            playNext()
        }
    }

    /**
     * Uses its own flag, so the gaps between files still count as playing until the listener fires
     * or release() is called.
     */
    override fun isPlaying(): Boolean = isPlaying

    fun setAudioGroups(audioGroups: List<AudioGroup>): SlideAudioPlayer {
        audioQueue = LinkedList()

        for (group in audioGroups.sortedBy { it.index }) {
            // repeat is the group's repeat count.
            // repeat counts extra passes: 0 queues the audios once, 2 queues them three times.
            // Groups are queued in ascending order.
            for (i in 0 until group.repeat + 1) {
                for (audio in group.audios) {
                    audioQueue?.add(audio)
                }
            }
        }
        completionListener = null
        return this
    }

    fun setAudioGroup(audioGroup: AudioGroup): SlideAudioPlayer {
        audioQueue = LinkedList()

        // With repeat 1 and audios [a, b], the queue is a, b, a, b.
        for (i in 0 until audioGroup.repeat + 1) {
            for (audio in audioGroup.audios) {
                audioQueue?.add(audio)
            }
        }
        completionListener = null

        return this
    }

    private fun playNext() {
        if (!isReleaseCalled && audioQueue!!.size != 0) {
            handler.postDelayed({
                playSingleAudioFromQueue()
            }, nextAudioDelay)
        }
    }

    private fun playSingleAudioFromQueue() {
        if (isReleaseCalled) return

        val audioData = audioQueue!!.poll() ?: return
        nextAudioDelay = audioData.delay
        // Focus was given up when the previous file completed.
        audioFocus.requestAudioFocus()
        try {
            val uri = Uri.fromFile(File(audioData.file))
            startMediaPlayer(uri)
        } catch (ex: Exception) {
            ConsumerLog.e(
                message = "file path to Uri failed: $audioData.file: $ex",
                logTag = "AUDIO_ERROR"
            )
        }
    }

    companion object {
        /**
         * Only the first group is checked; null or an empty list gives false.
         */
        fun hasAudio(audioGroups: List<AudioGroup>?): Boolean =
            !audioGroups.isNullOrEmpty() && audioGroups.first().audios.isNotEmpty()
    }
}
