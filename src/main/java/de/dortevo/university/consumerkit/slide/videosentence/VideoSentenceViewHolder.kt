/*
 * Inflates a landscape video-and-sentence slide into the given ConstraintLayout, plays its video
 * and moves between a split layout and a full-screen video by rewriting constraints. bindSlide
 * binds the content, lays out the views and queues the first play, then wires the replay,
 * full-screen and end-of-video handlers. The full-screen button only flips a flag and notifies the
 * FullScreenRequestListener; the views move only in enterFullScreen and exitFullScreen. The answer
 * succeeds once the video has reached its end after the last bind.
 */
package de.dortevo.university.consumerkit.slide.videosentence

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.FullScreenRequestListener
import de.dortevo.university.consumerkit.slide.FullScreenSlide
import de.dortevo.university.consumerkit.slide.VideoRepeatSlide
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayer
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

class VideoSentenceViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: VideoSentenceContent
) : BaseViewHolder<VideoSentenceContent, Any>, FullScreenSlide, VideoRepeatSlide {

    /**
     * Kotlin runs initializers in declaration order, so this inflation must stay above the
     * findViewById properties below, or they would find no views.
     */
    init {
        ConstraintLayout.inflate(parentLayout.context, R.layout.consumer_kit_video_sentence_landscape, parentLayout)
    }

    private val context: Context = parentLayout.context
    /**
     * Created on first use, which is normally bindContent or a lifecycle callback.
     */
    private val videoPlayer: SlideVideoPlayer by lazy { SlideVideoPlayerImpl(context) }

    private val singleVideo: PlayerView = parentLayout.findViewById(R.id.singleVideo)
    private val replayButton: ImageView = parentLayout.findViewById(R.id.replayButton)
    private val fullScreenButton: ImageView = parentLayout.findViewById(R.id.fullScreenButton)
    private val playerControllerLayout: ConstraintLayout = parentLayout.findViewById(R.id.playerControllerLayout)
    private val sentenceTextView: TextView = parentLayout.findViewById(R.id.sentenceTextView)

    private val verticalGuideline: Guideline = parentLayout.findViewById(R.id.verticalGuideline)
    private val horizontalGuideline: Guideline = parentLayout.findViewById(R.id.horizontalGuideline)

    private var isFullScreen = false
    private var fullScreenListener: FullScreenRequestListener? = null
    private var isVideoFinished = false

    /**
     * isVideoFinished is cleared on every bind and set by the end-of-playback callback, so a
     * replayed slide must be watched to the end again.
     */
    override fun getAnswer() =
        if (isVideoFinished) {
            Answer.success(content.slideId)
        } else {
            Answer.fail(content.slideId)
        }

    override fun getSlideLifecycleListener() = object : SlideLifecycleListener {

        override fun onSlideResume() {
            super.onSlideResume()
        }

        override fun onSlidePause() = videoPlayer.pause()

        override fun onDestroy() = videoPlayer.release()
    }

    override fun isContentValidationBroken() =
        VideoSentenceContentValidator(content).isValidationBroken()

    override fun bindSlide() {
        bindContent(content)
        initListeners()
    }

    override fun isInFullScreenState(): Boolean = isFullScreen

    /**
     * Cloning keeps every other view's constraints; only the video's four edges are pinned to the
     * parent, and the sentence is hidden.
     */
    override fun enterFullScreen() {
        val constraints = ConstraintSet()
        constraints.clone(parentLayout)

        constraints.apply {
            connect(singleVideo.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(singleVideo.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(singleVideo.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(singleVideo.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }.applyTo(parentLayout)

        sentenceTextView.visibility = View.GONE
        fullScreenButton.setImageResource(R.drawable.consumer_kit_ic_fullscreen_exit_video)
    }

    /**
     * setLayoutStable also resets isFullScreen, so the flag and the layout agree after exiting.
     */
    override fun exitFullScreen() = setLayoutStable()

    override fun setFullScreenRequestListener(listener: FullScreenRequestListener) {
        fullScreenListener = listener
    }

    override fun onRepeatVideo() = videoPlayer.restart()


    private fun initListeners() {
        replayButton.setOnClickListener {
            videoPlayer.restart()
        }

        // Only the flag changes here; the host decides whether to call enterFullScreen or
        // exitFullScreen.
        fullScreenButton.setOnClickListener {
            isFullScreen = !isFullScreen
            fullScreenListener?.onFullScreenRequest(isFullScreen)
        }

        videoPlayer.setListener(object : SlideVideoPlayer.PlayerListener {
            // When playback ends, the slide asks the host to leave full screen and records the
            // video as finished for getAnswer.
            override fun onStateEnded() {
                isFullScreen = false
                fullScreenListener?.onFullScreenRequest(isFullScreen)

                if (!isVideoFinished) {
                    isVideoFinished = true
                }
            }
        })
    }

    private fun bindContent(content: VideoSentenceContent) {
        isVideoFinished = false
        playerControllerLayout.visibility = View.GONE

        Text.setText(content.sentence, sentenceTextView)

        videoPlayer.with(singleVideo, content.video)
        singleVideo.setUseController(true)
        setLayoutStable()


        startVideoFirstTime()
    }

    private fun startVideoFirstTime() {
        playerControllerLayout.visibility = View.VISIBLE

        // post runs play later on the UI thread, after bindSlide has returned and initListeners
        // has set the end listener.
        singleVideo.post {
            videoPlayer.play()
        }
    }


    /**
     * Picks the split layout from the layout property. With "TEXT_TO_RIGHT", the video ends at the
     * vertical guideline and the text starts there. Any other value, such as "TEXT_BELOW", gives a
     * full-width video above the horizontal guideline and the text below it.
     */
    private fun setLayoutStable() {
        isFullScreen = false
        sentenceTextView.visibility = View.VISIBLE
        fullScreenButton.setImageResource(R.drawable.consumer_kit_ic_fullscreen_video)

        // The padding is converted to pixels and applied only as the sentence's top and start
        // margins.
        val padding = context.resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)

        val constraints = ConstraintSet()
        constraints.clone(parentLayout)

        if (content.properties.layout == "TEXT_TO_RIGHT") {

            // Only the video's end edge is reconnected here. Its other edges keep whatever the
            // cloned constraints hold, including those set by enterFullScreen.
            constraints.connect(singleVideo.id, ConstraintSet.END, verticalGuideline.id, ConstraintSet.END)

            constraints.connect(sentenceTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, padding)
            constraints.connect(sentenceTextView.id, ConstraintSet.START, verticalGuideline.id, ConstraintSet.START, padding)

        } else {


            constraints.connect(singleVideo.id, ConstraintSet.END, parentLayout.id, ConstraintSet.END)

            // The video's bottom meets the guideline so that the sentence, which is constrained to
            // start at that guideline, sits beneath it.
            constraints.connect(singleVideo.id, ConstraintSet.BOTTOM, horizontalGuideline.id, ConstraintSet.BOTTOM)

            constraints.connect(sentenceTextView.id, ConstraintSet.TOP, horizontalGuideline.id, ConstraintSet.TOP, padding)
            constraints.connect(sentenceTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, padding)
        }

        constraints.applyTo(parentLayout)
    }

}
