/*
 * Runs a card-matching memory game inside a slide by inflating a grid into the parent layout and
 * filling it with two cards for each content item. bindSlide waits until the parent has been
 * measured, because initGrid sizes the cards from the parent's width and height; bindGameItems
 * then shuffles and inflates the cards. Taps go through onItemClick into selectedPair. A match
 * adds to countOfViewsFound and fades the two cards out, and a mismatch flips both back. When
 * every card is found, the next-slide listener is posted on the handler. Running animations and
 * pending callbacks are tracked so releaseSlide can stop them together with the audio player.
 */
package de.dortevo.university.consumerkit.slide.game.memory

import android.animation.Animator
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.gridlayout.widget.GridLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.GameAnswer
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.util.AnimatorListenerAbstract
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.getRawResourceUri
import de.dortevo.university.consumerkit.util.removeAnimatorAndListeners
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.BooleanAnswerValidation
import java.util.Date
import kotlin.math.min

internal class MemoryGameViewHolder(
    private val parentLayout: ConstraintLayout,
    val content: MemoryGameContent
) : BaseViewHolder<MemoryGameContent, GameAnswer>, NextSlide {

    private val context = parentLayout.context
    private val resources = context.resources
    private val audioPlayer by lazy { SlideAudioPlayerImpl(context) }
    private val selectedPair by lazy { MemorySelectedPair() }
    private val memoryGridLayout: GridLayout
    private var gridItemSize: Int = 0
    /**
     * Counts cards, not pairs: each match adds COUPLE_SIZE, so the total can be compared directly
     * with the grid's child count.
     */
    private var countOfViewsFound = 0
    private var onNextListener: OnNextListener? = null
    private val handler by lazy { Handler() }
    private val answerResultImageView: ImageView
    /**
     * Keyed by view id, so a view animated again replaces its own entry. It holds the result icon
     * and any faded cards so releaseSlide can remove their animators.
     */
    private val mapOfViewsAnimating by lazy { mutableMapOf<Int, View>() }

    init {
        View.inflate(context, R.layout.consumer_kit_memory_game, parentLayout)
        memoryGridLayout = parentLayout.findViewById(R.id.memoryGrid)
        answerResultImageView = parentLayout.findViewById(R.id.pairResultImageView)
    }

    override fun getAnswer(): Answer<GameAnswer> {
        val isFoundAll = countOfViewsFound == memoryGridLayout.childCount
        // Validity and score come from a validation built with a fixed true, so only the
        // GameAnswer records whether the grid was completed.
        return BooleanAnswerValidation(true).run {
            val answer = GameAnswer(isFoundAll)
            Answer(content.slideId, answer, Date(), isAnswerValid(), answerScore())
        }
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            override fun onSlidePause() {
                // Pausing releases only the audio; posted callbacks and running animations stay in
                // place until onDestroy.
                audioPlayer.release()
            }

            override fun onDestroy() {
                releaseSlide()
            }
        }
    }

    override fun isContentValidationBroken() = MemoryGameContentValidation(content).isValidationBroken()

    override fun bindSlide() {
        if (parentLayout.isLaidOut) {
            initGrid(content.items)
            bindGameItems(content.items, content.gameProperties.layoutType)
        } else {
            // Wait until the parent view is measured.
            parentLayout.run {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first so it runs once; otherwise every later
                        // layout pass would clear, reshuffle and rebuild the grid.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        initGrid(content.items)
                        bindGameItems(content.items, content.gameProperties.layoutType)
                    }
                })
            }
        }
    }

    override fun setNextListener(listener: OnNextListener) {
        onNextListener = listener
    }

    @VisibleForTesting
    internal fun initGrid(items: List<MemoryItem>) {
        memoryGridLayout.run {
            // With four fixed columns, the row count must leave room for two cards per item. For
            // example, 3 rows give 12 cells, which fits 6 items × 2 cards.
            columnCount = COLUMN_COUNT // keep it static to control the size
            rowCount = when (items.size) {
                MemoryProperties.PAIR_8 -> 4
                MemoryProperties.PAIR_6 -> 3
                else -> 2
            }
        }
        calculateItemSize()
    }

    private fun calculateItemSize() {
        // Reserves three times the dimension in each direction before the space is divided among
        // the cells.
        val padding = 3 * resources.getDimensionPixelSize(R.dimen.consumer_kit_code_10)
        val parentWidth = parentLayout.width - padding
        val parentHeight = parentLayout.height - padding

        val itemWidth = parentWidth / memoryGridLayout.columnCount
        val itemHeight = parentHeight / memoryGridLayout.rowCount

        val defaultItemSize = resources.getDimensionPixelSize(R.dimen.consumer_kit_memory_game_item_size)
        // Cards are square and take the smallest of the per-column width, the per-row height and
        // the default size. Example: 1000×600 usable pixels with 4 columns and 3 rows give 250 and
        // 200; with a default of 180, each card is 180.
        gridItemSize = min(itemHeight, min(itemWidth, defaultItemSize))
    }

    @VisibleForTesting
    internal fun bindGameItems(items: List<MemoryItem>, layoutType: String) {
        // Clearing the grid first keeps each new child's index equal to its gridIndex, which
        // inflateView relies on.
        memoryGridLayout.removeAllViews()
        getGridShuffledItemPairs(items, layoutType).forEachIndexed { index, it ->
            bindGridItem(it, index, layoutType)
        }
        handleGameItemsPreview()
    }

    /**
     * Returns 2 × items.size cards. For TEXT_TO_IMAGE, each item is split into an image-only half
     * and a text-only half that keep the same id and audio; other layouts add the same item twice.
     */
    private fun getGridShuffledItemPairs(items: List<MemoryItem>, layoutType: String): MutableList<MemoryItem> {
        val leftOfPair = mutableListOf<MemoryItem>()
        val rightOfPair = mutableListOf<MemoryItem>()
        items.forEach {
            val leftMemoryItem = when (layoutType) {
                "TEXT_TO_IMAGE" -> MemoryItem(id = it.id, audio = it.audio, image = it.image)
                else -> it
            }
            leftOfPair.add(leftMemoryItem)
        }
        leftOfPair.shuffle() // each list shuffled separately, then tied together and shuffle again
        items.forEach {
            val rightMemoryItem = when (layoutType) {
                "TEXT_TO_IMAGE" -> MemoryItem(id = it.id, audio = it.audio, text = it.text)
                else -> it
            }
            rightOfPair.add(rightMemoryItem)
        }
        rightOfPair.shuffle()

        return mutableListOf<MemoryItem>().apply {
            addAll(leftOfPair)
            addAll(rightOfPair)
            shuffle()
        }
    }

    private fun bindGridItem(gameItem: MemoryItem, gridIndex: Int, layoutType: String) {
        val viewFlipper = when {
            // A card gets the text layout for TEXT_TO_TEXT or for the text half of TEXT_TO_IMAGE.
            // Every other card is bound as an image, and image!! throws if that item has no image.
            layoutType == "TEXT_TO_TEXT" || (layoutType == "TEXT_TO_IMAGE" && gameItem.text != null) -> {
                inflateView(R.layout.consumer_kit_memory_game_text, gridIndex).apply {
                    findViewById<TextView>(R.id.itemTextView).text = gameItem.text
                }
            }
            else -> {
                inflateView(R.layout.consumer_kit_memory_game_image, gridIndex).apply {
                    Image.loadWithCornerTo(
                        gameItem.image!!,
                        findViewById<ImageView>(R.id.itemImageView),
                        R.dimen.consumer_kit_corner_3dp
                    )
                }
            }
        }

        setGridItemSize(viewFlipper)

        // A generated id gives each card a distinct key in mapOfViewsAnimating.
        viewFlipper.id = View.generateViewId()
        // The tag carries the item id that both cards of a pair share.
        viewFlipper.tag = gameItem.id

        viewFlipper.findViewById<ImageView>(R.id.coverImageView).setOnClickListener {
            onItemClick(viewFlipper, gameItem)
        }
    }

    private fun inflateView(layoutRes: Int, gridIndex: Int): ViewFlipper {
        // Inflating with a root attaches the view but returns the root, so the new card is fetched
        // from the grid by its index.
        View.inflate(context, layoutRes, memoryGridLayout)
        return memoryGridLayout.getChildAt(gridIndex) as ViewFlipper
    }

    private fun setGridItemSize(view: FrameLayout) {
        (view.layoutParams as GridLayout.LayoutParams).apply {
            width = gridItemSize
            height = gridItemSize
            view.layoutParams = this
        }
    }

    private fun onItemClick(itemParentLayout: ViewFlipper, gameItem: MemoryItem) {
        // Taps are ignored while two cards are face up, which lasts until the result animation
        // ends, and when the first chosen card is tapped again.
        if (selectedPair.isPairCompleted() || selectedPair.firstItemView == itemParentLayout) return

        selectedPair.let {
            if (it.firstItemView == null) {
                it.firstItemView = itemParentLayout
            } else if (it.secondItemView == null) {
                it.secondItemView = itemParentLayout
            }
        }

        // Child 1 of the flipper shows the card's face; child 0 covers it again.
        itemParentLayout.displayedChild = 1

        gameItem.audio?.let {
            audioPlayer.setAudioFile(it.file).play()
        }

        // The comparison runs only after the second card has been stored.
        if (selectedPair.isPairCompleted()) {
            if (selectedPair.isPairAMatch()) {
                onRightAnswer()
            } else {
                onWrongAnswer()
            }
        }
    }

    private fun onWrongAnswer() {
        // The pair stays selected until the icon animation ends, so further taps are blocked until
        // then; the reset comes after both cards flip back.
        animateResultView(R.drawable.consumer_kit_ic_wrong_big, endCallback = {
            hideViewAnimation(answerResultImageView, true)
            selectedPair.firstItemView?.displayedChild = 0
            selectedPair.secondItemView?.displayedChild = 0
            selectedPair.reset()
        })
    }

    private fun onRightAnswer() {
        // The count rises on the second tap, before the fade, so getAnswer already reports the
        // match during the animation.
        countOfViewsFound += COUPLE_SIZE
        animateResultView(R.drawable.consumer_kit_ic_tick_big, startCallBack = {
            audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_success)).play()
        }, endCallback = {
            selectedPair.firstItemView?.let {
                // Passing false leaves matched cards in place at zero alpha, so the remaining
                // cards keep their grid cells.
                hideViewAnimation(it, false)
            }
            selectedPair.secondItemView?.let {
                hideViewAnimation(it, false)
            }
            hideViewAnimation(answerResultImageView, true)
            selectedPair.reset()
            checkGameStatus()
        })
    }

    private fun animateResultView(
        @DrawableRes resultIcon: Int,
        startCallBack: (() -> Unit)? = null,
        endCallback: () -> Unit
    ) {
        answerResultImageView.run {
            setImageResource(resultIcon)
            visibility = View.VISIBLE
            alpha = TRANSPARENT_ALPHA
        }
        // Registered so releaseSlide can stop this animation if the slide is destroyed mid-way.
        mapOfViewsAnimating[answerResultImageView.id] = answerResultImageView
        answerResultImageView.animate().alpha(VISIBLE_ALPHA)
            .setStartDelay(getIntegerLong(context, R.integer.consumer_kit_show_answer_delay))
            .setDuration(getIntegerLong(context, R.integer.consumer_kit_show_answer_icon))
            .setListener(object : AnimatorListenerAbstract() {
                override fun onAnimationStart(animation: Animator) {
                    startCallBack?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    endCallback.invoke()
                    animation.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Cancelling skips endCallback, so a cancelled result animation leaves the
                    // pair selected and the cards face up.
                    animation.removeAllListeners()
                }
            }).start()
    }

    private fun handleGameItemsPreview() {
        if (!content.gameProperties.showPreview) return // don't show preview

        // Every card is shown face up and then covered after the preview delay; taps during the
        // preview are not blocked here.
        iterateGridItems { viewFlipper -> viewFlipper.displayedChild = 1 }
        handler.postDelayed(
            {
                iterateGridItems { viewFlipper -> viewFlipper.displayedChild = 0 }
            },
            getIntegerLong(context, R.integer.consumer_kit_show_preview)
        )
    }

    private fun checkGameStatus() {
        // Example: 6 items give 12 children, and six matches of 2 each bring the count to 12.
        if (countOfViewsFound == memoryGridLayout.childCount) {
            // uptimeMillis plus the delay behaves like postDelayed. The callback sits on the
            // handler, so releaseSlide can drop it before it fires.
            handler.postAtTime(
                {
                    onNextListener?.onNextSlide()
                },
                android.os.SystemClock.uptimeMillis() + getIntegerLong(
                    context, R.integer.consumer_kit_game_next_slide_short
                )
            )
        }
    }

    private fun releaseSlide() {
        audioPlayer.release()
        handler.removeCallbacksAndMessages(null) // remove next listener if has not triggered yet.
        // Each tracked view has its animator and listeners removed, and then the map is emptied.
        mapOfViewsAnimating.entries.forEach {
            removeAnimatorAndListeners(it.value)
        }
        mapOfViewsAnimating.clear()
    }

    private fun iterateGridItems(action: (viewFlipper: ViewFlipper) -> Unit) {
        // The count is read once before the loop, and the guard keeps the do-while from touching
        // index 0 in an empty grid.
        val childCount = memoryGridLayout.childCount
        if (childCount > 0) {
            var index = 0
            do {
                val viewFlipper = memoryGridLayout.getChildAt(index) as ViewFlipper
                action(viewFlipper)
            } while (++index < childCount)
        }
    }

    private fun hideViewAnimation(view: View, onEndGone: Boolean) {
        mapOfViewsAnimating[view.id] = view
        view.animate().alpha(TRANSPARENT_ALPHA)
            .setStartDelay(0)
            .setDuration(getIntegerLong(context, R.integer.consumer_kit_hide_animation))
            .setListener(object : AnimatorListenerAbstract() {
                override fun onAnimationEnd(animation: Animator) {
                    if (onEndGone) {
                        // GONE is used only for the result icon, which is shown again with VISIBLE
                        // for the next pair.
                        view.visibility = View.GONE
                    }
                    animation.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    animation.removeAllListeners()
                }
            }).start()
    }

    private companion object {
        /**
         * The column count stays fixed, so only rowCount varies with the number of items.
         */
        private const val COLUMN_COUNT = 4
        private const val COUPLE_SIZE = 2
        private const val TRANSPARENT_ALPHA = 0f
        private const val VISIBLE_ALPHA = 1f
    }
}
