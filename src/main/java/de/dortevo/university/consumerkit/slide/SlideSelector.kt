/*
 * Maps a slide's content object to the view holder that renders it. `SlideSelector` is built with
 * one `ConstraintLayout`, and every holder it creates is handed that same layout along with the
 * content. `selectViewHolder` runs a fixed chain of type checks against the content. The first
 * class that matches decides the holder. Content of any class the chain does not list falls
 * through to `NoSlideViewHolder`. `noSlideViewHolder` builds that fallback and is also public, so
 * callers can ask for it directly with their own message. Each call creates a new holder instance,
 * and the selector keeps no state other than the layout.
 */
package de.dortevo.university.consumerkit.slide

import androidx.constraintlayout.widget.ConstraintLayout

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.slide.dialogonly.DialogOnlyContent
import de.dortevo.university.consumerkit.slide.dialogonly.DialogOnlyViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.crossword.DragDropCrosswordContent
import de.dortevo.university.consumerkit.slide.dragdrop.crossword.DragDropCrosswordViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.dialog.DragDropDialogContent
import de.dortevo.university.consumerkit.slide.dragdrop.dialog.DragDropDialogViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.letters.DragDropLettersContent
import de.dortevo.university.consumerkit.slide.dragdrop.letters.DragDropLettersViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.matchpairs.DragDropMatchPairsContent
import de.dortevo.university.consumerkit.slide.dragdrop.matchpairs.DragDropMatchPairsViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.missingwords.DragDropMissingWordsContent
import de.dortevo.university.consumerkit.slide.dragdrop.missingwords.DragDropMissingWordsViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder.SentenceBuilderContent
import de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder.SentenceBuilderViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.sequence.DragDropSequenceContent
import de.dortevo.university.consumerkit.slide.dragdrop.sequence.DragDropSequenceViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking.DragDropSequenceRankingContent
import de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking.DragDropSequenceRankingViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.sortwords.DragDropSortWordsContent
import de.dortevo.university.consumerkit.slide.dragdrop.sortwords.DragDropSortWordsViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.text.DragDropTextContent
import de.dortevo.university.consumerkit.slide.dragdrop.text.DragDropTextViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.texttoimage.DragDropTextToImageContent
import de.dortevo.university.consumerkit.slide.dragdrop.texttoimage.DragDropTextToImageViewHolder
import de.dortevo.university.consumerkit.slide.dragdrop.word.DragDropWordsContent
import de.dortevo.university.consumerkit.slide.dragdrop.word.DragDropWordsViewHolder
import de.dortevo.university.consumerkit.slide.game.bingo.BingoGameContent
import de.dortevo.university.consumerkit.slide.game.bingo.BingoGameViewHolder
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsContent
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsViewHolder
import de.dortevo.university.consumerkit.slide.game.memory.MemoryGameContent
import de.dortevo.university.consumerkit.slide.game.memory.MemoryGameViewHolder
import de.dortevo.university.consumerkit.slide.game.password.PasswordGameContent
import de.dortevo.university.consumerkit.slide.game.password.PasswordGameViewHolder
import de.dortevo.university.consumerkit.slide.game.windows.WindowsGameContent
import de.dortevo.university.consumerkit.slide.game.windows.WindowsGameViewHolder
import de.dortevo.university.consumerkit.slide.groupdialog.GroupDialogContent
import de.dortevo.university.consumerkit.slide.groupdialog.GroupDialogViewHolder
import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyContent
import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyViewHolder
import de.dortevo.university.consumerkit.slide.imagesentence.ImageSentenceContent
import de.dortevo.university.consumerkit.slide.imagesentence.ImageSentenceViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.completesentence.CompleteSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.completesentence.CompleteSentenceViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio.DialogAudioMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio.DialogAudioMultipleChoiceViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image.DialogImageMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image.DialogImageMultipleChoiceViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple.DialogMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple.DialogMultipleChoiceViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.images.MultipleChoiceImagesContent
import de.dortevo.university.consumerkit.slide.multiplechoice.images.MultipleChoiceImagesViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence.ImageSentenceChoiceViewHolder
import de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence.MultipleChoiceImageSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextViewHolder
import de.dortevo.university.consumerkit.slide.narration.NarrationContent
import de.dortevo.university.consumerkit.slide.narration.NarrationViewHolder
import de.dortevo.university.consumerkit.slide.noslide.NoSlideViewHolder
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.HiddenObjectContent
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.HiddenObjectViewHolder
import de.dortevo.university.consumerkit.slide.quiz.pickanswer.PickAnswerContent
import de.dortevo.university.consumerkit.slide.quiz.pickanswer.PickAnswerViewHolder
import de.dortevo.university.consumerkit.slide.speechbubble.SpeechBubbleContent
import de.dortevo.university.consumerkit.slide.speechbubble.SpeechBubbleViewHolder
import de.dortevo.university.consumerkit.slide.spelltype.SpellTypeContent
import de.dortevo.university.consumerkit.slide.spelltype.SpellTypeViewHolder
import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyContent
import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyViewHolder
import de.dortevo.university.consumerkit.slide.videosentence.VideoSentenceContent
import de.dortevo.university.consumerkit.slide.videosentence.VideoSentenceViewHolder

