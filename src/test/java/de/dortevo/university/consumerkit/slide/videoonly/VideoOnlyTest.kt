/*
 * Drives a video-only slide through what it asks of the player. The slide plays on tap, restarts
 * on reset, and enters and leaves full screen through the full-screen and back buttons. It is done
 * in a presentation even if not played. In an interaction, a video left before its end counts as
 * not done.
 */
package de.dortevo.university.consumerkit.slide.videoonly

import android.view.View
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.audioGroup
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ExoPlayer does not decode under Robolectric: these tests look at what the slide asks of the player. */
@RunWith(RobolectricTestRunner::class)
class VideoOnlyTest {

    /**
     * The fit "COVER" is expected to map to the player's zoom resize mode; requiresAnswer is
     * false.
     */
    private fun slide(id: Long) =
        VideoOnlyContent(id, false, id.toInt(), listOf(audioGroup(1)), SimpleVideo("/video/video.mp4", "BLACK", "COVER"))

    @Test
    fun playsOnTapRepeatsAndGoesFullScreenUntilBack() {
        val host = ConsumerViewHost().bind(inputData("PRESENTATION", slide(4)))
        val playerView = host.find<PlayerView>(R.id.singleVideo)
        val player = playerView.player
        assertNotNull(player)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView.resizeMode)
        // Playback waits for the play button.
        assertFalse(player!!.playWhenReady)

        host.click(R.id.playButton)
        assertTrue(player.playWhenReady)
        // Once playing, the play button is gone.
        assertEquals(View.GONE, host.find<View>(R.id.playButton).visibility)

        // After a manual pause, reset must start playback again.
        player.playWhenReady = false
        host.click(R.id.resetSlideButton)
        assertTrue(player.playWhenReady)

        host.click(R.id.fullScreenButton)
        assertEquals(View.GONE, host.find<View>(R.id.nextButton).visibility)
        // Full screen hides the next button and sets the fullscreen system UI flag.
        assertTrue(host.activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        // The first back press is consumed and leaves full screen, restoring the next button and
        // the layout-stable flag alone.
        assertTrue(host.view.onBackPressed())
        assertEquals(View.VISIBLE, host.find<View>(R.id.nextButton).visibility)
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, host.activity.window.decorView.systemUiVisibility)
        // Outside full screen, back is not consumed.
        assertFalse(host.view.onBackPressed())

        host.click(R.id.nextButton)
        // In "PRESENTATION" the slide counts as done even without watching to the end.
        assertEquals(listOf(4L to true), host.results())
    }

    @Test
    fun aVideoNotWatchedToTheEndIsNotDoneInAnInteraction() {
        val host = ConsumerViewHost().bind(inputData("INTERACTION", slide(5)))
        host.click(R.id.playButton)
        host.click(R.id.nextButton)
        assertEquals(listOf(5L to false), host.results())
    }
}
