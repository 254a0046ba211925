package de.dortevo.university.consumerkit.slide.dragdrop.letters

import de.dortevo.university.consumerkit.validation.ContentValidation

/** Checks if content needs correction */
internal class DragDropLettersContentValidator(private val content: DragDropLettersContent) :
  ContentValidation {
  /**
   * True means the content needs correction. Because && binds tighter than ||, the last clause
   * reads as WITH_IMAGE and a null image together. Equal sizes pass: 3 fixed indexes with 3
   * entries is accepted.
   */
  override fun isValidationBroken(): Boolean {
    // too much fixed indexes. answer cannot be correct solved.
    // There are more indexes then correct value options.
    return content.properties.fixedIndexes.size > content.correctCombination.size ||
      (content.properties.imageLayout != DragDropLetterProperties.NO_IMAGE &&
        content.properties.imageLayout != DragDropLetterProperties.WITH_IMAGE) ||
      // If picture is intended but no picture is available
      (content.properties.imageLayout == DragDropLetterProperties.WITH_IMAGE) &&
      content.image == null
  }
}
