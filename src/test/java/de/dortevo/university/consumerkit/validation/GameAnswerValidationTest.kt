/*
 * Checks two game validators. PointsAnswerValidation accepts any count, including 0, and scores
 * the count itself. PasswordGameAnswerValidation takes the password first and the guess second.
 */
package de.dortevo.university.consumerkit.validation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GameAnswerValidationTest {

    @Test
    fun pointsAreAlwaysValidAndScoreTheirCount() {
        assertTrue(PointsAnswerValidation(0).isAnswerValid())
        assertEquals(0.0, PointsAnswerValidation(0).answerScore(), 0.0)
        assertEquals(65.0, PointsAnswerValidation(65).answerScore(), 0.0)
    }

    @Test
    fun aPasswordIsSolvedOnlyByTheWholeWord() {
        assertTrue(PasswordGameAnswerValidation("Guitar", "Guitar").isAnswerValid())
        assertEquals(20.0, PasswordGameAnswerValidation("Guitar", "Guitar").answerScore(), 0.0)
        assertFalse(PasswordGameAnswerValidation("Guitar", "Guitr").isAnswerValid())
        assertFalse(PasswordGameAnswerValidation("Guitar", "guitar").isAnswerValid())
        // A wrong or differently cased guess is invalid, yet "Guitr" against "Guitar" still scores
        // 15.0, where the whole word scores 20.0.
        assertEquals(15.0, PasswordGameAnswerValidation("Guitar", "Guitr").answerScore(), 0.0)
    }
}
