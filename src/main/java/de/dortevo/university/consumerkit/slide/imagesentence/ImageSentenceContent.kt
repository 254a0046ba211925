/*
 * Holds the data for a slide that pairs images with a sentence. It has the common slide fields,
 * spoken and feedback audio groups, the image list, the number of images to show, an optional
 * sentence with its singleSentence flag, and slide properties. imagesCount is kept separate from
 * imageList, and validation requires the list to hold at least that many images.
 */
package de.dortevo.university.consumerkit.slide.imagesentence

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.TextImageData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerAudioContent
import de.dortevo.university.consumerkit.slide.common.audio.ConsumerFeedbackAudioContent

data class ImageSentenceContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    override val feedbackAudioGroups: List<AudioGroup>,
    val imageList: List<TextImageData>,
    val imagesCount: Int,
    val sentence: String?,
    val singleSentence: Boolean,
    val properties: SlideProperties
) : BaseContent,
    ConsumerAudioContent,
    ConsumerFeedbackAudioContent
