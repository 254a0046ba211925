/*
 * Holds a word-sorting slide's identity, ordering, answer requirement, and spoken and feedback
 * audio groups, together with two named word lists: one for the start and one for the end.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sortwords

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class DragDropSortWordsContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val startGroup: WordsGroup,
    val endGroup: WordsGroup
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
