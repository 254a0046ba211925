/*
 * Runs a listening game on a 3x3 grid of shuttered windows. Each round plays one item's audio,
 * swings open the shutters of randomly chosen windows that show the target item and some
 * distractors, and scores the window the user taps. bindSlide builds the grid once the parent has
 * a size, setGameRounds turns the content into rounds, and startGameRound starts a chain of
 * Handler callbacks. That chain runs through openWindows, then onItemClick or the timeout, then
 * endRound, and back to startGameRound. The round list, the flags isRoundPlaying and
 * isRoundAnswered, and the one Handler are shared by every step. After the last round the answer
 * is reported and the next slide is requested.
 */
package de.dortevo.university.consumerkit.slide.game.windows

import android.animation.Animator
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.gridlayout.widget.GridLayout
import com.google.android.flexbox.FlexboxLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.OnAnswerCheckedListener
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.util.AnimatorListenerAbstract
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.getRawResourceUri
import de.dortevo.university.consumerkit.util.removeAnimatorAndListeners
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.PointsAnswerValidation
import java.util.Date

/**
 * The answer value is one Boolean per round, in round order, telling whether that round was
 * answered correctly.
 */
internal class WindowsGameViewHolder(private val parentLayout: ConstraintLayout, internal val content: WindowsGameContent) : BaseViewHolder<WindowsGameContent, List<Boolean>>, ShowAnswerSlide, NextSlide {

    private val context = parentLayout.context
    private val resources = context.resources
    private val audioPlayer: SlideAudioPlayerImpl by lazy { SlideAudioPlayerImpl(context) }
    // Keyed by the view itself: every cell's shutters and result icon share the same ids.
    private val mapOfViewsAnimating: MutableMap<View, View> by lazy { mutableMapOf<View, View>() }

    /**
     * The no-argument Handler posts to the looper of the thread that creates this holder, so every
     * round callback runs there.
     */
    private val handler = Handler()
    /**
     * These strings only tag posted callbacks. Every removal in this class passes null, which
     * drops all pending callbacks whatever their token.
     */
    private val audioToken = "audioToken"
    private val roundDelayToken = "roundDelayToken"
    private val resultAnimationDelay = "resultAnimationDelay"

    private val windowsGameRounds: MutableList<WindowsGameRound> by lazy { mutableListOf<WindowsGameRound>() }
    private val windowViews: MutableList<WindowView> by lazy { mutableListOf<WindowView>() }
    /**
     * A 180 degree turn about the hinge edge folds each shutter fully back against the wall.
     */
    private val windowOpenAngle = 180f
    /**
     * isRoundPlaying keeps startGameRound from scheduling a second round while one is running.
     * isRoundAnswered blocks taps from the moment a round is decided until the next round starts.
     */
    private var isRoundPlaying = false
    private var isRoundAnswered = false
    private var onAnswerCheckedListener: OnAnswerCheckedListener? = null
    private var onNextListener: OnNextListener? = null

    private val windowsGridLayout: GridLayout
    private val roundResultLayout: FlexboxLayout
    /**
     * This is set by calculateItemSize, which addGameView calls before any grid item reads it.
     */
    private lateinit var gridItemSize: Pair<Int, Int>

    override val interactiveSlideHelper = InteractiveSlideHelper()

    init {
        View.inflate(context, R.layout.consumer_kit_windows_game, parentLayout)
        windowsGridLayout = parentLayout.findViewById(R.id.windowsGrid)
        roundResultLayout = parentLayout.findViewById(R.id.roundResultLayout)
    }

    override fun getAnswer(): Answer<List<Boolean>> {
            // The score is the number of rounds marked correct. Each round's flag also becomes one
            // entry of the answer list.
            val points = windowsGameRounds.count { it.isCorrect }

            val answerValidation = PointsAnswerValidation(points)
            return Answer(content.slideId,
                    windowsGameRounds.map { it.isCorrect },
                    Date(),
                    answerValidation.isAnswerValid(),
                    answerValidation.answerScore())
        }

