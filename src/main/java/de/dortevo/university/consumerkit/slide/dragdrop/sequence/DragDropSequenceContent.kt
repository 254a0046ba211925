package de.dortevo.university.consumerkit.slide.dragdrop.sequence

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
 * @property feedbackAudioGroups Audio content which is played after the user
 * has provided his/her answer
 * @property title title or introductory text of the slide
 * @property sentences ordered list of sentences of the question
 */
@Deprecated(
    message = "Deprecated in favor of DragDropSequenceRankingContent",
    replaceWith = ReplaceWith("DragDropSequenceRankingContent"),
    level = DeprecationLevel.WARNING
)
/**
 * Deprecated at WARNING level, so callers still compile. Unlike the ranking content, this carries
 * no fixed indexes or layout type, and its validator rejects only an empty sentence list.
 */
data class DragDropSequenceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val title: String,
    val sentences: List<String>
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
