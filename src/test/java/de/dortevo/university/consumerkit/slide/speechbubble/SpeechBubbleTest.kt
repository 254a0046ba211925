/*
 * Shows one speech-bubble slide in presentation mode. While the video plays, the sentence is laid
 * out but invisible. Pausing the host stops playback and reveals the sentence. The slide produces
 * no answer.
 */
package de.dortevo.university.consumerkit.slide.speechbubble

import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ExoPlayer does not decode under Robolectric: the test looks at what the slide asks of the player. */
@RunWith(RobolectricTestRunner::class)
class SpeechBubbleTest {

    @Test
    fun keepsTheSentenceHiddenWhileTheVideoPlaysAndGivesNoAnswer() {
        // "**day**" is markup and is shown as plain "day".
        val host = ConsumerViewHost().bind(inputData("PRESENTATION",
            SpeechBubbleContent(9, false, 0, emptyList(), "What a **day**", SimpleVideo("/video/presentation.mp4", "WHITE", "CONTAIN"))))
        val sentence = host.find<TextView>(R.id.sentenceTextView)
        val playerView = host.find<PlayerView>(R.id.singleVideo)

        assertEquals("What a day", sentence.text.toString())
        // Alpha 0 keeps the sentence hidden while the video is meant to play.
        assertEquals(0f, sentence.alpha)
        // Playback is requested as soon as the slide binds, and the player controls are turned
        // off.
        assertTrue(playerView.player!!.playWhenReady)
        assertFalse(playerView.useController)

        // pausing the host stops the video and shows the sentence at once
        host.view.onPause()
        assertFalse(playerView.player!!.playWhenReady)
        // After the pause the sentence is fully visible.
        assertEquals(1f, sentence.alpha)

        host.click(R.id.nextButton)
        // A presentation slide of this kind produces an output with no answers.
        assertEquals(emptyList<Any>(), host.outputs.single().answers)
    }
}
