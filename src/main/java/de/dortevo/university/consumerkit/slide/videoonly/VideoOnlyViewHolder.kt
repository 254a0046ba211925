/*
 * Shows a video-only slide inside a given ConstraintLayout, inflating the landscape layout and
 * driving a lazily created player through big play, replay and full-screen buttons. bindSlide must
 * run before playback: it resets the play state, attaches the video to the player view and wires
 * the click and end-of-playback listeners. Full-screen state lives in isFullScreen; the button
 * flips it and asks the host through the registered listener, while enterFullScreen and
 * exitFullScreen only adjust the icon and flag. Reaching the end of the video makes the answer
 * succeed and schedules one automatic advance to the next slide.
 */
package de.dortevo.university.consumerkit.slide.videoonly

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.ui.PlayerView

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.FullScreenRequestListener
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.slide.FullScreenSlide
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.slide.VideoRepeatSlide
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayer
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

class VideoOnlyViewHolder(
  parentLayout: ConstraintLayout,
  private val content: VideoOnlyContent
) : BaseViewHolder<VideoOnlyContent, Any>, FullScreenSlide, NextSlide, VideoRepeatSlide {

  private val context: Context = parentLayout.context
  /**
   * A Handler built with no looper uses the looper of the thread that first touches it; it carries
   * the delayed next-slide callback.
   */
  private val handler by lazy { Handler() }
  private val videoPlayer: SlideVideoPlayer by lazy { SlideVideoPlayerImpl(context) }

  private val singleVideo: PlayerView
  private val playButtonBig: ImageView
  private val replayButton: ImageView
  private val fullScreenButton: ImageView
  private val playerControllerLayout: ConstraintLayout

  /**
   * Set once playback ends; it drives getAnswer and limits the automatic advance to one per bind.
   */
  private var isVideoFinished = false
  private var fullScreenListener: FullScreenRequestListener? = null
  private var isFullScreen = false

  init {
    View.inflate(context, R.layout.consumer_kit_video_only_landscape, parentLayout)
    singleVideo = parentLayout.findViewById(R.id.singleVideo)
    playButtonBig = parentLayout.findViewById(R.id.playButton)
    replayButton = parentLayout.findViewById(R.id.replayButton)
    fullScreenButton = parentLayout.findViewById(R.id.fullScreenButton)
    playerControllerLayout = parentLayout.findViewById(R.id.playerControllerLayout)
  }

  override fun getAnswer(): Answer<Any> {
    return if (isVideoFinished) Answer.success(content.slideId) else {
      Answer.fail(content.slideId)
    }
  }

  override fun getSlideLifecycleListener(): SlideLifecycleListener {
    return object : SlideLifecycleListener {
      override fun onSlidePause() {
        videoPlayer.pause()
      }

      override fun onDestroy() {
        videoPlayer.release()
        // Drops a pending next-slide callback so it cannot fire after the slide is destroyed.
        handler.removeCallbacksAndMessages(null)
      }
    }
  }

  override fun isContentValidationBroken(): Boolean {
    return VideoOnlyContentValidator(content).isValidationBroken()
  }

  override fun bindSlide() {
    bindContent(content)
    initListeners()
  }

  override fun isInFullScreenState(): Boolean = isFullScreen

  /**
   * Only swaps the icon; isFullScreen is flipped by the button click, not here.
   */
  override fun enterFullScreen() {
    fullScreenButton.setImageResource(R.drawable.consumer_kit_ic_fullscreen_exit_video)
  }

  override fun exitFullScreen() {
    setLayoutStable()
  }

  override fun setFullScreenRequestListener(listener: FullScreenRequestListener) {
    this.fullScreenListener = listener
  }

  private var onNextListener: OnNextListener? = null

  override fun setNextListener(listener: OnNextListener) {
    onNextListener = listener
  }

  /**
   * Same UI changes as the big play button, but restarts from the start; isVideoFinished stays
   * set, so finishing again schedules no further advance.
   */
  override fun onRepeatVideo() {
    playButtonBig.visibility = View.GONE
    playButtonBig.isEnabled = false

    playerControllerLayout.visibility = View.VISIBLE
    videoPlayer.restart()
  }

  private fun initListeners() {
    playButtonBig.setOnClickListener {
      playButtonBig.visibility = View.GONE
      playButtonBig.isEnabled = false

      playerControllerLayout.visibility = View.VISIBLE
      videoPlayer.play()
    }
    replayButton.setOnClickListener { videoPlayer.restart() }
    fullScreenButton.setOnClickListener {
      // The flag flips before the host is told, so isInFullScreenState already returns the
      // requested state during the callback.
      isFullScreen = !isFullScreen
      fullScreenListener?.onFullScreenRequest(isFullScreen)
    }

    videoPlayer.setListener(object : SlideVideoPlayer.PlayerListener {
      override fun onStateEnded() {
        // Playback end always leaves full screen, on every finish, not just the first.
        isFullScreen = false
        fullScreenListener?.onFullScreenRequest(false)

        if (!isVideoFinished) {
          isVideoFinished = true
          // Uptime plus the delay read from an integer resource as a Long makes this act as a
          // delayed post.
          handler.postAtTime({
            onNextListener?.onNextSlide()
          }, SystemClock.uptimeMillis() + context.getIntegerLong(R.integer.consumer_kit_game_next_slide_short))
        }
      }
    })
  }

  private fun bindContent(content: VideoOnlyContent) {
    // Rebinding clears the finished flag, so the answer fails again and the one-time advance is
    // re-armed.
    isVideoFinished = false
    playerControllerLayout.visibility = View.GONE
    playButtonBig.visibility = View.VISIBLE
    playButtonBig.isEnabled = true
    videoPlayer.with(singleVideo, content.video)
    singleVideo.useController = true
    setLayoutStable()
  }

  private fun setLayoutStable() {
    isFullScreen = false
    fullScreenButton.setImageResource(R.drawable.consumer_kit_ic_fullscreen_video)
  }
}