/**
 * `slideLayout` is the only state. Every holder, the fallback included, is built with it, so one
 * selector always yields holders bound to the same container.
 */
class SlideSelector constructor(private val slideLayout: ConstraintLayout) {
    /**
     * Returns the holder for `slideContent` and never returns null. The `out` projections on both
     * type arguments let one return type cover every specific holder, such as `BaseViewHolder` of
     * `PasswordGameContent`. The price is that callers see the content only as `BaseContent`. The
     * checks run strictly top to bottom and the first `is` test that passes wins. If one content
     * class ever extends another, the subclass must be tested before its parent, or the parent's
     * holder would be chosen.
     */
    fun selectViewHolder(slideContent: BaseContent): BaseViewHolder<out BaseContent, out Any> {
        // After each `is` test, Kotlin smart-casts `slideContent` to the tested class inside that
        // branch. So each holder constructor receives its own content type without an explicit
        // cast. For example, a `PasswordGameContent` instance stops here and never reaches the
        // later tests.
        return if (slideContent is PasswordGameContent) {
            PasswordGameViewHolder(slideLayout, slideContent)
        } else if (slideContent is WindowsGameContent) {
            WindowsGameViewHolder(slideLayout, slideContent)
        } else if (slideContent is BingoGameContent) {
            BingoGameViewHolder(slideLayout, slideContent)
        } else if (slideContent is MemoryGameContent) {
            MemoryGameViewHolder(slideLayout, slideContent)
        } else if (slideContent is FallingObjectsContent) {
            FallingObjectsViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropTextContent) {
            DragDropTextViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropTextToImageContent) {
            DragDropTextToImageViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropDialogContent) {
            DragDropDialogViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropCrosswordContent) {
            DragDropCrosswordViewHolder(slideLayout, slideContent)
        } else if (slideContent is PickAnswerContent) {
            PickAnswerViewHolder(slideLayout, slideContent)
        } else if (slideContent is HiddenObjectContent) {
            HiddenObjectViewHolder(slideLayout, slideContent)
        } else if (slideContent is DialogOnlyContent) {
            DialogOnlyViewHolder(slideLayout, slideContent)
        } else if (slideContent is CompleteSentenceContent) {
            CompleteSentenceViewHolder(slideLayout, slideContent)
        } else if (slideContent is ImageSentenceContent) {
            ImageSentenceViewHolder(slideLayout, slideContent)
        } else if (slideContent is DialogMultipleChoiceContent) {
            DialogMultipleChoiceViewHolder(slideLayout, slideContent)
        } else if (slideContent is DialogImageMultipleChoiceContent) {
            DialogImageMultipleChoiceViewHolder(slideLayout, slideContent)
        } else if (slideContent is DialogAudioMultipleChoiceContent) {
            DialogAudioMultipleChoiceViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropLettersContent) {
            DragDropLettersViewHolder(slideLayout, slideContent)
        } else if (slideContent is ImageOnlyContent) {
            ImageOnlyViewHolder(slideLayout, slideContent)
        } else if (slideContent is VideoSentenceContent) {
            VideoSentenceViewHolder(slideLayout, slideContent)
        } else if (slideContent is VideoOnlyContent) {
            VideoOnlyViewHolder(slideLayout, slideContent)
        } else if (slideContent is MultipleChoiceTextContent) {
            MultipleChoiceTextViewHolder(slideLayout, slideContent)
        } else if (slideContent is MultipleChoiceImagesContent) {
            MultipleChoiceImagesViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropWordsContent) {
            DragDropWordsViewHolder(slideLayout, slideContent)
        } else if (slideContent is MultipleChoiceImageSentenceContent) {
            ImageSentenceChoiceViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropSortWordsContent) {
            DragDropSortWordsViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropMatchPairsContent) {
            DragDropMatchPairsViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropMissingWordsContent) {
            DragDropMissingWordsViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropSequenceContent) {
            DragDropSequenceViewHolder(slideLayout, slideContent)
        } else if (slideContent is SpellTypeContent) {
            SpellTypeViewHolder(slideLayout, slideContent)
        } else if (slideContent is NarrationContent) {
            NarrationViewHolder(slideLayout, slideContent)
        } else if (slideContent is DragDropSequenceRankingContent) {
            DragDropSequenceRankingViewHolder(slideLayout, slideContent)
        } else if (slideContent is SpeechBubbleContent) {
            SpeechBubbleViewHolder(slideLayout, slideContent)
        } else if (slideContent is GroupDialogContent) {
            GroupDialogViewHolder(slideLayout, slideContent)
        } else if (slideContent is SentenceBuilderContent) {
            SentenceBuilderViewHolder(slideLayout, slideContent)
        } else {
            noSlideViewHolder()
        }
    }

    /**
     * Also used by `selectViewHolder` for unmatched content. `message` defaults to null and is
     * passed to `NoSlideViewHolder` unchanged.
     */
    fun noSlideViewHolder(message: String? = null): BaseViewHolder<out BaseContent, out Any> {
        // A new holder is built on every call, on the same layout as the real slide holders.
        return NoSlideViewHolder(slideLayout, message)
    }
}
