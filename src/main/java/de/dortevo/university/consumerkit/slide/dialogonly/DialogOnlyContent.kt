package de.dortevo.university.consumerkit.slide.dialogonly

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.audio.ViewHolderAudioContent
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty

/**
 * Represents the data required to bind a DialogOnlyViewHolder.
 */
data class DialogOnlyContent(
    override val slideId: Long,
    override val requiresAnswer: Boolean,
    override val order: Int,
    override val audioGroups: List<AudioGroup>,
    val startImage: SimpleImage,
    val endImage: SimpleImage?,
    val dialogSentences: List<String>,
    val property: DialogProperty,
    val chatStartSide: ChatSide
) : BaseContent, ViewHolderAudioContent
