package de.dortevo.university.consumerkit.slide.groupdialog

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ViewHolderAudioContent

/**
 *
 * Displays a group chat with avatar pictures
 */
data class GroupDialogContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    val dialogs: List<Dialog>,
    val images: List<SimpleImage>
) : BaseContent, ViewHolderAudioContent
