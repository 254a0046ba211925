/*
 * Drives a video-and-sentence slide through ConsumerViewHost. It binds a PRESENTATION input
 * holding one VideoSentenceContent, then reads views by id, clicks the full-screen button twice
 * and then the next button, and checks the text, visibility, system UI flags and recorded results.
 * The clicks must come in this order, since each assertion reads the state left by the click
 * before it.
 */
package de.dortevo.university.consumerkit.slide.videosentence

import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ExoPlayer does not decode under Robolectric: the test looks at what the slide asks of the player. */
@RunWith(RobolectricTestRunner::class)
class VideoSentenceTest {

    @Test
    fun startsTheVideoBesideItsSentenceAndHidesTheSentenceInFullScreen() {
        val host = ConsumerViewHost().bind(inputData("PRESENTATION",
            VideoSentenceContent(6, false, 0, emptyList(), SimpleVideo("/video/video.mp4", "WHITE", "CONTAIN"),
                "She *runs*", SlideProperties("TEXT_BELOW"))))
        val sentence = host.find<TextView>(R.id.sentenceTextView)

        // The asterisks in the content's "She *runs*" don't reach the TextView, which is expected
        // to show "She runs".
        assertEquals("She runs", sentence.text.toString())
        assertTrue(host.find<PlayerView>(R.id.singleVideo).player!!.playWhenReady)

        // The first click hides both the sentence and the next button.
        host.click(R.id.fullScreenButton)
        assertEquals(View.GONE, sentence.visibility)
        assertEquals(View.GONE, host.find<View>(R.id.nextButton).visibility)

        host.click(R.id.fullScreenButton)
        assertEquals(View.VISIBLE, sentence.visibility)
        // The second click must leave the decor view's flags at exactly
        // SYSTEM_UI_FLAG_LAYOUT_STABLE, with no other bit still set.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, host.activity.window.decorView.systemUiVisibility)

        host.click(R.id.nextButton)
        // A single result is expected, pairing the content's first argument, 6, with true.
        assertEquals(listOf(6L to true), host.results())
    }
}
