/*
 * Contract for a view holder's content that exposes its audio groups.
 */
package de.dortevo.university.consumerkit.slide.common.audio

internal interface ViewHolderAudioContent {
    val audioGroups: List<AudioGroup>
}
