/*
 * Contract for content that supplies feedback audio groups, apart from audioGroups.
 */
package de.dortevo.university.consumerkit.slide.common.audio

internal interface ConsumerFeedbackAudioContent {
    val feedbackAudioGroups: List<AudioGroup>
}
