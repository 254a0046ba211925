/*
 * Reports the slide as broken (true) unless every rule holds: exactly OBJECTS_COUNT items, each
 * with non-blank text or an image, a difficulty of DIFFICULTY_3, DIFFICULTY_5 or DIFFICULTY_7, and
 * a move time within TIME_MIN..TIME_MAX inclusive.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import de.dortevo.university.consumerkit.validation.ContentValidation

class FallingObjectsContentValidation(
    private val content: FallingObjectsContent,
) : ContentValidation {
    companion object {
        const val OBJECTS_COUNT = 10
    }

    override fun isValidationBroken(): Boolean {
        val props = content.gameProperties
        val validFallingObjects = content.items.size == OBJECTS_COUNT &&
                content.items.none { falling -> falling.text.isBlank() && falling.image == null } &&
                (props.gameDifficulty == FallingObjectsProperties.DIFFICULTY_3 || props.gameDifficulty == FallingObjectsProperties.DIFFICULTY_5 || props.gameDifficulty == FallingObjectsProperties.DIFFICULTY_7) &&
                props.moveTimeMilliseconds in FallingObjectsProperties.TIME_MIN..FallingObjectsProperties.TIME_MAX

        return !validFallingObjects
    }
}
