/*
 * Runs an audio bingo game on a slide: a square grid of text or image items is inflated into the
 * parent ConstraintLayout, and a separately shuffled queue of the same items decides which audio
 * clip plays and which item id counts as the correct tap. bindSlide builds and fills the grid only
 * once the parent has been laid out, because item size is derived from the parent's width and
 * height. Each tap is compared with selectedItemId: a wrong tap reshuffles the queue, while a
 * correct one marks the item and checks its row, its column and both diagonals. A completed line
 * ends the game with a Lottie overlay, a sound and a delayed call to the next-slide listener. One
 * Handler times the audio prompts and the navigation, and the lifecycle listener releases audio,
 * cancels result animations and drops every posted callback.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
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
import de.dortevo.university.consumerkit.log.ConsumerLog
import java.util.Date

class BingoGameViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: BingoGameContent
) : BaseViewHolder<BingoGameContent, GameAnswer>, NextSlide {

    private val context: Context
    private val audioPlayer: SlideAudioPlayerImpl by lazy { SlideAudioPlayerImpl(parentLayout.context) }

    private val bingoGridLayout: GridLayout
    private val answerResultImageView: ImageView
    private val resultLayout: FrameLayout
    private val lottieViewId by lazy { View.generateViewId() }
    /**
     * Views whose fade animations are running, keyed by view id, so onDestroy can cancel them and
     * remove their listeners.
     */
    private val mapOfViewsAnimating: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }
    /**
     * Filled in grid-child order by bindGameItems, so a list index equals a grid position; the
     * line checks rely on this.
     */
    private val bingoViewItems: MutableList<BingoViewItem> by lazy { mutableListOf<BingoViewItem>() }
    /**
     * Prompt queue; element 0 is always the item being asked for, and its id is copied into
     * selectedItemId.
     */
    private val bingoAudioItems: MutableList<BingoItem> by lazy { mutableListOf<BingoItem>() }
    private val handler: Handler by lazy { Handler() }
    /**
     * Audio prompts and repeats are posted with this token so they can be cancelled alone, leaving
     * the untokened next-slide callback in place.
     */
    private val audioToken = "audio_token"

    private var selectedItemId: Long = -1L
    private var hasGameFinished = false

    private var gridItemSize: Int = 0
    private var onNextListener: OnNextListener? = null

    init {
        context = parentLayout.context
        View.inflate(context, R.layout.consumer_kit_bingo_game, parentLayout)
        bingoGridLayout = parentLayout.findViewById(R.id.bingoGrid)
        answerResultImageView = parentLayout.findViewById(R.id.answerResultImageView)
        resultLayout = parentLayout.findViewById(R.id.resultLayout)
    }

    /**
     * Validity and score come from a validation built with a constant true, so only the GameAnswer
     * flag reflects whether a bingo was reached.
     */
    override fun getAnswer(): Answer<GameAnswer> =
        BooleanAnswerValidation(true).let {
            Answer(
                content.slideId,
                GameAnswer(hasGameFinished),
                Date(),
                it.isAnswerValid(),
                it.answerScore()
            )
        }

    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            override fun onSlidePause() {
                audioPlayer.release()
            }

            override fun onDestroy() {
                audioPlayer.release()
                mapOfViewsAnimating.forEach {
                    it.value.removeAnimatorAndListeners()
                }
                mapOfViewsAnimating.clear()
                bingoViewItems.clear()
                // Passing null removes every pending callback, including a scheduled move to the
                // next slide.
                handler.removeCallbacksAndMessages(null)
                onNextListener = null
            }
        }

    override fun isContentValidationBroken() =
        BingoGameContentValidation(content).isValidationBroken()

    override fun bindSlide() {
        hasGameFinished = false
        // The first prompt is posted with a delay, so the grid built below normally exists before
        // the clip plays.
        beginAudioGame()

        // Item size is computed from the parent's width and height, which are only known after
        // layout; otherwise the build waits for the first global layout pass.
        if (parentLayout.isLaidOut) {
            addGameView(content.items, content.gameProperties.layoutType)
            bindGameItems(content.items, content.gameProperties)
        } else {
            parentLayout.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Unregistering first keeps the grid from being built again on later
                        // layout passes.
                        parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        addGameView(content.items, content.gameProperties.layoutType)
                        bindGameItems(content.items, content.gameProperties)
                    }
                }
            )
        }
    }

    override fun setNextListener(listener: OnNextListener) {
        onNextListener = listener
    }

    @VisibleForTesting
    fun addGameView(items: List<BingoItem>, layoutType: String) {
        // The bingo grid is 5x5 for 25 items, otherwise 4x4
        bingoGridLayout.columnCount = if (items.size == BingoProperties.ITEMS_25) 5 else 4
        bingoGridLayout.rowCount = bingoGridLayout.columnCount
        calculateItemSize()

        items.indices.forEach {
            addGridItemView(it, layoutType)
        }

        val params = answerResultImageView.layoutParams as FrameLayout.LayoutParams
        // The result icon is two and a half items wide and high, so a 100 px item gives a 250 px
        // square.
        params.height = (gridItemSize * 2.5).toInt()
        params.width = params.height
        answerResultImageView.layoutParams = params
    }

    /**
     * Subtracts the per-column spacing plus one extra spacing from each parent dimension, then
     * divides by the column or row count. For example, with 18 px spacing, 4 columns and 8 px
     * extra, a 1000x800 parent gives 920/4 = 230 and 720/4 = 180, and the size is the smaller of
     * 180 and the item-size dimension.
     */
    private fun calculateItemSize() {
        with(context.resources) {

            val totalMarginByGridItem = context.resources
                .getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_6dp) * bingoGridLayout.columnCount

            val totalBottomLayoutMargin = totalMarginByGridItem +
                    context.resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs)

            val totalParentWidth = parentLayout.width - totalBottomLayoutMargin
            val totalParentHeight = parentLayout.height - totalBottomLayoutMargin

            val maxItemWidth = totalParentWidth / bingoGridLayout.columnCount
            val maxItemHeight = totalParentHeight / bingoGridLayout.rowCount

            gridItemSize = minOf(maxItemHeight, maxItemWidth, getDimensionPixelSize(R.dimen.consumer_kit_bingo_game_item_size))
        }
    }

    private fun addGridItemView(gridIndex: Int, layoutType: String) {
        // Only the exact string "TEXT" selects the text layout; any other value gets the image
        // layout.
        val itemLayout = if (layoutType == "TEXT") {
            inflateView(R.layout.consumer_kit_bingo_game_text, gridIndex)
        } else {
            inflateView(R.layout.consumer_kit_bingo_game_image, gridIndex)
        }
            .apply { id = View.generateViewId() }

        setGridItemSize(itemLayout)
    }

    private fun inflateView(layoutId: Int, gridIndex: Int): FrameLayout {
        // View.inflate attaches the new item to the grid and returns the grid itself, so the item
        // is fetched by index; this matches because items are appended in index order.
        View.inflate(context, layoutId, bingoGridLayout)
        return bingoGridLayout.getChildAt(gridIndex) as FrameLayout
    }

    private fun setGridItemSize(view: View) {
        val viewParams = view.layoutParams as GridLayout.LayoutParams
        viewParams.width = gridItemSize
        viewParams.height = gridItemSize
        view.layoutParams = viewParams
    }

    @VisibleForTesting
    fun bindGameItems(items: List<BingoItem>, properties: BingoProperties) {
        bingoViewItems.clear()
        // Shuffling here changes only which item sits in each cell; bingoViewItems is rebuilt in
        // this same order.
        val itemsToBind = if (properties.shuffle) items.shuffled() else items
        itemsToBind.forEachIndexed { index, bingoItem ->
            bindGridItem(bingoItem, index, properties.layoutType)
        }

    }

    private fun bindGridItem(gameItem: BingoItem, gridIndex: Int, layoutType: String) {
        val itemFrameLayout = bingoGridLayout.getChildAt(gridIndex) as FrameLayout
        if (layoutType == "TEXT") {

            itemFrameLayout.findViewById<TextView>(R.id.itemTextView).apply {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(getTextSizeRelativeToStringLength(gameItem.text!!.trim().length))
                )
                text = gameItem.text
            }

        } else {
            Image.loadWithCornerTo(gameItem.image!!, itemFrameLayout.findViewById(R.id.itemImageView),
                R.dimen.consumer_kit_corner_3dp
            )
        }
        // The item id stored as the tag is what the click listener reads back to find the item.
        itemFrameLayout.tag = gameItem.id
        // Enabled state and foreground are reset so that marks from an earlier round do not carry
        // over.
        itemFrameLayout.isEnabled = true
        itemFrameLayout.foreground = null
        itemFrameLayout.setOnClickListener {
            onItemClick(it.tag as Long)
        }
        bingoViewItems.add(BingoViewItem(itemFrameLayout, gameItem, false))
    }

    /**
     * For example, "ABC " trims to length 3 and gets letter_size_3; lengths of 0 or 7 and above
     * fall back to the small text size.
     */
    private fun getTextSizeRelativeToStringLength(textLength: Int) =
        when (textLength) {
            1, 2 -> R.dimen.consumer_kit_bingo_letter_size_2
            3 -> R.dimen.consumer_kit_bingo_letter_size_3
            4 -> R.dimen.consumer_kit_bingo_letter_size_4
            5 -> R.dimen.consumer_kit_bingo_letter_size_5
            6 -> R.dimen.consumer_kit_bingo_letter_size_6
            else -> R.dimen.consumer_kit_small_text_size
        }

    private fun onItemClick(itemId: Long) {
        // The grid is disabled once the game is finished
        if (hasGameFinished) return

        // Throws if no bound item has this id; with duplicate ids the first match wins.
        val clickedItem = bingoViewItems.firstOrNull { it.bingoItem.id == itemId }!!

        // A tap is right only when it matches the item currently at the head of the prompt queue.
        if (clickedItem.bingoItem.id != selectedItemId) {
            answerWrong()
        } else if (hasGameFinishedOnItem(clickedItem)) {
            gameFinished(clickedItem)
        } else {
            answerCorrect(clickedItem)
        }
    }

    private fun hasGameFinishedOnItem(item: BingoViewItem): Boolean {
        // Marking the item before checking lets the tapped cell count toward its own line; the
        // mark stays even when no line is complete.
        item.isBingo = true
        val itemOnIndex = bingoViewItems.indexOf(item)
        val columnCount = bingoGridLayout.columnCount

        return isHorizontalFinished(itemOnIndex, columnCount) ||
                isVerticalFinished(itemOnIndex, columnCount) ||
                isDownDiagonalFinished(columnCount) ||
                isUpDiagonalFinished(columnCount)
    }

    private fun isHorizontalFinished(itemOnIndex: Int, columnCount: Int): Boolean {
        // Example with 4 columns: index 6 lies on the row starting at 4, so indices 4..7 are
        // checked.
        val firstIndexOnRow = (itemOnIndex / columnCount) * columnCount
        return (firstIndexOnRow until firstIndexOnRow + columnCount).all { bingoViewItems[it].isBingo }
    }

    private fun isVerticalFinished(itemOnIndex: Int, columnCount: Int): Boolean {
        // Example with 4 columns: index 6 is in column 2, and the range runs from 2 to 16 - 2 = 14
        // in steps of 4, giving 2, 6, 10, 14.
        val firstIndexOnColumn = itemOnIndex % columnCount
        // To check if vertical is completed the isBingo of the current index
        // can be ignored, however the check is still added
        return (firstIndexOnColumn..(columnCount * columnCount) - (columnCount - firstIndexOnColumn) step columnCount).all {
            bingoViewItems[it].isBingo
        }
    }

    private fun isDownDiagonalFinished(columnCount: Int): Boolean {
        // Index it + it * columnCount walks the top-left to bottom-right diagonal, which is 0, 5,
        // 10, 15 for a 4x4 grid.
        return (0 until columnCount).all { bingoViewItems[it + it * columnCount].isBingo }
    }

    private fun isUpDiagonalFinished(columnCount: Int): Boolean {
        // Start of the bottom row, 12 for a 4x4 grid, so the cells checked are 12, 9, 6, 3.
        val lastIndexOfLastRow = columnCount * columnCount - columnCount
        return (0 until columnCount).all {
            bingoViewItems[it + lastIndexOfLastRow - it * columnCount].isBingo
        }
    }

    private fun beginAudioGame() {
        bingoAudioItems.clear()
        // The queue is shuffled independently of the grid, so prompt order does not follow cell
        // positions.
        bingoAudioItems.addAll(content.items.shuffled())
        playAudioDelayed()
    }

    private fun answerCorrect(bingoViewItem: BingoViewItem) {
        bingoViewItem.isBingo = true
        bingoViewItem.frameLayout.foreground =
            ContextCompat.getDrawable(context, R.drawable.consumer_kit_shape_circle_blue)
        bingoViewItem.frameLayout.isEnabled = false
        // Removing the found item makes a different item the next queue head.
        bingoAudioItems.remove(bingoViewItem.bingoItem)
        animateResultView(R.drawable.consumer_kit_ic_tick_big)
        audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_success)).play()
        playAudioDelayed()
    }

    private fun answerWrong() {
        animateResultView(R.drawable.consumer_kit_ic_wrong_big)
        // Reshuffling may or may not change the head, so the same item can be asked for again.
        bingoAudioItems.shuffle()
        playAudioDelayed()
    }

    private fun gameFinished(bingoViewItem: BingoViewItem) {
        // Disabling the grid does not disable its children; further taps are stopped by the
        // hasGameFinished check in onItemClick.
        bingoGridLayout.isEnabled = false
        bingoGridLayout.alpha = 0.6f
        hasGameFinished = true
        bingoViewItem.frameLayout.foreground =
            ContextCompat.getDrawable(context, R.drawable.consumer_kit_shape_circle_blue)
        playLottieAnimation(lottieViewId)
        audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_bingo)).play()

        // Navigation is scheduled only if a listener is set now, and the field is read again when
        // the callback runs, so clearing it in onDestroy prevents the call.
        onNextListener?.also {
            handler.postAtTime(
                {
                    onNextListener?.onNextSlide()
                },
                uptimeMillis(R.integer.consumer_kit_game_next_slide_long)
            )
        }
    }

    private fun playAudioDelayed() {
        // selectedItemId changes immediately, before the clip plays, so taps during the delay are
        // judged against the new head.
        selectedItemId = bingoAudioItems[0].id

        // Drops any pending prompt or repeat so that only one audio callback waits at a time.
        handler.removeCallbacksAndMessages(audioToken)
        handler.postAtTime({
            // The head is read when the callback runs; if the queue had changed meanwhile,
            // playAudioDelayed would have cancelled this callback and posted a new one.
            audioPlayer.setAudioFile(bingoAudioItems[0].audio.file)
                .setOnCompletionListener {
                    if (hasGameFinished) {
                        ConsumerLog.i("game is not playing")
                    } else {
                        // When a prompt finishes while the game is still running, the same clip is
                        // posted once more after the repeat delay.
                        repeatAudio(bingoAudioItems[0].audio.file)
                    }
                }.play()
        }, audioToken, uptimeMillis(R.integer.consumer_kit_bingo_audio_delay))
    }

    @VisibleForTesting
    fun repeatAudio(file: String) {
        // Posted with the audio token so that the next answer's playAudioDelayed cancels a repeat
        // that has not played yet.
        handler.postAtTime({ audioPlayer.setAudioFile(file).play() },
            audioToken, uptimeMillis(R.integer.consumer_kit_window_second_audio_delay))
    }

    private fun animateResultView(resultIcon: Int) {
        // This is the same ImageView that addGameView sized.
        resultLayout.findViewById<ImageView>(R.id.answerResultImageView).apply {
            setImageResource(resultIcon)
        }
        resultLayout.visibility = View.VISIBLE
        resultLayout.alpha = 0f

        // Registered so onDestroy can cancel the fade when the slide is torn down mid-animation.
        mapOfViewsAnimating[resultLayout.id] = resultLayout

        resultLayout.animate()
            .alpha(1f)
            .setDuration(context.getIntegerLong(R.integer.consumer_kit_show_answer_icon))
            .setListener(object : AnimatorListenerAbstract() {
                override fun onAnimationCancel(animation: Animator) {
                    // Removing listeners on cancel keeps onAnimationEnd from starting the fade-out
                    // after a cancellation.
                    animation.removeAllListeners()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Fade-in and fade-out are chained: the icon appears, then hides by itself
                    // once the fade-in finishes.
                    hideViewAnimation(resultLayout)
                    animation.removeAllListeners()
                }
            })
            .start()
    }

    private fun hideViewAnimation(view: View) {
        mapOfViewsAnimating[view.id] = view

        view.animate()
            .alpha(0f)
            .setDuration(context.getIntegerLong(R.integer.consumer_kit_hide_animation))
            .setListener(object : AnimatorListenerAbstract() {
                override fun onAnimationCancel(animation: Animator) {
                    animation.removeAllListeners()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // GONE after fading out takes the result layout out of layout and touch
                    // handling until the next answer.
                    view.visibility = View.GONE
                    animation.removeAllListeners()
                }
            })
            .start()
    }

    private fun playLottieAnimation(viewId: Int) {
        val lottieView = LottieAnimationView(context)
        // The view is created and added only when the game finishes; its id comes from the lazily
        // generated lottieViewId.
        parentLayout.addView(lottieView)
        lottieView.id = viewId

        val set = ConstraintSet()
        // Cloning copies the parent's current constraints, so applyTo keeps the other children's
        // constraints alongside the new ones.
        set.clone(parentLayout)

        // MATCH_CONSTRAINT with constraints on all four sides makes the animation fill the parent.
        set.constrainWidth(lottieView.id, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainHeight(lottieView.id, ConstraintSet.MATCH_CONSTRAINT)

        set.connect(lottieView.id, START, PARENT_ID, START)
        set.connect(lottieView.id, TOP, PARENT_ID, TOP)
        set.connect(lottieView.id, END, PARENT_ID, END)
        set.connect(lottieView.id, BOTTOM, PARENT_ID, BOTTOM)

        set.applyTo(parentLayout)

        lottieView.setAnimation(R.raw.consumer_kit_lottie_bingo)
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.playAnimation()
    }

    /**
     * Converts a delay resource into the absolute uptime that postAtTime expects, for example
     * uptime 10000 plus a 1500 ms resource gives 11500.
     */
    private fun uptimeMillis(resId: Int) =
        SystemClock.uptimeMillis() + context.getIntegerLong(resId)
}
