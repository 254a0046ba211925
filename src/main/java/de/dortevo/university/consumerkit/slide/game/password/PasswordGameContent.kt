/*
 * Holds the data of one password game slide: the word to guess, its hint and the try limit, along
 * with the shared slide fields, spoken audio groups and feedback audio groups.
 */
package de.dortevo.university.consumerkit.slide.game.password

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class PasswordGameContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val word: String,
    val hint: String,
    val gameProperties: PasswordProperties
) : BaseContent, ConsumerAudioContent, ConsumerFeedbackAudioContent
