package de.dortevo.university.consumerkit.slide.game.fallingobjects

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

/**
 * Content class for falling objects game slides. Holds game settings, items to fall down and
 * user feedback audio.
 *
 * @property slideId identifier of the slide.
 * @property requiresAnswer whether the slide requires an answer.
 * @property order index of the slide relative to the other slides.
 * @property feedbackAudioGroups used to give quick audible feedback to the user.
 * @property gameProperties special properties belonging to the falling objects game.
 * @property items items for the falling objects game.
 * @property backgroundImage is used as background view for this slide screen.
 */
data class FallingObjectsContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val feedbackAudioGroups: List<AudioGroup>,
    val gameProperties: FallingObjectsProperties,
    val items: List<FallingObject>,
    val backgroundImage: SimpleImage? = null,
) : BaseContent, ConsumerFeedbackAudioContent
