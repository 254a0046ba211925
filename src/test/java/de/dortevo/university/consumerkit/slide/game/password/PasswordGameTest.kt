/*
 * Plays the password game for the word guitar by clicking letter keys on the keyboard layout. It
 * checks the answer the game emits and the tries range its validator accepts. play() types the
 * first letters, waits 2.5 s and asserts there is no output yet, then types the rest and waits
 * again. Each game test therefore also checks that the game is still running between the two
 * batches.
 */
package de.dortevo.university.consumerkit.slide.game.password

import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.output.SlideAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordGameTest {

    /**
     * Builds content with the word guitar, a hint, and the given number of tries.
     */
    private fun password(tries: Int) =
        PasswordGameContent(84, true, 0, emptyList(), emptyList(), "guitar", "It has six strings.", PasswordProperties(tries))

    /** Types [letters] on the game's keyboard and returns the answer once the game moved on. */
    private fun play(tries: Int, letters: String, lettersAfterCheck: String): SlideAnswer {
        val host = ConsumerViewHost().bind(inputData("GAME", password(tries)))
        val keys = descendants(host.find<FlexboxLayout>(R.id.keyboardLayout)).filterIsInstance<TextView>()
        // Each key is found by its text; single fails if a letter has no key or more than one.
        fun type(letters: String) = letters.forEach { letter -> host.click(keys.single { it.text == "$letter" }) }
        type(letters)
        host.idle(2500)
        assertTrue("the game is still on", host.outputs.isEmpty())
        type(lettersAfterCheck)
        host.idle(2500)
        return host.outputs.single().answers.single()
    }

    @Test
    fun findingEveryLetterWinsTheGame() {
        // One wrong letter costs a balloon but not the game.
        val answer = play(6, "gxuita", "r")
        // Only x is wrong, and every letter of guitar is found, so the game is won with a score of
        // 20.
        assertTrue(answer.correct)
        assertEquals(20.0, answer.score)
    }

    @Test
    fun losingTheLastBalloonEndsTheGameUnsolved() {
        // With five tries, the wrong letters b, c, d and e leave one balloon. The final f uses it
        // up, so the game is lost with a score of 15.
        val answer = play(5, "bcgde", "f")
        assertFalse(answer.correct)
        assertEquals(15.0, answer.score)
    }

    @Test
    fun triesMustBeFiveToTen() {
        // 4 and 11 are rejected while 5 and 10 pass, so both bounds are inclusive.
        assertEquals(listOf(true, false, false, true), listOf(4, 5, 10, 11).map { PasswordGameContentValidation(password(it)).isValidationBroken() })
    }
}
