/*
 * Plays the falling-objects game with ten made-up audio words and FallingObjectsProperties(3,
 * 5000). The Choreographer is paused so frames come only as the test idles in 20 ms steps. Each
 * round shows three falling word views tagged with Long ids, and the recorded audio tells which
 * word was called. Nine rounds are played, the third with a wrong tap, and the tenth runs out
 * untapped. The test then checks the shown sum and the single output's score.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.lastOf
import de.dortevo.university.consumerkit.slide.recordAudio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class FallingObjectsGameTest {

    /**
     * Each word gets ids 1 to 10 and an audio file path built from its text.
     */
    private val items = listOf("kitten", "lule", "magic", "mask", "motor", "park", "tongue", "vinyl", "water", "banana")
        .mapIndexed { i, word -> FallingObject(AudioData(i + 1L, word, "/audio/$word.mp3"), word) }

    @Test
    fun tappingTheCalledWordsScoresByRoundAndMistakesCostFive() {
        val host = ConsumerViewHost()
        // Recording starts before binding so the first called word is captured.
        val played = recordAudio()
        host.bind(inputData("GAME", FallingObjectsContent(83, true, 0, emptyList(), FallingObjectsProperties(3, 5000), items)))
        // A running fall must not move the clock on by itself; frames come as the clock moves.
        ShadowChoreographer.setPaused(true)
        // Moves the clock in 20 ms steps so each step can draw a frame; millis below 20 do
        // nothing.
        fun idle(millis: Long) = repeat((millis / 20).toInt()) { host.idle(20) }
        // Starts a round; gives the falling words and the called one.
        fun fall(round: Int = 9): Pair<List<TextView>, String> {
            idle(1000)
            // Falling words are TextViews tagged with a Long that are currently shown.
            val falling = descendants(host.view).filterIsInstance<TextView>().filter { it.tag is Long && it.isShown }
            assertEquals("round $round", 3, falling.size)
            return falling to played.lastOf(items, host.activity) { it.audio.file }.text
        }

        for (round in 0 until 9) {
            val (falling, called) = fall(round)
            // Round 3 taps a wrong word.
            host.click(falling.first { (it.text == called) != (round == 2) })
            idle(1500)
        }
        // Uses the default round number 9 only for the assertion message.
        fall() // the last round runs out
        idle(10_000)
        // The shown sum is 65 before any output is sent.
        assertEquals("65", host.find<TextView>(R.id.sumTextView).text)
        assertTrue(host.outputs.isEmpty())
        idle(2500)

        // 5 + 5 - 5 + 5 + 4 * 10 + 20 - 5
        val answer = host.outputs.single().answers.single()
        // The slide id and the score match the content's id 83 and the shown sum.
        assertEquals(83L, answer.slideId)
        assertTrue(answer.correct)
        assertEquals(65.0, answer.score)
    }
}
