/*
 * Lets content report, with one Boolean query, whether its validation is broken.
 */
package de.dortevo.university.consumerkit.validation

interface ContentValidation {
    fun isValidationBroken(): Boolean
}
