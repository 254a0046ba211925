/*
 * Flags a password game slide as broken when its content breaks the game's basic rules.
 */
package de.dortevo.university.consumerkit.slide.game.password

import de.dortevo.university.consumerkit.slide.game.password.PasswordProperties.Companion.MAX_TRIES
import de.dortevo.university.consumerkit.slide.game.password.PasswordProperties.Companion.MIN_TRIES
import de.dortevo.university.consumerkit.validation.ContentValidation

class PasswordGameContentValidation(
    private val content: PasswordGameContent,
) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        // Broken if hint or word is blank, or tries fall outside the inclusive range, so 4 or 11
        // fail.
        return content.hint.isBlank()
                || content.word.isBlank()
                || content.gameProperties.numberOfTries !in MIN_TRIES..MAX_TRIES
    }
}
