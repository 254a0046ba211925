/*
 * Describes one drag-and-drop letters slide: the shared slide and audio fields, the letters in
 * answer order, extra terms, layout properties and an optional image.
 * DragDropLettersContentValidator rejects it when fixedIndexes outnumber correctCombination, when
 * the layout is neither known value, or when WITH_IMAGE comes without an image.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.letters

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class DragDropLettersContent(
  override val slideId: Long,
  override val requiresAnswer: Boolean,
  override val order: Int,
  override val audioGroups: List<AudioGroup>,
  override val feedbackAudioGroups: List<AudioGroup>,
  // correct result is required
  // the order of this list must be correct
  val correctCombination: List<String>,
  val additionalTerms: List<String>,
  val properties: DragDropLetterProperties,
  val image: SimpleImage?
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
