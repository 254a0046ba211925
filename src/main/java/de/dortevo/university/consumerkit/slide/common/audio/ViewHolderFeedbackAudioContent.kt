/*
 * Contract for a view holder's content that exposes feedback audio groups.
 */
package de.dortevo.university.consumerkit.slide.common.audio

internal interface ViewHolderFeedbackAudioContent {
    val feedbackAudioGroups: List<AudioGroup>
}
