package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * Represents the slides with the drag and drop sequence
 *
 * @property slideId unique identifier of the slide
 * @property requiresAnswer `true` if this is an interactive slide and the user must answer
 * @property order position of the slide in the module
 * @property audioGroups Audio fragments played immediately upon entering the slide
 * @property feedbackAudioGroups Audio content which is played after the user has provided his/her answer
 * @property title  title or introductory text of the slide
 * @property sentences unordered list of sentences of the question
 * @property fixedIndexes Indicates the fixed values
 */
data class DragDropSequenceRankingContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val title: String,
    val sentences: List<String>,
    val fixedIndexes: List<Int>,
    val layoutType: String
): BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent {

    /**
     * Values expected in layoutType. The view holder checks only for RANKING; SEQUENCE, or any
     * unknown string, gets the sequence layout.
     */
    companion object {
        /**
         * fixedIndexes are positions in sentences whose cards stay out of the shuffle. Indexes
         * outside the list are never matched by the view holder.
         */
        const val SEQUENCE = "SEQUENCE"
        const val RANKING = "RANKING"
    }
}
