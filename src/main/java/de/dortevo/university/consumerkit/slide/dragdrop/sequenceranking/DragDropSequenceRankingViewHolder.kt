/*
 * Builds a drag-and-drop slide that shows a title and lets the user order sentence cards. The
 * constructor inflates the layout into the parent and finds the title view. bindSlide splits the
 * sentences into fixed cards and shuffled movable cards, picks a RankingView or a SequenceView by
 * layoutType, and binds them. The InteractiveSlideHelper given to that view also receives the
 * check-answer listener. getAnswer and showAnswerResults delegate to the view, so bindSlide must
 * run first.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import java.util.Date

class DragDropSequenceRankingViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DragDropSequenceRankingContent
): BaseViewHolder<DragDropSequenceRankingContent, Boolean>, ShowAnswerSlide {

    /**
     * Set only in bindSlide; reading it earlier throws, so onDestroy checks isInitialized first.
     */
    private lateinit var sequenceRanking: SequenceRanking
    private val context: Context = parentLayout.context
    private val titleTextView: TextView
    override val interactiveSlideHelper = InteractiveSlideHelper()

    init {
        ConstraintLayout.inflate(context, R.layout.consumer_kit_drag_drop_sequence_ranking, parentLayout)

        titleTextView = parentLayout.findViewById(R.id.titleTextView)
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            override fun onDestroy() {
                if(this@DragDropSequenceRankingViewHolder::sequenceRanking.isInitialized) {
                    sequenceRanking.onDestroy()
                }
            }
        }
    }

    override fun getAnswer(): Answer<Boolean> {
        val answer = sequenceRanking.getAnswer(content)
        return Answer(content.slideId, answer, Date(), answer)
    }

    override fun isContentValidationBroken() = DragDropSequenceRankingContentValidator(content).isValidationBroken()

    override fun showAnswerResults() {
        sequenceRanking.showAnswerResult(content)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.apply {
            setCheckAnswerStateListener(actions.checkAnswerStateListener)
        }
    }

    override fun bindSlide() {

        titleTextView.text = content.title

        // Mix the cards
        val tempCardList = arrayListOf<Pair<String, Int>>()
        val cardList = arrayListOf<Pair<String, Int>>()

        // Each card pairs a sentence with its original index. Fixed cards stay unshuffled in
        // cardList; for example, sentences A, B, C, D with fixedIndexes [0] give cardList [(A,0)]
        // and a shuffled tempCardList of (B,1), (C,2), (D,3).
        for(i in 0..(content.sentences.size - 1)) {
            if(content.fixedIndexes.contains(i)) {
                cardList.add(Pair(content.sentences[i], i))
            } else {
                tempCardList.add(Pair(content.sentences[i], i))
            }
        }

        tempCardList.shuffle()

        // Any layoutType other than RANKING, including SEQUENCE or an unknown value, gets a
        // SequenceView.
        sequenceRanking = if(content.layoutType == DragDropSequenceRankingContent.RANKING) {
            RankingView(interactiveSlideHelper, parentLayout)
        } else {
            SequenceView(interactiveSlideHelper, parentLayout)
        }

        sequenceRanking.bind(tempCardList, cardList)
    }
}
