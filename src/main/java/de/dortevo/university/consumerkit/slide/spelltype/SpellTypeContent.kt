/*
 * Holds the data for a spell-type slide: a question, a sentence, the expected answer with the
 * variations that also count as correct, layout properties and an optional image. Audio and
 * feedback audio groups come from the audio interfaces. SpellTypeContentValidator checks that the
 * sentence contains "$1" and that the layout is known.
 */
package de.dortevo.university.consumerkit.slide.spelltype

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class SpellTypeContent(
        override val slideId: Long,
        override val requiresAnswer: Boolean,
        override val order: Int,
        override val audioGroups: List<AudioGroup>,
        override val feedbackAudioGroups: List<AudioGroup>,
        val question: String,
        val sentence: String,
        val answer: String,
        val correctVariations: List<String>,
        val properties: SlideProperties,
        val image: SimpleImage?
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