    private val slideLifecycleListener = object : SlideLifecycleListener {
        override fun onDestroy() {
            // Clearing the Handler cancels the pending audio, the round timeout, the round
            // transition and the next-slide request together. The animations recorded in
            // mapOfViewsAnimating are then torn down and the map is emptied.
            handler.removeCallbacksAndMessages(null)
            audioPlayer.release()
            mapOfViewsAnimating.forEach { it.value.removeAnimatorAndListeners() }
            mapOfViewsAnimating.clear()
            isRoundPlaying = false
            isRoundAnswered = false
            // onNextListener is nulled so that a callback already running cannot request the next
            // slide after destruction.
            onNextListener = null
        }
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener = slideLifecycleListener

    override fun isContentValidationBroken(): Boolean
        = WindowsGameContentValidation(content).isValidationBroken()

    override fun bindSlide() {
        // Cell sizes are derived from the parent's width and height and from the result row's
        // height. Building the grid before layout would give zero-sized cells, so the work waits
        // for the first global layout.
        if (parentLayout.isLaidOut) {
            addGameView()
            setGameRounds(content)
            startGameRound()
        } else {
            parentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the grid and the rounds are built only
                    // once even if layout happens again.
                    parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    addGameView()
                    setGameRounds(content)
                    startGameRound()
                }
            })
        }
    }

    override fun showAnswerResults() {
        // Pending callbacks and audio are stopped first, so a scheduled timeout or transition
        // cannot add another result icon after the summary is drawn.
        handler.removeCallbacksAndMessages(null)
        audioPlayer.release()
        // endRound marks only the current unanswered round as answered and closes the windows. The
        // result row is then rebuilt from the stored flags, one icon per round.
        endRound()
        roundResultLayout.removeAllViews()
        windowsGameRounds.forEach {
            val roundResultIcon = if (it.isCorrect) R.drawable.consumer_kit_ic_correct else R.drawable.consumer_kit_ic_wrong
            addRoundResultView(roundResultLayout, roundResultIcon)
        }
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        onAnswerCheckedListener = actions.slideAnsweredCheckedListener
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun setNextListener(listener: OnNextListener) {
        onNextListener = listener
    }

    internal fun startGameRound() {
        // The first round not yet answered is the current one. When none is left, or a round is
        // already playing, nothing is scheduled.
        val nextRound = windowsGameRounds.firstOrNull { !it.isAnswered }
        nextRound?.also { round ->
            if (!isRoundPlaying) {
                isRoundPlaying = true
                isRoundAnswered = false
                // Old callbacks are cleared before the new round's callbacks are posted.
                handler.removeCallbacksAndMessages(null)
                //Play the audio
                handler.postAtTime({
                    // The windows open only when the target audio finishes playing, and the same
                    // audio is then queued once more after a delay.
                    audioPlayer
                            .setAudioFile(round.audio.file)
                            .setOnCompletionListener {
                                openWindows(round)
                                repeatAudio(round.audio.file)
                            }
                            .play()
                }, audioToken, uptimeMillis(R.integer.consumer_kit_window_audio_start_delay))

                //Force next round or answer if have nothing to click
                handler.postAtTime({
                    // This timeout counts the round as wrong if no tap arrives. It fires
                    // openingTime seconds after the audio start delay, so the audio playback uses
                    // up part of that time. For example, a 500 ms delay with an openingTime of 5
                    // fires 5500 ms after the round starts. A tap cancels it through
                    // removeCallbacksAndMessages.
                    addRoundResultView(roundResultLayout, R.drawable.consumer_kit_ic_wrong)
                    endRound()
                    startGameRound()
                }, roundDelayToken, uptimeMillis(R.integer.consumer_kit_window_audio_start_delay) + content.gameProperties.openingTime * 1000)
            }
        }
    }

    private fun endRound() {
        // The current round is looked up again rather than passed in. A call with no unanswered
        // round still resets the flags.
        val currentRound = windowsGameRounds.firstOrNull { !it.isAnswered }
        currentRound?.also {
            it.isAnswered = true
            closeAllWindowsAnimation()
        }
        isRoundPlaying = false
        // Setting isRoundAnswered to true here keeps the closing windows from accepting taps until
        // startGameRound clears it.
        isRoundAnswered = true

        // When no unanswered round remains, the listener is told the answer is checked and the
        // next slide is scheduled.
        if (windowsGameRounds.firstOrNull { !it.isAnswered } == null) {
            //GameRound has finished
            onAnswerCheckedListener?.answerChecked()
            delayedOnNext()
        }
    }

    private fun delayedOnNext() {
        // The request is scheduled only when a next listener is set. It is looked up again when
        // the callback runs because onDestroy may have cleared it by then.
        onNextListener?.also {
            val uptimeMillis = SystemClock.uptimeMillis() + context.getIntegerLong(R.integer.consumer_kit_game_next_slide_normal)
            handler.postAtTime({ onNextListener?.onNextSlide() }, uptimeMillis)
        }
    }

    internal fun repeatAudio(audioFile: String) {
        // The repeat shares audioToken with the first playback, and it is dropped whenever the
        // Handler is cleared, for example by a tap.
        handler.postAtTime({ audioPlayer.setAudioFile(audioFile).play() },
                audioToken,
                uptimeMillis(R.integer.consumer_kit_window_second_audio_delay))
    }

    internal fun openWindows(gameRound: WindowsGameRound) {
        // This picks distinct grid cells, one per item in the round. With 3 items, for example,
        // the shuffled list might give cells 7, 2 and 4, which show items 0, 1 and 2 in order.
        // Cells that are not picked stay closed and disabled from the previous
        // closeAllWindowsAnimation.
        val listOfRandomIndexes = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8).shuffled().take(gameRound.items.count())
        listOfRandomIndexes.forEachIndexed { index, windowViewIndex ->
            windowViews[windowViewIndex].also { windowView ->
                windowView.windowBackground.isEnabled = true
                openWindowAnimation(windowView)
                val item = gameRound.items[index]
                // The item id stored in the tag is what onItemClick compares with the round's
                // target id.
                windowView.windowBackground.tag = item.id
                // An item with an image shows only the image, and an item without one shows its
                // text instead.
                item.image?.also {
                    windowView.imageView.visibility = View.VISIBLE
                    windowView.textView.visibility = View.GONE
                    Image.loadTo(it, windowView.imageView)
                } ?: kotlin.run {
                    windowView.textView.visibility = View.VISIBLE
                    windowView.imageView.visibility = View.GONE
                    windowView.textView.text = item.text
                }
            }
        }
        audioPlayer.setAudioUri(context.getRawResourceUri(R.raw.consumer_kit_window_blinds)).play()
    }

    private fun openWindowAnimation(windowView: WindowView) {
        val durationTime = context.getIntegerLong(R.integer.consumer_kit_window_shutter_duration)
        // The pivots put the hinges on the outer edges: the left shutter turns about its left edge
        // and the right shutter about its right edge. Turning them by -180 and +180 degrees swings
        // both outward.
        windowView.leftShutter.pivotX = 0f
        windowView.rightShutter.pivotX = windowView.rightShutter.width.toFloat()

        // Each animated view is recorded so that onDestroy can stop it.
        mapOfViewsAnimating[windowView.leftShutter] = windowView.leftShutter
        mapOfViewsAnimating[windowView.rightShutter] = windowView.rightShutter
        windowView.leftShutter.animate()
                .rotationY(-1 * windowOpenAngle)
                .setDuration(durationTime)
                .start()
        windowView.rightShutter.animate()
                .rotationY(windowOpenAngle)
                .setDuration(durationTime)
                .start()
    }

    private fun closeAllWindowsAnimation() {
        windowViews.forEach { windowView ->
            windowView.windowBackground.isEnabled = false
            val durationTime = resources.getInteger(R.integer.consumer_kit_window_shutter_duration).toLong()
            mapOfViewsAnimating[windowView.leftShutter] = windowView.leftShutter
            mapOfViewsAnimating[windowView.rightShutter] = windowView.rightShutter
            windowView.leftShutter.animate()
                    .rotationY(0f)
                    .setDuration(durationTime)
                    .start()
            windowView.rightShutter.animate()
                    .rotationY(0f)
                    .setDuration(durationTime)
                    .start()
        }
    }

    internal fun addGameView() {
        // Nine cells fill the 3x3 grid, and openWindows picks its cells from the indexes 0 to 8
        // that match this order.
        windowsGridLayout.columnCount = 3
        windowsGridLayout.rowCount = 3

        calculateItemSize()

        windowViews.clear()

        // There are nine shutter pairs, one per cell in row-major order, so each index gets its
        // own colour pair.
        val shutterResources = listOf(
                Pair(R.drawable.consumer_kit_ic_shutter_yellow_left, R.drawable.consumer_kit_ic_shutter_yellow_right),
                Pair(R.drawable.consumer_kit_ic_shutter_red_left, R.drawable.consumer_kit_ic_shutter_red_right),
                Pair(R.drawable.consumer_kit_ic_shutter_lime_left, R.drawable.consumer_kit_ic_shutter_lime_right),
                Pair(R.drawable.consumer_kit_ic_shutter_green_left, R.drawable.consumer_kit_ic_shutter_green_right),
                Pair(R.drawable.consumer_kit_ic_shutter_orange_left, R.drawable.consumer_kit_ic_shutter_orange_right),
                Pair(R.drawable.consumer_kit_ic_shutter_blue_left, R.drawable.consumer_kit_ic_shutter_blue_right),
                Pair(R.drawable.consumer_kit_ic_shutter_red_left, R.drawable.consumer_kit_ic_shutter_red_right),
                Pair(R.drawable.consumer_kit_ic_shutter_yellow_left, R.drawable.consumer_kit_ic_shutter_yellow_right),
                Pair(R.drawable.consumer_kit_ic_shutter_green_left, R.drawable.consumer_kit_ic_shutter_green_right)
        )

        shutterResources.forEachIndexed { index, shutterRes ->
            addGridItemView(index, shutterRes)
        }
    }

    private fun calculateItemSize() {
        // The horizontal spacing is one xxs gap on each side of the three columns, which is four
        // gaps in all. The vertical spacing also subtracts the result row and an xs gap. For
        // example, with a 900x1200 parent, xxs = 8, xs = 16 and a 100 px result row, cells come
        // out as (900-32)/3 = 289 wide and (1200-148)/3 = 350 high.
        val spacingHorizontal = resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs) * (windowsGridLayout.columnCount + 1)
        val spacingVertical = resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xs) + roundResultLayout.height + spacingHorizontal
        val itemWidth = (parentLayout.width - spacingHorizontal) / windowsGridLayout.columnCount
        // The height is divided by columnCount, which equals rowCount here because both are 3.
        val itemHeight = (parentLayout.height - spacingVertical) / windowsGridLayout.columnCount
        gridItemSize = Pair(itemWidth, itemHeight)
    }

    private fun addGridItemView(index: Int, shutterRes: Pair<Int, Int>) {
        View.inflate(context, R.layout.consumer_kit_windows_game_item, windowsGridLayout)
        // View.inflate attaches the new cell as the last child of the grid. The cell is found by
        // index, which assumes cells are added in order starting from an empty grid.
        val item = windowsGridLayout.getChildAt(index) as ConstraintLayout
        // Each cell gets a generated id because every inflated cell carries the same ids from the
        // item layout.
        item.id = View.generateViewId()
        item.isEnabled = false

        val itemLayoutParams = item.layoutParams as GridLayout.LayoutParams
        itemLayoutParams.width = gridItemSize.first
        itemLayoutParams.height = gridItemSize.second
        item.layoutParams = itemLayoutParams

        val leftShutter = item.findViewById<ImageView>(R.id.imageViewLeft)
        val rightShutter = item.findViewById<ImageView>(R.id.imageViewRight)
        val textView = item.findViewById<TextView>(R.id.textView)
        val imageView = item.findViewById<ImageView>(R.id.imageView)
        val greyBackgroundView = item.findViewById<View>(R.id.greyBackgroundView)

        val leftLayoutParams = leftShutter.layoutParams as ConstraintLayout.LayoutParams
        val rightLayoutParams = rightShutter.layoutParams as ConstraintLayout.LayoutParams

        val halfItemWidth = gridItemSize.first / 2
        val shutterHeight = (gridItemSize.second * 0.9).toInt()

        // Both branches keep each shutter at a width-to-height ratio of 86:200. In a wide cell,
        // the height is set first at 90% of the cell height: a 300x200 cell gets a height of 180
        // and a width of 180*86/200 = 77. In a tall cell, the width is set first at a quarter of
        // the cell width: a 289x350 cell gets a width of 72 and a height of 72*200/86 = 167.
        if (gridItemSize.first > gridItemSize.second) {
            val shutterWidth = shutterHeight * 86 / 200
            leftLayoutParams.width = shutterWidth
            leftLayoutParams.height = shutterHeight
            leftLayoutParams.marginStart = shutterWidth

            rightLayoutParams.width = shutterWidth
            rightLayoutParams.height = shutterHeight
            rightLayoutParams.marginEnd = shutterWidth
        } else {
            val shutterWidth = halfItemWidth / 2
            leftLayoutParams.width = shutterWidth
            leftLayoutParams.height = (leftLayoutParams.width * 200) / 86
            leftLayoutParams.marginStart = shutterWidth

            rightLayoutParams.width = shutterWidth
            rightLayoutParams.height = (leftLayoutParams.width * 200) / 86
            rightLayoutParams.marginEnd = shutterWidth
            // In tall cells the left shutter's vertical bias depends on its row. The top row is
            // biased downward, the bottom row upward and the middle row centred, which pulls the
            // windows toward the centre of the grid.
            leftLayoutParams.verticalBias = getItemGridVerticalBias(index)
        }
        leftShutter.layoutParams = leftLayoutParams
        rightShutter.layoutParams = rightLayoutParams

        val backgroundLayoutParams = greyBackgroundView.layoutParams as ConstraintLayout.LayoutParams
        val windowStroke = resources.getDimensionPixelSize(R.dimen.consumer_kit_windows_game_window_stroke_x)
        // The grey background frames both shutters with one stroke width on every side.
        backgroundLayoutParams.width = leftLayoutParams.width * 2 + (windowStroke * 2)
        backgroundLayoutParams.height = leftLayoutParams.height + (windowStroke * 2)
        greyBackgroundView.layoutParams = backgroundLayoutParams

        // A large camera distance, scaled by density, keeps the 180 degree rotationY from being
        // strongly distorted by perspective.
        val distance = (resources.displayMetrics.density * 9500)
        leftShutter.cameraDistance = distance
        rightShutter.cameraDistance = distance

        leftShutter.setImageResource(shutterRes.first)
        rightShutter.setImageResource(shutterRes.second)
        windowViews.add(WindowView(leftShutter, rightShutter, textView, imageView, greyBackgroundView))
        greyBackgroundView.setOnClickListener { onItemClick(it) }
    }

    private fun onItemClick(item: View) {
        if (item.isEnabled && !isRoundAnswered) {
            // A window that has never been opened has no Long tag, so a tap on it is ignored.
            val tag = item.tag as? Long ?: return
            val gameRound = windowsGameRounds.firstOrNull { !it.isAnswered }
            gameRound?.also {
                // Clearing the Handler cancels the round timeout and any pending audio repeat, so
                // a tapped round cannot also be counted as timed out.
                handler.removeCallbacksAndMessages(null)
                item.isEnabled = false
                isRoundAnswered = true
                // The answer is correct when the tapped window's item id equals the round's target
                // id. Only the tapped window is disabled here, and the other windows are disabled
                // later by endRound.
                val isCorrect = gameRound.gameItemId == tag
                gameRound.isCorrect = isCorrect
                val parent = item.parent as ViewGroup
                // The big tick or cross icon is drawn in the tapped cell's own resultView, found
                // through the parent view.
                val resultView = parent.findViewById<ImageView>(R.id.resultView)
                if (isCorrect) {
                    animateResultView(resultView, R.drawable.consumer_kit_ic_tick_big)
                    addRoundResultView(roundResultLayout, R.drawable.consumer_kit_ic_correct)
                    audioPlayer.setAudioUri(context.getRawResourceUri(R.raw.consumer_kit_success)).play()
                } else {
                    addRoundResultView(roundResultLayout, R.drawable.consumer_kit_ic_wrong)
                    animateResultView(resultView, R.drawable.consumer_kit_ic_wrong_big)
                }

                // The next round waits one shutter duration so the result icon can be seen before
                // the windows close.
                handler.postAtTime({
                    endRound()
                    startGameRound()
                }, resultAnimationDelay, uptimeMillis(R.integer.consumer_kit_window_shutter_duration))
                // The slide helper is told that the user has acted.
                interactiveSlideHelper.invokeUserFirstAction()
            }
        }
    }

    internal fun setGameRounds(content: WindowsGameContent) {
        windowsGameRounds.clear()
        // Rounds follow a shuffled order of the items, so each item is the target exactly once. A
        // round's size grows with its position: indexes 0 to 4 show 2 windows, 5 to 9 show 3, and
        // later rounds show 4. For example, the seventh round gets the target plus 2 distractors.
        content.items.shuffled().forEachIndexed { index, gameItem ->
            val gridSize = if (index <= 9) {
                if (index <= 4) 2 else 3
            } else {
                4
            }
            // Distractors are other items drawn at random. With too few items, take returns fewer,
            // so a round can show fewer windows than its size.
            val minusSelectionItems = content.items.shuffled().filter { it.id != gameItem.id }.take(gridSize - 1).toMutableList()
            minusSelectionItems.add(gameItem)
            // The target is added last, so the list is shuffled again to keep its position random.
            windowsGameRounds.add(
                    WindowsGameRound(gameItem.id, minusSelectionItems.shuffled(), gameItem.audio)
            )
        }
    }

    private fun addRoundResultView(parent: FlexboxLayout, icon: Int) {
        // One icon is added per finished round to the result row, in round order.
        val imageView = ImageView(context)
        imageView.setImageResource(icon)
        imageView.layoutParams = FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        parent.addView(imageView)
    }

    private fun animateResultView(resultView: ImageView, resultIcon: Int) {
        resultView.setImageResource(resultIcon)
        resultView.visibility = View.VISIBLE
        // The result icon fades in from transparent, and on completion it fades out and is hidden.
        resultView.alpha = 0f
        mapOfViewsAnimating[resultView] = resultView
        resultView.animate()
                .alpha(1f)
                .setDuration(context.getIntegerLong(R.integer.consumer_kit_show_answer_icon))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        // A cancelled fade-in only removes its listeners, so the fade-out is never
                        // started.
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        hideViewAnimation(resultView)
                        animation.removeAllListeners()
                    }
                })
                .start()
    }

    private fun hideViewAnimation(view: View) {
        mapOfViewsAnimating[view] = view
        view.animate()
                .alpha(0f)
                .setDuration(context.getIntegerLong(R.integer.consumer_kit_hide_animation))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The view is set to GONE only when the fade-out completes normally.
                        view.visibility = View.GONE
                        animation.removeAllListeners()
                    }
                })
                .start()
    }

    /**
     * This converts a delay in milliseconds from an integer resource into an absolute uptime for
     * Handler.postAtTime.
     */
    private fun uptimeMillis(resId: Int): Long = SystemClock.uptimeMillis() + context.getIntegerLong(resId)

    private fun getItemGridVerticalBias(index: Int): Float = when {
        index < 3 -> 0.95f
        index < 6 -> 0.5f
        else -> 0.05f
    }

    /**
     * The parent does not play result audio for this slide, which plays its own success sound on a
     * correct tap.
     */
    override fun canParentPlayResultAudio(): Boolean = false
}
