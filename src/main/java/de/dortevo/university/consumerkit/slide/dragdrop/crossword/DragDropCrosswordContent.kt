/*
 * Carries one drag-and-drop crossword slide: the id, order, answer flag and audio lists its
 * content interfaces require, plus the crossword, slide properties and optional images and text
 * hints.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * DragDropCrosswordContentValidation treats this as broken unless the crossword has 1 to 9 element
 * rows, fixed [x, y] pairs point at non-null cells, and exactly three leading words of at most
 * nine characters exist.
 */
data class DragDropCrosswordContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val crossword: Crossword,
    val properties: SlideProperties,
    val imageList: List<SimpleImage>?,
    val textHintList: List<String>?
) : BaseContent,
    ConsumerAudioContent,
    ConsumerFeedbackAudioContent
