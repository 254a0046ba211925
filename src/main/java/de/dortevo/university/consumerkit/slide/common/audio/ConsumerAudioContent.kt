/*
 * Contract for content that supplies its audio groups as audioGroups.
 */
package de.dortevo.university.consumerkit.slide.common.audio

internal interface ConsumerAudioContent {
    val audioGroups: List<AudioGroup>
}
