/*
 * Marks match-pairs content as broken only when it has no sentences; no other field is checked.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

import de.dortevo.university.consumerkit.validation.ContentValidation

/** Checks if content needs correction */
internal class DragDropMatchPairsContentValidator(private val content: DragDropMatchPairsContent) :
  ContentValidation {
  override fun isValidationBroken(): Boolean {
    return content.sentences.isEmpty()
  }
}
