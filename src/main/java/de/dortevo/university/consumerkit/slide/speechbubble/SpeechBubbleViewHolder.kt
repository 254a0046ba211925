/*
 * Shows a speech-bubble slide by playing its video and then fading its sentence in. bindSlide sets
 * the text hidden at alpha 0, starts the video without controls and calls showSentenceAnimation
 * when playback ends. The lifecycle listener pauses the video on pause, stops the fade and
 * releases the player on destroy. The slide takes no answer, and its validity check uses
 * SpeechBubbleContentValidator.
 */
package de.dortevo.university.consumerkit.slide.speechbubble

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.NotAnswerable
import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyContent
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayer
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayerImpl
import de.dortevo.university.consumerkit.util.removeAnimatorAndListeners
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

class SpeechBubbleViewHolder(
    parentLayout: ConstraintLayout,
    private val content: SpeechBubbleContent
) : BaseViewHolder<ImageOnlyContent, NotAnswerable> {

    private val context: Context = parentLayout.context
    /**
     * The player is built on first access, which can happen in bindSlide or in a lifecycle
     * callback.
     */
    private val videoPlayer: SlideVideoPlayer by lazy { SlideVideoPlayerImpl(context) }

    private val playerView: PlayerView
    private val sentenceTextView: TextView

    init {
        // Inflation attaches the layout to parentLayout, so the lookups below must run after it.
        ConstraintLayout.inflate(parentLayout.context, R.layout.consumer_kit_speech_bubble, parentLayout)

        playerView = parentLayout.findViewById(R.id.singleVideo)
        sentenceTextView = parentLayout.findViewById(R.id.sentenceTextView)
    }

    /**
     * The slide takes no input, so it returns an empty answer tied to its slide id.
     */
    override fun getAnswer(): Answer<NotAnswerable> =
        Answer.empty(content.slideId)


    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            override fun onSlideResume() {
                super.onSlideResume()
            }

            override fun onSlidePause() {
                videoPlayer.pause()
                // The sentence is shown in full on pause, so it does not stay hidden when the
                // video stops before reaching its end.
                sentenceTextView.alpha = 1f
            }

            override fun onDestroy() {
                // The fade animator and its listeners are cleared before the player is released,
                // so no callback touches the view afterward.
                sentenceTextView.removeAnimatorAndListeners()
                videoPlayer.release()
            }
        }

    override fun isContentValidationBroken(): Boolean {
        return SpeechBubbleContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        Text.setText(content.sentence, sentenceTextView)
        // The sentence stays invisible until the video ends. At that point showSentenceAnimation
        // fades it from 0 to 1.
        sentenceTextView.alpha = 0f

        videoPlayer.with(playerView, content.video)
        playerView.useController = false
        // Play is posted to the view's queue, so it runs after the current binding pass, and the
        // listener set below is in place before playback starts.
        playerView.post { videoPlayer.play() }
        videoPlayer.setListener(object : SlideVideoPlayer.PlayerListener {
            override fun onStateEnded() {
                showSentenceAnimation()
            }
        })

    }

    private fun showSentenceAnimation() {
        // The fade length is read from an integer resource as a Long, the type setDuration needs.
        val duration = context.getIntegerLong(R.integer.consumer_kit_show_animation_long)
        sentenceTextView.animate()
                .alpha(1f)
                .setDuration(duration)
                .start()
    }
}
