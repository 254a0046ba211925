/*
 * Rejects a sequence or ranking slide that has no sentences or too few cards left movable.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import de.dortevo.university.consumerkit.validation.ContentValidation

class DragDropSequenceRankingContentValidator(private val content: DragDropSequenceRankingContent): ContentValidation {

    override fun isValidationBroken(): Boolean {
            // For example, 4 sentences with 2 fixed gives 3 <= 2, which is false, so the slide is
            // valid; with 3 fixed it is broken.
            return content.sentences.isEmpty() ||
                    content.sentences.size - 1 <= content.fixedIndexes.size // at least two cards must be movable
        }

}
