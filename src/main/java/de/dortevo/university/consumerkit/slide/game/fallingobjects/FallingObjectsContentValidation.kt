package de.dortevo.university.consumerkit.slide.game.fallingobjects

import de.dortevo.university.consumerkit.validation.ContentValidation

class FallingObjectsContentValidation(
    private val content: FallingObjectsContent,
) : ContentValidation {
    companion object {
        const val OBJECTS_COUNT = 10
    }

    /**
     * Requires exactly 10 items and a difficulty of 3, 5 or 7. The 5000..10000 bounds match the
     * mapping in animationDuration.
     */
    override fun isValidationBroken(): Boolean {
        val props = content.gameProperties
        val validFallingObjects = content.items.size == OBJECTS_COUNT &&
                content.items.none { falling -> falling.text.isBlank() && falling.image == null } &&
                (props.gameDifficulty == 3 || props.gameDifficulty == 5 || props.gameDifficulty == 7) &&
                props.moveTimeMilliseconds in 5000..10_000

        return !validFallingObjects
    }
}
