/*
 * Marks a word-sorting slide broken only when its two word groups together hold no word; for
 * example, 0 plus 0 words breaks it, while 0 plus 1 passes.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sortwords

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropSortWordsContentValidator(private val content: DragDropSortWordsContent) : ContentValidation {

    override fun isValidationBroken(): Boolean {
        return content.startGroup.words.size + content.endGroup.words.size < 1
    }
}
