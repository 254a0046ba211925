package de.dortevo.university.consumerkit.slide.dialogonly

import de.dortevo.university.consumerkit.validation.ContentValidation

/**
 * Class to validate dialog content.
 *
 * This class provides methods for validating the dialog-only content, ensuring that the contents meet
 * certain criteria. It specifically checks if the dialog sentences in the content are not empty.
 * A non-broken validation is only when the dialog-only contains dialog sentences.
 *
 * @param content The dialog-only content instance to be validated.
 */
class DialogOnlyContentValidator(private val content: DialogOnlyContent) : ContentValidation {

    /**
     * Checks if the validation for the dialog-only content is broken or incorrect.
     *
     * @return `true` if the dialog list sentences are empty, otherwise `false`.
     */
    override fun isValidationBroken(): Boolean = content.dialogSentences.isEmpty()
}
