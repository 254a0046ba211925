/*
 * Builds and runs a match-the-pairs exercise. Each row shows the first part of a sentence, an
 * empty drop area, and a source area. The source area holds one draggable second part taken from a
 * shuffled copy of the pairs. bindSlide adds the rows to contentLayout inside a ScrollView and
 * records each row's drop area, source area and expected text in rowSentenceInfoList, which every
 * later step reads. During a drag, a shared listener feeds pointer positions into a timed
 * auto-scroll near the visible edges, and every finished drag re-checks whether the answer check
 * may be allowed. getAnswer compares the dropped texts with the expected ones, and
 * showAnswerResults adds click blockers and recolours each row as right or wrong.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.dragdrop.OnDragLocationUpdate
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.setTextColorCompat
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date

/**
 * Holds the views of one match-pairs slide drawn inside parentLayout. content supplies the
 * sentence pairs, the shuffle flag and the fixed-position setting, and the Boolean answer carries
 * the StringListValidation result.
 */
internal class DragDropMatchPairsViewHolder(
    parentLayout: ConstraintLayout,
    private val content: DragDropMatchPairsContent
) : BaseViewHolder<DragDropMatchPairsContent, Boolean>,
    ShowAnswerSlide {

    override val interactiveSlideHelper = InteractiveSlideHelper()

    private val context: Context = parentLayout.context
    private val resources: Resources = context.resources
    /**
     * Holds one entry per row, in the order the rows were added. getAnswer, showAnswerResults,
     * showAnswerFeedback and updateLayout all iterate it, so bindSlide must run before any of
     * them.
     */
    private val rowSentenceInfoList = mutableListOf<RowSentenceInfo>()

    private val textStartPadding =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_code_8)
    private val marginTop =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_match_pairs_margin_top)
    private val marginSide =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_s)
    private val marginMiddle =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xs)
    /**
     * Reads the same dimension as marginSide.
     */
    private val marginBig =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_s)
    /**
     * Serves three purposes. It is the height of the edge zone that starts an auto-scroll, the
     * step each auto-scroll moves, and the minimum height setHWConstraint gives every row cell.
     */
    private val minTouchViewHeight =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)
    private val autoScrollDuration =
        getIntegerLong(context, R.integer.consumer_kit_scroll_animation)

    private val contentLayout: ConstraintLayout
    private val scrollView: ScrollView
    /**
     * autoScrollGoal is the scrollY the current animation heads for. isAutoScrolling stays true
     * until onScrollListener sees that goal reached or releaseAutoScroll clears it, and no new
     * animation starts in the meantime.
     */
    private var autoScrollAnimator: ObjectAnimator? = null
    private var autoScrollGoal = 0
    private var isAutoScrolling = false

    /**
     * Created on first access, when the first row's draggable text is built. One instance is
     * shared by every row's source text, and its callback only logs.
     */
    private val touchListener: View.OnTouchListener by lazy {
        getTouchListener {
            ConsumerLog.i("DRAG_DROP $it ")
        }
    }

    /**
     * One listener is shared by every drop and source area. A finished drag re-checks the filled
     * rows and stops any auto-scroll. Location updates from the watched views feed autoScrollView,
     * so dragging near an edge scrolls even while the pointer is over a row.
     */
    private val dragListener: View.OnDragListener by lazy {
        getDragListener(
            onDragFinished = {
                updateLayout()
                releaseAutoScroll()
            },
            logListener = {
                ConsumerLog.i("DRAG_DROP $it ")
            },
            dragLocationUpdate = object : OnDragLocationUpdate {
                override fun onDragLocationUpdate(enteredView: View, locationY: Int) {
                    autoScrollView(locationY)
                }
            }
        )
    }

    /**
     * Inflates the slide layout into parentLayout, then looks up the two views that all later code
     * works with. Both ids must exist in that layout.
     */
    init {
        View.inflate(context, R.layout.consumer_kit_drag_drop_match_pairs, parentLayout)
        contentLayout = parentLayout.findViewById(R.id.contentLayout)
        scrollView = parentLayout.findViewById(R.id.scrollView)
    }

    /**
     * Returns a new listener object on each call. Removing the scroll listener still works because
     * onScrollListener is the single instance that bindSlide registered.
     */
    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            // Cancels a running scroll animation so it does not keep going after the slide is
            // destroyed, and lets go of the scroll listener.
            override fun onDestroy() {
                releaseAutoScroll()
                scrollView.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
            }
        }


    /**
     * Collects, in row order, the text of each drop area whose first child is a non-empty
     * TextView. Empty rows are skipped, so this list can be shorter than the expected list. For
     * example, three rows with only the first and third filled give two user answers against three
     * expected texts. The validation result becomes both the answer value and isCorrect.
     */
    override fun getAnswer(): Answer<Boolean> {
            val userAnswers = rowSentenceInfoList
                .filter {
                    val dropText = it.dropLayout.getChildAt(0)
                    dropText is TextView && !dropText.text.isNullOrEmpty()
                }
                .map { (it.dropLayout.getChildAt(0) as TextView).text.toString() }
                .toList()
            val correctAnswers = rowSentenceInfoList
                .map { it.answerSentenceText }
                .toList()
            val isAnswerValid = with(StringListValidation(correctAnswers, userAnswers)) {
                isAnswerValid()
            }
            return Answer(
                slideId = content.slideId,
                answer = isAnswerValid,
                answeredAt = Date(),
                isCorrect = isAnswerValid
            )
        }

    override fun isContentValidationBroken(): Boolean =
        with(DragDropMatchPairsContentValidator(content)) {
            isValidationBroken()
        }

    /**
     * Builds one row per sentence pair. The question column follows content order, or a shuffled
     * order when shuffleSentences is set. The draggable texts come from a second, independent
     * shuffle, so row i offers the second part of shuffledAnswerSentencePairs[i], which may or may
     * not belong to that row.
     */
    override fun bindSlide() {
        rowSentenceInfoList.clear()
        contentLayout.setPadding(
            0,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_s)
        )
        // This registration is undone in onDestroy. onScrollDragListener lets drag locations
        // reported to the scroll view itself drive auto-scroll as well.
        scrollView.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollView.setOnDragListener(onScrollDragListener)
        val correctSentences: List<SentencePair> = if (content.shuffleSentences) {
            content.sentences.shuffled()
        } else {
            content.sentences
        }
        val shuffledAnswerSentencePairs: List<SentencePair> = correctSentences.shuffled()
        // The value SENTENCE_START puts the question text first in the row; any other value puts
        // the drop area first.
        correctSentences.forEachIndexed { index, item ->
            addSentenceViewDraggable(
                item,
                content.layoutFixedPosition == "SENTENCE_START",
                shuffledAnswerSentencePairs[index]
            )
        }
    }

    /**
     * Returns early with a log when there are no rows, because both click blockers are anchored to
     * the first row's views. Each blocker passes one layout id as both constraint targets with
     * zero values, and then showAnswerFeedback recolours every row.
     */
    override fun showAnswerResults() {
        if (rowSentenceInfoList.isEmpty()) {
            ConsumerLog.i("on showAnswerResults rowSentenceViewList is empty")
            return
        }
        interactiveSlideHelper.addClickBlockerWithConstraints(
            rowSentenceInfoList.first().dropLayout.id,
            rowSentenceInfoList.first().dropLayout.id,
            0,
            0,
            contentLayout
        )
        interactiveSlideHelper.addClickBlockerWithConstraints(
            rowSentenceInfoList.first().sourceLayout.id,
            rowSentenceInfoList.first().sourceLayout.id,
            0,
            0,
            contentLayout
        )
        showAnswerFeedback()
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    /**
     * Adds one row of four views to contentLayout and records it. sentence gives the fixed first
     * part and the expected second part. answer only supplies the draggable text that starts in
     * this row's source area. isDragEnd swaps the chain order of question text and drop area,
     * while the source area always comes last.
     */
    private fun addSentenceViewDraggable(
        sentence: SentencePair,
        isDragEnd: Boolean,
        answer: SentencePair
    ): Unit = with(sentence) {
        val sentenceText = sentence.firstPart
        val sentenceAnswerSentence = sentence.secondPart
        val answerText = answer.secondPart

        // Starts empty. getAnswer, updateLayout and showAnswerFeedback treat its child 0 as the
        // dropped text.
        val dropTextLayout = LinearLayout(ContextThemeWrapper(
            context,
            R.style.ConsumerKit_DragDrop_Layout
        )).apply {
            id = View.generateViewId()
            this.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)
            // The tag holds the expected second part of this row, not the draggable text placed in
            // the row.
            tag = sentenceAnswerSentence
            setOnDragListener(dragListener)
        }

        val questionText = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.ConsumerKit_TextAppearance_Medium)
            id = View.generateViewId()
            setTextIsSelectable(true)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(textStartPadding, 0, 0, 0)
            text = sentenceText
        }

        val answerTextView = getDragSentenceTextView().apply {
            setTextColorCompat(R.color.consumer_kit_blue)
            setText(answerText)
            setOnTouchListener(touchListener)
        }

        val sourceTextLayout = LinearLayout(ContextThemeWrapper(
            context,
            R.style.ConsumerKit_DragDrop_Layout
        )).apply {
            this.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)
            id = View.generateViewId()
            addView(answerTextView)
            setOnDragListener(dragListener)
        }

        // Sits below whichever of the three views is tallest, so a row whose text wraps pushes the
        // next row down.
        val barrier = Barrier(context).apply {
            id = View.generateViewId()
            type = Barrier.BOTTOM
            referencedIds =
                intArrayOf(dropTextLayout.id, questionText.id, sourceTextLayout.id)
        }

        // Each row ends with its barrier, so the last child is the previous row's barrier. For the
        // first row, ConstraintSet.PARENT_ID pins the row to the parent's top. This depends on
        // the barrier always being the last view a row adds.
        val lastView: View? = contentLayout.getChildAt(contentLayout.childCount - 1)
        val firstTop = if (lastView is Barrier) lastView.id else ConstraintSet.PARENT_ID

        contentLayout.addView(dropTextLayout)
        contentLayout.addView(questionText)
        contentLayout.addView(sourceTextLayout)
        contentLayout.addView(barrier)

        // The fourth value is the draggable text first shown in this row, which may differ from
        // the expected text in the third.
        this@DragDropMatchPairsViewHolder.rowSentenceInfoList.add(
            RowSentenceInfo(
                dropTextLayout,
                sourceTextLayout,
                sentenceAnswerSentence,
                answerText
            )
        )

        val firstViewId = if (isDragEnd) questionText.id else dropTextLayout.id
        val secondViewId = if (isDragEnd) dropTextLayout.id else questionText.id
        val thirdViewId = sourceTextLayout.id
        // Clones the current constraints so earlier rows keep theirs. It then tops all three cells
        // at the previous barrier, or at the parent, with marginTop. Finally it spreads them in
        // one horizontal chain across the parent.
        ConstraintSet()
            .apply {
                clone(contentLayout)
                connect(firstViewId, ConstraintSet.TOP, firstTop, ConstraintSet.TOP, marginTop)
                connect(secondViewId, ConstraintSet.TOP, firstTop, ConstraintSet.TOP, marginTop)
                connect(thirdViewId, ConstraintSet.TOP, firstTop, ConstraintSet.TOP, marginTop)
                setHWConstraint(this, firstViewId, secondViewId, thirdViewId)
                val chainID = intArrayOf(firstViewId, secondViewId, thirdViewId)
                createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    chainID,
                    null,
                    ConstraintSet.CHAIN_SPREAD
                )
            }
            .applyTo(contentLayout)
        // Margins are set on the layout params after applyTo. The outer sides get marginSide, the
        // gap before the second view gets marginMiddle, and the gap before the source area gets
        // marginBig.
        updateMargins(firstViewId, secondViewId, thirdViewId, contentLayout)
    }

    /**
     * When a row's dropped text equals the expected text, the dropped view turns green with a
     * correct icon. Otherwise the drop area gets a warning icon and shows the expected text in
     * yellow, and the source area gets a wrong icon. The source area is also emptied and refilled
     * with a red view holding whatever the learner dropped there, or no text if nothing was
     * dropped.
     */
    private fun showAnswerFeedback() {
        val colorAnswerRight = ContextCompat.getColor(context, R.color.consumer_kit_green)
        val colorAnswerUnknown = ContextCompat.getColor(context, R.color.consumer_kit_yellow)
        val colorAnswerWrong = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)

        rowSentenceInfoList.forEach {
            val dropTextLayout = it.dropLayout
            val dropView = dropTextLayout.getChildAt(0) as? TextView
            val dropSentence = dropView?.text?.toString()
            if (dropSentence == it.answerSentenceText) {
                dropView?.background?.applyColorFilterIn(colorAnswerRight)
                dropView?.setTextColorCompat(R.color.consumer_kit_dark_color)
                interactiveSlideHelper.addResultImageOnTopCenter(
                    it.dropLayout,
                    R.drawable.consumer_kit_ic_correct
                )
            } else {
                interactiveSlideHelper.addResultImageOnTopCenter(
                    it.dropLayout,
                    R.drawable.consumer_kit_ic_warning
                )
                interactiveSlideHelper.addResultImageOnTopCenter(
                    it.sourceLayout,
                    R.drawable.consumer_kit_ic_wrong
                )
                if (dropView == null) {
                    val dropTextView = getDragSentenceTextView().apply {
                        text = it.answerSentenceText
                        setTextColorCompat(R.color.consumer_kit_dark_color)
                    }
                    it.dropLayout.addView(dropTextView)
                    dropTextView.background.applyColorFilterIn(colorAnswerUnknown)

                    getDragSentenceTextView().apply {
                        background.applyColorFilterIn(colorAnswerWrong)
                    }.let { dragViewWrong ->
                        it.sourceLayout.apply {
                            removeAllViews()
                            addView(dragViewWrong)
                        }
                    }
                } else {
                    // Keeps the wrong text before the drop view is overwritten, so it can be shown
                    // back in the source area.
                    val answerSentence = dropView.text
                    dropView.let { dropTextView ->
                        dropTextView.text = it.answerSentenceText
                        dropTextView.background.applyColorFilterIn(colorAnswerUnknown)
                        dropTextView.setTextColorCompat(R.color.consumer_kit_dark_color)
                    }
                    getDragSentenceTextView().apply {
                        background.applyColorFilterIn(colorAnswerWrong)
                        text = answerSentence
                        setTextColorCompat(R.color.consumer_kit_dark_color)
                    }.let { dragViewWrong ->
                        it.sourceLayout.apply {
                            removeAllViews()
                            addView(dragViewWrong)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the rounded, blue-backed text used for every draggable text and every feedback text.
     * Its minimum height reads the same dimension as minTouchViewHeight.
     */
    private fun getDragSentenceTextView(): TextView {
        return TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.ConsumerKit_TextAppearance_Medium)
            id = View.generateViewId()
            setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_blue)
            gravity = Gravity.CENTER_VERTICAL
            minHeight = resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)
            setPadding(textStartPadding, 0, 0, 0)
        }
    }

    /**
     * Expects the three ids in chain order, with views that already hold
     * ConstraintLayout.LayoutParams. getViewById's result is cast without a check, so each id must
     * belong to contentLayout.
     */
    private fun updateMargins(
        firstViewId: Int,
        secondViewId: Int,
        thirdViewId: Int,
        contentLayout: ConstraintLayout
    ) {
        var view = contentLayout.getViewById(firstViewId) as View
        var layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = marginSide
        view.layoutParams = layoutParams
        view = contentLayout.getViewById(secondViewId) as View
        layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = marginMiddle
        view.layoutParams = layoutParams
        view = contentLayout.getViewById(thirdViewId) as View
        layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = marginBig
        layoutParams.marginEnd = marginSide
        view.layoutParams = layoutParams
    }

    /**
     * Each cell wraps its height with minTouchViewHeight as the floor and takes its width from the
     * spread chain, so the row width is shared among the three by their constraints.
     */
    private fun setHWConstraint(constraintSet: ConstraintSet, vararg viewIds: Int) {
        viewIds.forEach {
            constraintSet.run {
                constrainHeight(it, ConstraintSet.WRAP_CONTENT)
                constrainMinHeight(it, minTouchViewHeight)
                constrainWidth(it, ConstraintSet.MATCH_CONSTRAINT_SPREAD)
            }
        }
    }

    /**
     * Watch if the touch pointer is close to the top or bottom edge of the visible [ScrollView].
     * If so, the [ScrollView] automatically scrolls in that direction.
     * The scroll listener checks if the intended goal of the animation has been reached
     * and resets the auto scroll flag.
     * In the case that the finger was moved out of range after a scroll was started,
     * [releaseAutoScroll] can be used to cancel the animation and reset the flag.
     * @param locationY The vertical touch location in the scrolled content's coordinates.
     */
    internal fun autoScrollView(locationY: Int) {
        // Ignores new locations while an animation runs, so the steady stream of drag updates does
        // not restart it.
        if (isAutoScrolling) {
            return
        }

        // With equal heights there is no room to scroll. When the content is shorter than the
        // scroll view, the bottom test below also fails, so nothing scrolls.
        if (this.scrollView.height == this.contentLayout.height) {
            return // nothing to scroll
        }

        val scrollYOffset = this.scrollView.scrollY
        // Example with a step of 48: scrollY 500 and locationY 520 is under 548, so the goal
        // becomes 452. At scrollY 0 it never scrolls up, and a goal below 0 is clamped to 0.
        if (scrollYOffset != 0 && locationY < scrollYOffset + minTouchViewHeight) {
            // We are near the top edge of the visible scroll view -> animate up
            autoScrollGoal = (scrollYOffset - minTouchViewHeight).coerceAtLeast(0)
            animateAutoScroll()
        } else if (this.scrollView.height + scrollYOffset < this.contentLayout.height &&
            locationY >= this.scrollView.height + scrollYOffset - minTouchViewHeight
        ) {
            // We are near the bottom edge of the visible scroll view -> animate down
            autoScrollGoal = (scrollYOffset + minTouchViewHeight)
                .coerceAtMost(
                    this.contentLayout.height -
                            this.scrollView.height
                )
            // Example with a 1000 px viewport, 3000 px of content, scrollY 500 and a step of 48:
            // locationY 1460 reaches 1452, so the goal is 548. The goal is capped at 2000, the
            // largest possible scrollY.
            animateAutoScroll()
        }
    }

    /**
     * Sets the flag before starting, so autoScrollView ignores further locations until
     * onScrollListener or releaseAutoScroll clears it. Any earlier animator is cancelled and
     * replaced. The property is animated by name, so ObjectAnimator drives the scroll view's
     * setScrollY each frame.
     */
    private fun animateAutoScroll() {
        if (isAutoScrolling) {
            return
        }
        isAutoScrolling = true

        autoScrollAnimator?.cancel()
        autoScrollAnimator = ObjectAnimator
            .ofInt(scrollView, "scrollY", autoScrollGoal)
            .setDuration(autoScrollDuration)
        autoScrollAnimator?.start()
    }

    /**
     * Called when a drag finishes and on destroy. It also clears the flag when scrollY never lands
     * exactly on autoScrollGoal, which onScrollListener alone needs to clear it.
     */
    internal fun releaseAutoScroll() {
        autoScrollAnimator?.cancel()
        isAutoScrolling = false
    }

    /**
     * Allows the answer check only when every drop area's first child is a TextView. Here such a
     * view counts as filled whatever its text, while getAnswer additionally skips empty text.
     */
    internal fun updateLayout() {
        val filledRows = rowSentenceInfoList
            .filter { it.dropLayout.getChildAt(0) is TextView }
        if (filledRows.size != rowSentenceInfoList.size) {
            interactiveSlideHelper.blockAnswerCheck()
        } else {
            interactiveSlideHelper.allowAnswerCheck()
        }
    }

    /**
     * Clears the flag once scrolling lands exactly on the goal. It is created during construction,
     * before bindSlide registers it, and the same instance is removed in onDestroy.
     */
    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        if (this@DragDropMatchPairsViewHolder.scrollView.scrollY == autoScrollGoal) {
            isAutoScrolling = false
        }
    }

    /**
     * The event's y is relative to the scroll view, so adding scrollY converts it to the content
     * coordinates autoScrollView expects. Returning true for ACTION_DRAG_STARTED keeps the scroll
     * view receiving this drag's later events. Null events and other actions return false.
     */
    private val onScrollDragListener = View.OnDragListener { _, event ->
        when (event?.action) {
            DragEvent.ACTION_DRAG_LOCATION -> {
                autoScrollView(
                    scrollView.scrollY +
                            event.y.toInt()
                )
                true
            }
            DragEvent.ACTION_DRAG_STARTED -> true
            else -> false
        }
    }
}
