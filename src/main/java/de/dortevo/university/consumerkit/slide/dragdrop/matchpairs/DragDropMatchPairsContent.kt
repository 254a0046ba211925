/*
 * Describes one match-pairs slide: the shared slide and audio fields, its SentencePair list, a
 * shuffle flag and a fixed-position layout string.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class DragDropMatchPairsContent(
  override val slideId: Long,
  override val requiresAnswer: Boolean,
  override val order: Int,
  override val audioGroups: List<AudioGroup>,
  override val feedbackAudioGroups: List<AudioGroup>,
  val sentences: List<SentencePair>,
  val shuffleSentences: Boolean,
  val layoutFixedPosition: String
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent {
  /**
   * Named values for layoutFixedPosition. The matching validator checks only that sentences is
   * non-empty, not this field.
   */
  companion object {
    const val SENTENCE_START = "SENTENCE_START"
    const val SENTENCE_END = "SENTENCE_END"
  }
}
