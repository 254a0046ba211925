/*
 * Holds one windows game slide: shared slide fields, feedback audio, round settings and its items,
 * whose count validation requires to equal the number of rounds.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class WindowsGameContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val feedbackAudioGroups: List<AudioGroup>,
    val gameProperties: WindowsProperties,
    val items: List<WindowsItem>
) : BaseContent, ConsumerFeedbackAudioContent
