/*
 * Runs a listening game in which each round plays an audio clip while several image or text
 * objects glide along random grid paths, and the player taps the object whose audio id matches the
 * clip. bindSlide waits for layout, builds the grid and one round per content item, then starts
 * the first round. startGameRound schedules audio, animation and a timeout on the handler under
 * string tokens. Taps and timeouts both run updatePoints and then endRound, which marks the first
 * unanswered round answered; once none is left, the answer is reported and the next slide is
 * posted. onDestroy cancels animations, callbacks and audio.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Path
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.OnAnswerCheckedListener
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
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

import java.util.ArrayList
import java.util.Date

class FallingObjectsViewHolder(private val parentLayout: ConstraintLayout, private val content: FallingObjectsContent) : BaseViewHolder<FallingObjectsContent, Int>, ShowAnswerSlide, NextSlide {

    /**
     * False because this holder plays its own success sound on a correct tap in onItemClick.
     */
    override fun canParentPlayResultAudio(): Boolean = false

    private val context = parentLayout.context
    private val resources = context.resources
    /**
     * One round per content item, in shuffled order. The current round is always the first whose
     * isAnswered is false, found afresh by each method, so rounds are played in list order.
     */
    private val gameRounds by lazy { mutableListOf<FallingObjectsGameRound>() }
    /**
     * Views of the round now on screen; emptied by removeMovingViews before the next round binds
     * new ones.
     */
    private val movingViews by lazy { mutableListOf<View>() }
    /**
     * Index-aligned with the current round's items; animateRoundViews refuses to start when the
     * sizes differ.
     */
    private val roundPaths: MutableList<Path> by lazy { mutableListOf<Path>() }
    private val fallingObjectHelper: FallingObjectHelper by lazy { FallingObjectHelper(context) }
    private val gameResultLayout by lazy { parentLayout.findViewById<FlexboxLayout>(R.id.gameResultLayout) }
    /**
     * Generated once, so every result overlay shares this id and removeMovingObjectResult finds at
     * most one of them.
     */
    private val objectResultViewId: Int by lazy { View.generateViewId() }
    private val pointsHelper: FallingObjectPoints by lazy { FallingObjectPoints() }
    private var objectsAnimatorSet: AnimatorSet? = null
    /**
     * Handler() without a looper binds to the looper of the thread that first touches this lazy
     * property.
     */
    private val handler by lazy { Handler() }
    private val backgroundImageView by lazy { parentLayout.findViewById<ImageView>(R.id.backgroundImageView) }
    /**
     * The four tokens are passed as the token of postAtTime, so removeCallbacksAndMessages(token)
     * cancels one group; removeCallbacksAndMessages(null) drops every group.
     */
    private val audioToken = "audioToken"
    private val startRoundToken = "startRoundToken"
    private val endRoundToken = "endRoundToken"
    private val pointHideDelayToken = "pointToken"
    private val audioPlayer by lazy { SlideAudioPlayerImpl(context) }
    private val sumTextView by lazy { parentLayout.findViewById<TextView>(R.id.sumTextView) }
    private val roundTextView by lazy { parentLayout.findViewById<TextView>(R.id.roundTextView) }
    private var onAnswerCheckedListener: OnAnswerCheckedListener? = null
    private var onNextListener: OnNextListener? = null
    /**
     * Views in a running fade, keyed by view id, so onDestroy can strip their animators. A second
     * view with the same id overwrites the first entry.
     */
    internal val mapOfViewsAnimating: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }
    /**
     * isRoundAnswered makes further taps no-ops until the next round starts. isRoundPlaying stops
     * startGameRound from starting a round while one is running.
     */
    private var isRoundAnswered = false
    internal var isRoundPlaying = false

    override val interactiveSlideHelper: InteractiveSlideHelper = InteractiveSlideHelper()

    init {
        // Inflates the game layout directly into parentLayout, so later findViewById calls on
        // parentLayout resolve its views.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_falling_objects, parentLayout)
    }

    /**
     * The total points decide both validity and score through PointsAnswerValidation.
     */
    override fun getAnswer(): Answer<Int> {
            val validator = PointsAnswerValidation(pointsHelper.totalPoints)
            return Answer(content.slideId, pointsHelper.totalPoints, Date(), validator.isAnswerValid(), validator.answerScore())
        }

    override fun getSlideLifecycleListener(): SlideLifecycleListener =
            object : SlideLifecycleListener {
                // Cancels the animator set first so no further frames move views. It then drops
                // all pending posts (audio, timeout, next slide), releases audio and strips fade
                // animators. The flags are reset so a later startGameRound is not blocked.
                override fun onDestroy() {
                    objectsAnimatorSet?.cancel()
                    objectsAnimatorSet = null
                    handler.removeCallbacksAndMessages(null)
                    audioPlayer.release()
                    mapOfViewsAnimating.forEach { it.value.removeAnimatorAndListeners() }
                    mapOfViewsAnimating.clear()
                    isRoundPlaying = false
                    isRoundAnswered = false
                    onNextListener = null
                }
            }

    /**
     * Pending posts are cleared before endRound, so a next-slide post that endRound makes for the
     * last round survives. The result row is then rebuilt from every round's isCorrect.
     */
    override fun showAnswerResults() {
        handler.removeCallbacksAndMessages(null)
        audioPlayer.release()
        endRound()
        gameResultLayout.removeAllViews()
        for (round in gameRounds) {
            val resultId = if (round.isCorrect) R.drawable.consumer_kit_ic_correct else R.drawable.consumer_kit_ic_wrong
            addRoundResultView(gameResultLayout, resultId)
        }
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        onAnswerCheckedListener = actions.slideAnsweredCheckedListener
        interactiveSlideHelper.checkAnswerStateListener = actions.checkAnswerStateListener
    }

    override fun setNextListener(listener: OnNextListener) {
        onNextListener = listener
    }

    override fun isContentValidationBroken(): Boolean = FallingObjectsContentValidation(content).isValidationBroken()

    /**
     * The grid needs the parent's measured size. If layout has not happened yet, the work waits
     * for the first global layout, and the listener unregisters itself so rounds are built only
     * once.
     */
    override fun bindSlide() {
        content.backgroundImage?.let { Image.loadTo(it, backgroundImageView) }
        if (parentLayout.isLaidOut) {
            fallingObjectHelper.createGrid(parentLayout)
            setGameRounds(content)
            startGameRound()
        } else {
            parentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    fallingObjectHelper.createGrid(parentLayout)
                    setGameRounds(content)
                    startGameRound()
                }
            })
        }
        sumTextView.text = pointsHelper.totalPointsString
    }

    /**
     * Distractors are other items whose audio id differs from the target's, because a tap is
     * judged by that id. take(count - 1) yields fewer when items run out: with 3 items and a count
     * of 4, a round gets 2 distractors plus the target. The target is then shuffled in among them.
     */
    private fun setGameRounds(content: FallingObjectsContent) {
        gameRounds.clear()
        content.items.shuffled()
                .forEachIndexed { index, fallingObject ->
                    val roundObjectsCount = getRoundObjectCount(content.gameProperties.gameDifficulty, index)
                    val randomAnswers = content.items.shuffled().filterNot { it.audio.id == fallingObject.audio.id }.take(roundObjectsCount - 1).toMutableList()
                    randomAnswers.add(fallingObject)
                    val roundItems = randomAnswers.shuffled()
                    gameRounds.add(FallingObjectsGameRound(fallingObject.audio.id, roundItems, fallingObject.audio))
                }
        if (gameRounds.size != pointsHelper.pointsSize) ConsumerLog.i("gameRounds.size != pointsHelper.pointsSize")
    }

    /**
     * DIFFICULTY_5 gives rounds 0–3 three objects, rounds 4–7 four, and round 8 onward five.
     * DIFFICULTY_7 gives 0–1 three, 2–3 four, 4–5 five, 6–7 six, and 8 onward seven. Any other
     * value gives three.
     */
    private fun getRoundObjectCount(gameDifficulty: Int, roundIndex: Int): Int {
        return when (gameDifficulty) {
            FallingObjectsProperties.DIFFICULTY_5 -> when {
                roundIndex < 8 -> when {
                    roundIndex >= 4 -> 4
                    else -> 3
                }
                else -> 5
            }
            FallingObjectsProperties.DIFFICULTY_7 -> when {
                roundIndex >= 8 -> 7
                roundIndex >= 6 -> 6
                roundIndex < 4 -> when {
                    roundIndex >= 2 -> 4
                    else -> 3
                }
                else -> 5
            }
            else -> 3
        }
    }

    /**
     * Returns early when every round is answered or one is already playing. Otherwise it clears
     * the previous round's views and overlay and computes paths before anything is posted.
     */
    internal fun startGameRound() {
        val round: FallingObjectsGameRound? = gameRounds.find { it.isAnswered.not() }
        if (round == null) {
            ConsumerLog.i("startGameRound() can't start when all gameRounds are answered")
            return
        }

        if (isRoundPlaying) return
        isRoundPlaying = true
        isRoundAnswered = false
        removeMovingViews()
        removeMovingObjectResult()

        setObjectPaths(round.items)

        // Cancels leftover audio, result and timeout posts so an earlier round cannot fire into
        // this one.
        handler.removeCallbacksAndMessages(audioToken)
        handler.removeCallbacksAndMessages(endRoundToken)
        handler.removeCallbacksAndMessages(startRoundToken)

        // Audio and the flight animation start together after the start delay. The completion
        // listener replays the clip only while isRoundPlaying is still true.
        handler.postAtTime({
            val audioFile = round.audio.file
            audioPlayer
                    .setAudioFile(audioFile)
                    .setOnCompletionListener {
                        when {
                            isRoundPlaying.not() -> ConsumerLog.i("TIMER_ERROR round is not playing")
                            else -> repeatAudio(audioFile)
                        }
                    }
                    .play()
            animateRoundViews(round.items)
        }, audioToken, uptimeMillis(R.integer.consumer_kit_window_audio_start_delay))
        // Timeout 10000 ms after the start delay, scoring a miss. updatePoints must run before
        // endRound, because both act on the first unanswered round. onItemClick cancels this post
        // by clearing all callbacks.
        handler.postAtTime({
            addRoundResultView(gameResultLayout, R.drawable.consumer_kit_ic_wrong)
            updatePoints(isCorrectAnswer = false)
            endRound()
            startGameRound()
        }, startRoundToken, uptimeMillis(R.integer.consumer_kit_window_audio_start_delay) + 10000)
    }

    /**
     * Each object gets its own path from a random start index. averageLength is the mean path
     * length: paths of 300 and 500 give 400.
     */
    private fun setObjectPaths(objects: List<FallingObject>) {
        roundPaths.clear()

        var totalPathLength: Float = 0f

        for (fallingObject in objects) {
            val pathStart = fallingObjectHelper.randomStartIndex
            val routeIndexes = fallingObjectHelper.createPathOnGridIndexes(pathStart)
            val actualRoute = fallingObjectHelper.createActualPath(routeIndexes)
            totalPathLength += fallingObjectHelper.getPathLength(actualRoute)
            roundPaths.add(actualRoute)
        }

        fallingObjectHelper.averageLength = totalPathLength / objects.size
    }

    /**
     * Each view gets one ObjectAnimator that drives View.X and View.Y along its path. All
     * animators share one duration and a linear interpolator, so every object moves at constant
     * speed. Views start at alpha 0 and fade in when the set starts.
     */
    private fun animateRoundViews(objects: List<FallingObject>) {
        if (objects.size != roundPaths.size) {
            ConsumerLog.i("objects.size != roundPaths.size")
            return
        }

        val animatorList: ArrayList<Animator> = arrayListOf()
        objects.forEachIndexed { index, fallingObject ->
            val movingView = bindMovingView(fallingObject)
            movingViews.add(movingView)
            val animator = ObjectAnimator.ofFloat(movingView, View.X, View.Y, roundPaths[index])
            animatorList.add(animator)
        }

        objectsAnimatorSet = AnimatorSet()
        objectsAnimatorSet?.apply {
            duration = fallingObjectHelper.animationDuration(content.gameProperties)
            playTogether(animatorList)
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAbstract() {
                override fun onAnimationStart(animation: Animator) {
                    showViewAnimation(movingViews)
                }
            })
            start()
        }
    }

    /**
     * The tag holds the audio id that onItemClick compares with the round's target.
     */
    private fun bindMovingView(obj: FallingObject): View {
        if (obj.image != null) {
            val movingView = ImageView(ContextThemeWrapper(context, R.style.ConsumerKit_Image))
            movingView.scaleType = ImageView.ScaleType.CENTER_CROP
            Image.loadTo(obj.image, movingView)

            parentLayout.addView(movingView)
            movingView.id = View.generateViewId()

            // The cast holds because addView without params gave the view the parent's default
            // ConstraintLayout.LayoutParams.
            val layoutParams = movingView.layoutParams as ConstraintLayout.LayoutParams
            val viewSize = fallingObjectHelper.movingViewSize
            layoutParams.width = viewSize
            layoutParams.height = viewSize
            movingView.layoutParams = layoutParams

            // A hardware layer keeps the per-frame X/Y and alpha changes from redrawing the image
            // content.
            movingView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            movingView.pivotX = viewSize / 2f
            movingView.pivotY = viewSize / 2f
            movingView.alpha = 0f
            movingView.isClickable = true

            movingView.tag = obj.audio.id

            movingView.setOnClickListener { onItemClick(it) }

            return movingView
        } else {
            // View.inflate with a root attaches the item and returns the root, so the new view is
            // taken as the parent's last child.
            View.inflate(context, R.layout.consumer_kit_layout_falling_object_item, parentLayout)
            val movingTextView = parentLayout.getChildAt(parentLayout.childCount - 1)
            (movingTextView as TextView).text = obj.text
            // Like the image branch: a unique id for the result icon, the audio asset id as tag
            // and the click handler, so text objects can be answered too.
            movingTextView.id = View.generateViewId()
            movingTextView.tag = obj.audio.id
            movingTextView.setOnClickListener { onItemClick(it) }

            return movingTextView
        }
    }

    /**
     * The tap is ignored once the round is answered. A non-Long tag is logged and otherwise
     * ignored.
     */
    private fun onItemClick(clickedView: View) {
        if (isRoundAnswered) {
            ConsumerLog.i("silent return: round is answered already")
            return
        }

        (clickedView.tag as? Long)?.let { clickedViewId ->
            objectsAnimatorSet?.pause()
            // The set is already paused here, so an early return leaves the objects frozen.
            val round: FallingObjectsGameRound = gameRounds.find { round -> round.isAnswered.not() } ?: return@onItemClick
            // Clearing every callback stops the timeout and any pending audio repeat, so a tapped
            // round is scored only once.
            handler.removeCallbacksAndMessages(null)
            clickedView.isEnabled = false
            isRoundAnswered = true
            // Correct when the tapped view's audio id equals the round's target id.
            round.isCorrect = clickedViewId == round.gameItemId
            val objectResult: ImageView = addMovingObjectResult(clickedView)
            if (round.isCorrect) {
                animateResultView(objectResult, R.drawable.consumer_kit_ic_tick_big)
                addRoundResultView(gameResultLayout, R.drawable.consumer_kit_ic_correct)
                audioPlayer
                        .setAudioUri(context.getRawResourceUri(R.raw.consumer_kit_success))
                        .play()
            } else {
                addRoundResultView(gameResultLayout, R.drawable.consumer_kit_ic_wrong)
                animateResultView(objectResult, R.drawable.consumer_kit_ic_wrong_big)
            }
            updatePoints(round.isCorrect)

            interactiveSlideHelper.invokeUserFirstAction()
            // The next round starts only after the result delay, giving the result icon and point
            // text time to show.
            handler.postAtTime({
                endRound()
                startGameRound()
            }, endRoundToken, uptimeMillis(R.integer.consumer_kit_game_falling_object_result_delay))
        } ?: ConsumerLog.i("silent return: view has no tag")

    }

    /**
     * Must run before endRound, because it reads the still-unanswered current round to find the
     * target text and round index. A negative point value is shown in red. Any earlier pending
     * hide is cancelled, so the text stays visible for the full delay.
     */
    private fun updatePoints(isCorrectAnswer: Boolean) {
        val currentRound = gameRounds.find { it.isAnswered.not() }
        currentRound?.apply {
            val currentRoundObject = items.first { it.audio.id == gameItemId }
            val currentRoundItemText = currentRoundObject.text
            val pointForItem = pointsHelper.onAnswer(isCorrectAnswer, gameRounds.indexOf(currentRound))
            roundTextView.text = resources.getString(R.string.consumer_kit_falling_object_result, currentRoundItemText, pointForItem)
            val colorId = if (pointForItem < 0) R.color.consumer_kit_dark_red else R.color.consumer_kit_dark_color
            roundTextView.setTextColor(ContextCompat.getColor(context, colorId))
            handler.removeCallbacksAndMessages(pointHideDelayToken)
            handler.postAtTime({ hideViewAnimation(roundTextView) }, pointHideDelayToken, uptimeMillis(R.integer.consumer_kit_game_falling_points_delay))
            showViewAnimation(roundTextView)
        }
        sumTextView.text = pointsHelper.totalPointsString
    }

    /**
     * Constraints to the four edges give the overlay the tapped view's size. Constraints follow
     * layout positions, not the animated X/Y, so x and y are copied separately to place it over
     * the object.
     */
    private fun addMovingObjectResult(movingView: View): ImageView {
        val objectResult = ImageView(context)
        objectResult.id = objectResultViewId
        objectResult.isClickable = true

        objectResult.scaleType = ImageView.ScaleType.FIT_CENTER
        parentLayout.addView(objectResult)

        ConstraintSet().also {
            it.clone(parentLayout)
            it.constrainWidth(objectResult.id, ConstraintSet.MATCH_CONSTRAINT)
            it.constrainHeight(objectResult.id, ConstraintSet.MATCH_CONSTRAINT)
            it.connect(objectResult.id, ConstraintSet.START, movingView.id, ConstraintSet.START)
            it.connect(objectResult.id, ConstraintSet.END, movingView.id, ConstraintSet.END)
            it.connect(objectResult.id, ConstraintSet.TOP, movingView.id, ConstraintSet.TOP)
            it.connect(objectResult.id, ConstraintSet.BOTTOM, movingView.id, ConstraintSet.BOTTOM)
            it.applyTo(parentLayout)
        }

        objectResult.x = movingView.x
        objectResult.y = movingView.y

        return objectResult
    }

    /**
     * getViewById returns null when no overlay exists, so this is a no-op before the first tap.
     */
    private fun removeMovingObjectResult() {
        val objectResult = parentLayout.getViewById(objectResultViewId)
        objectResult?.let {
            parentLayout.removeView(objectResult)
        }
    }

    /**
     * Marks the current round answered and fades its views out. isRoundAnswered is set so taps are
     * ignored until the next round starts. When no unanswered round remains, the answer is
     * reported and the next slide is scheduled.
     */
    private fun endRound() {
        gameRounds.find { it.isAnswered.not() }?.let {
            it.isAnswered = true
            removeMovingViews(true)
            removeMovingObjectResult()
        }
        isRoundPlaying = false
        isRoundAnswered = true
        val unansweredRound: FallingObjectsGameRound? = gameRounds.find { it.isAnswered.not() }
        // All rounds are answered
        if (unansweredRound == null) {
            onAnswerCheckedListener?.answerChecked()
            delayedOnNextSlide()
        }
    }

    /**
     * The animate path fades each view and removes it in the fade's end listener. The other path
     * removes views at once. The list is cleared either way; fading views are still removed by
     * their listeners.
     */
    private fun removeMovingViews(animate: Boolean = false) {
        objectsAnimatorSet?.cancel()
        if (animate) {
            movingViews.forEach {
                hideViewAnimation(it,
                        removeFromParent = true)
            }
        } else movingViews.forEach {
            it.removeAnimatorAndListeners()
            parentLayout.removeView(it)
        }

        movingViews.clear()
    }

    /**
     * Posted without a token, so only clearing all callbacks cancels it. The listener is read
     * again at run time, so onDestroy nulling it stops the call.
     */
    private fun delayedOnNextSlide() {
        onNextListener?.let {
            val delay = android.os.SystemClock.uptimeMillis() +
                    context.getIntegerLong(R.integer.consumer_kit_game_next_slide_normal)
            handler.postAtTime({
                onNextListener?.onNextSlide()
            }, delay)
        }
    }

    /**
     * postAtTime needs an absolute uptime: the current uptime plus the delay held in an integer
     * resource.
     */
    private fun FallingObjectsViewHolder.uptimeMillis(resId: Int) =
            SystemClock.uptimeMillis() + context.getIntegerLong(resId)

    /**
     * Posted under audioToken, so clearing that token in startGameRound, or clearing everything,
     * cancels a pending repeat.
     */
    internal fun repeatAudio(audioFile: String) {
        handler.postAtTime({
            audioPlayer
                    .setAudioFile(audioFile)
                    .play()
        }, audioToken, uptimeMillis(R.integer.consumer_kit_window_second_audio_delay))
    }

    /**
     * Appends one wrap-content icon to the end of the result row.
     */
    private fun addRoundResultView(parent: FlexboxLayout, resultId: Int) {
        val imageView = ImageView(context)
        imageView.setImageResource(resultId)
        imageView.layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
        parent.addView(imageView)
    }

    private fun showViewAnimation(views: List<View>) {
        for (view in views) {
            showViewAnimation(view)
        }
    }

    /**
     * The view stays in mapOfViewsAnimating until the fade ends. A cancelled fade only drops its
     * listeners.
     */
    private fun showViewAnimation(view: View) {
        mapOfViewsAnimating[view.id] = view
        view.animate()
                .alpha(1f)
                .setDuration(context.getIntegerLong(R.integer.consumer_kit_hide_animation))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeAllListeners()
                        mapOfViewsAnimating.remove(view.id)
                    }
                })
                .start()
    }

    /**
     * The map entry is removed only when the view is also detached. Views that stay in the layout,
     * such as roundTextView, stay in the map after fading.
     */
    private fun hideViewAnimation(view: View, removeFromParent: Boolean = false) {
        mapOfViewsAnimating[view.id] = view
        view.animate()
                .alpha(0f)
                .setDuration(context.getIntegerLong(R.integer.consumer_kit_hide_animation))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeAllListeners()
                        if (removeFromParent) {
                            val parent = view.parent as ViewGroup
                            parent.removeView(view)
                            mapOfViewsAnimating.remove(view.id)
                        }
                    }
                })
                .start()
    }

    /**
     * Alpha is reset to 0 first, so the icon fades in over the show-answer duration.
     */
    private fun animateResultView(resultView: ImageView, @DrawableRes resultId: Int) {
        resultView.setImageResource(resultId)
        resultView.visibility = View.VISIBLE
        resultView.alpha = 0f
        mapOfViewsAnimating[resultView.id] = resultView
        resultView.animate()
                .alpha(1f)
                .setDuration(context.getIntegerLong(R.integer.consumer_kit_show_answer_icon))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mapOfViewsAnimating.remove(resultView.id)
                        animation.removeAllListeners()
                    }
                })
                .start()
    }
}
