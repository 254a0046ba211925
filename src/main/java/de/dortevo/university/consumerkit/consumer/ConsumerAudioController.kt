/*
 * Plays a slide's audio through two players. bind reads the slide's audio and feedback groups and
 * decides whether this slide has media to control. The play methods then rely on that state, and
 * clear resets it. The main player handles slide groups, feedback groups and the result sound that
 * chains into feedback. A second player plays short result sounds on their own, and destroy
 * releases both.
 */
package de.dortevo.university.consumerkit.consumer

import android.content.Context
import android.net.Uri

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.RepeatSlide
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent
import de.dortevo.university.consumerkit.util.getRawResourceUri
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.media.SlideGroupAudioPlayer

class ConsumerAudioController(context: Context) {
    /**
     * Created on first use; it plays slide groups, feedback groups and the result sound that leads
     * into feedback.
     */
    private val audioPlayer by lazy { SlideAudioPlayerImpl(context) }
    /**
     * A separate instance, so playAnswerResult never changes the main player's audio or completion
     * listener.
     */
    private val shortAudioPlayer by lazy { SlideAudioPlayerImpl(context) }
    private val successUri: Uri = context.getRawResourceUri(R.raw.consumer_kit_success)
    private val incorrectUri: Uri = context.getRawResourceUri(R.raw.consumer_kit_incorrect)

    /**
     * Stays false until bind finds audio on an allowed view holder. It gates both group play
     * methods and the feedback chained after a result sound.
     */
    private var hasMediaToControl = false
        private set(value) {
            field = value
        }

    private var audioGroups = emptyList<AudioGroup>()
        private set(value) {
            field = value
        }

    private var feedbackAudioGroups = emptyList<AudioGroup>()
        private set(value) {
            field = value
        }

    fun destroy() {
        audioPlayer.release()
        shortAudioPlayer.release()
    }

    /**
     * Releases only the main player; shortAudioPlayer stays usable until destroy.
     */
    fun clear() {
        hasMediaToControl = false
        audioGroups = emptyList()
        feedbackAudioGroups = emptyList()
        audioPlayer.release()
    }

    /**
     * Content may implement one, both or neither audio interface, and each missing one yields an
     * empty list. For example, content with only ConsumerAudioContent gets no feedback groups.
     */
    fun bind(slideContent: BaseContent, selectedViewHolder: BaseViewHolder<*, *>) {
        audioGroups = when (slideContent) {
            is ConsumerAudioContent -> slideContent.audioGroups
            else -> emptyList()
        }

        feedbackAudioGroups = when (slideContent) {
            is ConsumerFeedbackAudioContent -> slideContent.feedbackAudioGroups
            else -> emptyList()
        }

        // True only if the combined lists hold audio, the holder's exact class is not in
        // Configuration.noRepeatAudioSlides, and the holder is not a RepeatSlide.
        hasMediaToControl =
            SlideGroupAudioPlayer.hasAudio(
                audioGroups +
                    feedbackAudioGroups
            ) &&
            !Configuration.noRepeatAudioSlides.contains(selectedViewHolder::class.java) &&
            selectedViewHolder !is RepeatSlide
    }

    fun hasMediaToControl(): Boolean {
        return hasMediaToControl
    }

    fun playSlideAudio() {
        if (!hasMediaToControl) {
            return
        }

        audioPlayer
            .setAudioGroups(audioGroups)
            .play()
    }

    fun playFeedbackAudio() {
        if (!hasMediaToControl) {
            return
        }

        audioPlayer
            .setAudioGroups(feedbackAudioGroups)
            .play()
    }

    /**
     * The result sound plays whatever hasMediaToControl is; only the follow-up feedback groups
     * depend on it.
     */
    fun playFeedbackAudioWithAnswerResult(isCorrectResult: Boolean) {
        val uri = when (isCorrectResult) {
            true -> successUri
            else -> incorrectUri
        }

        audioPlayer.setAudioUri(uri)
        audioPlayer
            .setOnCompletionListener {
                // This is checked when the sound finishes, so a clear() before then stops the
                // feedback from playing.
                if (feedbackAudioGroups.isNotEmpty() && hasMediaToControl) {
                    audioPlayer.setAudioGroups(feedbackAudioGroups).play()
                }
            }
            .play()
    }

    fun playAnswerResult(isCorrectResult: Boolean) {
        val uri = when (isCorrectResult) {
            true -> successUri
            else -> incorrectUri
        }

        shortAudioPlayer
            .setAudioUri(uri)
            .play()
    }
}
