/*
 * Wraps group dialog content for validation but never reports it as broken, whatever it holds.
 */
package de.dortevo.university.consumerkit.slide.groupdialog

import de.dortevo.university.consumerkit.validation.ContentValidation

internal class GroupDialogContentValidator(private val content: GroupDialogContent) : ContentValidation {
    override fun isValidationBroken() = false
}
