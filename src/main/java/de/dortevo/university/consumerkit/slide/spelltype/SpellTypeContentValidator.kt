/*
 * Flags a spell-type slide as broken when its sentence lacks the text "$1" or its layout is
 * neither WITH_IMAGE nor NO_IMAGE.
 */
package de.dortevo.university.consumerkit.slide.spelltype

import de.dortevo.university.consumerkit.validation.ContentValidation

class SpellTypeContentValidator(
    private val content: SpellTypeContent
) : ContentValidation {
    override fun isValidationBroken(): Boolean {
        return !content.sentence.contains("$1") || (content.properties.layout != "WITH_IMAGE" && content.properties.layout != "NO_IMAGE")
    }
}
