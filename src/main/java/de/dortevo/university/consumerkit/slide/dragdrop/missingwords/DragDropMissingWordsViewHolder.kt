/*
 * Runs a fill-in-the-blanks drag-and-drop slide. Words wrapped in asterisks in the content
 * sentence become the expected answers. They are shuffled with the additional terms into draggable
 * source chips, and one empty drop frame per answer is pinned over a run of '#' characters drawn
 * in the sentence at that word's position. The shared drag listener enables the answer check once
 * every frame holds a chip, and the scroll view auto-scrolls while a chip is dragged near its top
 * or bottom edge. showAnswerResults rebinds the sentence with room for result icons, marks each
 * frame green or red and shows the unmasked sentence when any answer is wrong.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.missingwords

import android.animation.ObjectAnimator
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout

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
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.StringListValidation

import java.util.Date
import java.util.regex.Pattern

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class DragDropMissingWordsViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DragDropMissingWordsContent
) : BaseViewHolder<DragDropMissingWordsContent, Boolean>, ShowAnswerSlide {

    private val context = parentLayout.context
    private val resources = context.resources

    /**
     * Lazy because sentenceTextView is only assigned in init, which runs after this property's
     * declaration.
     */
    private val textSizeHelper: TextSizeHelper by lazy {
        TextSizeHelper(sentenceTextView)
    }

    /**
     * Pixel width shared by every drop frame and by the '#' mask. It is set in bindSlide from the
     * widest candidate word and reused by positionDestinationView and showAnswerResults.
     */
    private var maxMissingWordWidth = 0

    /**
     * Index i of this list pairs with missingWords[i] and with the i-th masked run in the
     * sentence; getAnswer and showAnswerResults rely on that order.
     */
    internal val destinationViews = mutableListOf<FrameLayout>()
    private val missingWords = mutableListOf<String>()

    private val autoScrollDuration: Long = getIntegerLong(context, R.integer.consumer_kit_scroll_animation)
    private var autoScrollAnimator: ObjectAnimator? = null
    /**
     * Target scrollY of the running animation; onScrollListener clears isAutoScrolling once the
     * view reaches it.
     */
    private var autoScrollGoal = 0
    /**
     * While true, autoScrollView ignores new drag locations, so one step finishes before the next
     * is computed.
     */
    private var isAutoScrolling = false

    private val minTouchViewHeight =  resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_letter_size)

    private val touchListener: View.OnTouchListener by lazy {
        getTouchListener { ConsumerLog.i("DRAG_DROP $it ") }
    }

    /**
     * Shared by source chips and drop frames. After each drop the check is allowed only when every
     * drop frame has a child, so a frame left empty keeps it blocked.
     */
    private val dragListener: View.OnDragListener by lazy {
        getDragListener(
            onDragFinished = {
                if (destinationViews.all { it.childCount != 0 }) {
                    interactiveSlideHelper.allowAnswerCheck()
                } else {
                    interactiveSlideHelper.blockAnswerCheck()
                }
                releaseAutoScroll()
            },
            logListener = { ConsumerLog.i("DRAG_DROP $it ") },
            dragLocationUpdate = object : OnDragLocationUpdate {
                override fun onDragLocationUpdate(enteredView: View, locationY: Int) {
                    // Auto-scroll is only requested when the hovered view's grandparent is the
                    // ScrollView.
                    if (enteredView.parent.parent is ScrollView) {
                        autoScrollView(locationY)
                    }
                }
            }
        )
    }

    /**
     * Matches an asterisk, one or more non-asterisk characters and a closing asterisk; group 1 is
     * the word, so "a *cat* sat" yields "cat".
     */
    private val regEx = "\\*([^\\*]+)\\*"

    private val sourceLayout: FlexboxLayout
    private val scrollView: ScrollView
    private val destinationLayout: ConstraintLayout
    internal val sentenceTextView: TextView
    private val feedbackTextView: TextView
    private val feedbackImageView: ImageView

    init {
        View.inflate(context, R.layout.consumer_kit_drag_drop_missing_words, parentLayout)

        sourceLayout = parentLayout.findViewById(R.id.sourceLayout)
        scrollView = parentLayout.findViewById(R.id.scrollView)
        destinationLayout = parentLayout.findViewById(R.id.destinationLayout)
        sentenceTextView = parentLayout.findViewById(R.id.sentenceTextView)
        feedbackTextView = parentLayout.findViewById(R.id.feedbackTextView)
        feedbackImageView = parentLayout.findViewById(R.id.feedbackImageView)
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            /**
             * Stops any running scroll animation and detaches the scroll listener added in
             * bindSlide.
             */
            override fun onDestroy() {
                releaseAutoScroll()
                scrollView.viewTreeObserver.removeOnScrollChangedListener(onScrollListener)
            }
        }
    }
    override fun getAnswer(): Answer<Boolean> {
        // Only frames whose first child is a TextView count, so empty frames are skipped and the
        // given list can be shorter than missingWords.
        val givenCombination = destinationViews
            .filter {
                it.getChildAt(0) is TextView
            }.map { ((it.getChildAt(0)) as TextView).text.toString() }
        val isCorrect = StringListValidation(missingWords, givenCombination).isAnswerValid()
        // isCorrect is passed in both value positions of the Answer.
        return Answer(content.slideId, isCorrect, Date(), isCorrect)
    }

    override fun isContentValidationBroken(): Boolean {
        return DragDropMissingWordsContentValidator(content).isValidationBroken()
    }

    override fun showAnswerResults() {
        // Adds the icon width to the mask space, so the '#' run grows wide enough for the frame
        // plus the result icon that positionDestinationView shifts it by.
        bindMissingWordsAboveSentence(
            maxMissingWordWidth +
                    resources.getDimensionPixelSize(R.dimen.consumer_kit_missing_words_icon_size), true )

        scrollView.post { scrollView.smoothScrollTo(0, 0) }

        val padding = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4)
        destinationViews.forEachIndexed { index, destinationItem ->
            destinationItem.setOnDragListener(null)
            val view = (destinationItem.getChildAt(0)) as? TextView
            view?.isEnabled = false
            val missingWordText = view?.text?.toString()

            // A frame with no chip gives null here and never equals the expected word, so it takes
            // the red branch with only the frame background changed.
            if (missingWordText == missingWords[index]) {
                view!!.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_green)
                view.setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_dark_color))
                interactiveSlideHelper.addResultImageOnStartCenter(
                    destinationItem,
                    R.drawable.consumer_kit_ic_correct,
                    padding
                )
            } else {
                destinationItem.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_red)
                view?.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_red)
                view?.setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_dark_color))
                interactiveSlideHelper.addResultImageOnStartCenter(
                    destinationItem,
                    R.drawable.consumer_kit_ic_wrong,
                    padding
                )
            }
        }

        // getAnswer is evaluated again, after every frame was disabled, to choose between showing
        // the feedback or just removing the source area.
        if (!getAnswer().isCorrect) {
            sourceLayout.visibility = View.INVISIBLE
            feedbackTextView.visibility = View.VISIBLE
            feedbackImageView.visibility = View.VISIBLE
            val sanitizedSentence = content.fullSentence.trim()
            // "$1" keeps only the captured word, so "a *cat* sat" is shown as "a cat sat".
            val correctAnswer = sanitizedSentence.replace(Regex(regEx), "$1")
            feedbackTextView.text = correctAnswer

            // Re-anchors the scroll view's top below the feedback text so the visible feedback
            // does not overlap the sentence.
            ConstraintSet()
                .apply {
                    clone(parentLayout)
                    connect(
                        scrollView.id,
                        ConstraintSet.TOP,
                        feedbackTextView.id,
                        ConstraintSet.BOTTOM,
                        resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)
                    )
                }
                .applyTo(parentLayout)
        } else {
            sourceLayout.visibility = View.GONE
        }
    }

    override val interactiveSlideHelper = InteractiveSlideHelper()

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    /**
     * Order matters: resetLayout clears earlier views and words before the answers are extracted
     * and the source chips and frames are rebuilt.
     */
    override fun bindSlide() {
        scrollView.viewTreeObserver.addOnScrollChangedListener(onScrollListener)
        scrollView.setOnDragListener(onScrollDragListener)

        resetLayout()
        missingWords.addAll(getMissingWords(content.fullSentence))

        // A mismatch with the configured combinations is only logged; grading still uses the words
        // extracted from the sentence.
        if(missingWords != content.correctCombinations){
            ConsumerLog.i("MissingWords SLIDE_DATA_NOT_VALID: extracted answer not the same as given json combination \n$content")
        }

        val combinations = mutableListOf<String>().apply {
            this.addAll(missingWords)
            this.addAll(content.additionalTerms)
        }.shuffled()

        combinations.forEach { addSourceItem(sourceLayout, it) }

        // Measured over all candidates, additional terms included, so any chip fits in any frame.
        maxMissingWordWidth = getMaxMissingWordWidth(combinations)
        // One empty frame per extracted word, created in the same order as missingWords.
        repeat(missingWords.size) {
            destinationViews.add(addEmptyDragDestination(destinationLayout))
        }

        bindMissingWordsAboveSentence(maxMissingWordWidth, false)
    }

    private val onScrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Exact equality is required; a scroll that stops short of the goal leaves the flag set
        // until releaseAutoScroll runs.
        if(scrollView.scrollY == autoScrollGoal){
            isAutoScrolling = false
        }
    }

    private val onScrollDragListener = View.OnDragListener { _, event ->
        when(event.action){
            DragEvent.ACTION_DRAG_STARTED -> {
                true
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                // event.y is relative to the visible scroll view, so adding scrollY converts it to
                // a content coordinate like the one autoScrollView compares against.
                autoScrollView(scrollView.scrollY+event.y.toInt())
                true
            }

            else -> false
        }
    }


    /**
     * Scrolls one step of minTouchViewHeight when locationY, a content-space Y, lies within 0.66
     * of that height from the visible top or bottom edge. Example with height 48, scrollY 100,
     * visible 400, content 1000: the top threshold is 131.68, so Y 120 targets max(52, 0) = 52;
     * the bottom threshold is 468.32, so Y 470 targets min(148, 600) = 148.
     */
    internal fun autoScrollView(locationY: Int) {
        if(isAutoScrolling){
            return
        }

        val contentHeight = destinationLayout.height
        val visibleHeight = scrollView.height
        if(visibleHeight == contentHeight){
            //No scroll required, already full height visible
            return
        }

        val currentScroll = scrollView.scrollY
        val maxScroll = contentHeight - visibleHeight
        // At scrollY 0 there is nothing above, so the upward check is skipped.
        if(currentScroll != 0){
            val visibleTopThreshold = currentScroll + minTouchViewHeight * 0.66
            if(locationY < visibleTopThreshold){
                autoScrollGoal = max(currentScroll - minTouchViewHeight, 0)
                animateAutoScroll()
                return
            }
        }

        val visibleBottomThreshold = currentScroll + visibleHeight
        // Skipped once the bottom of the content is already visible.
        if(visibleBottomThreshold < contentHeight) {
            val bottomScrollThreshold = visibleBottomThreshold - minTouchViewHeight * 0.66
            if(locationY >= bottomScrollThreshold){
                autoScrollGoal = min(currentScroll + minTouchViewHeight, maxScroll)
                animateAutoScroll()
                return
            }
        }
    }

    /**
     * If a scroll is already flagged, this call only cancels and clears it rather than starting a
     * new animation.
     */
    private fun animateAutoScroll() {
        if(isAutoScrolling) {
            releaseAutoScroll()
            return
        }
        isAutoScrolling = true
        autoScrollAnimator?.cancel()
        // Animates the scroll view's scrollY property from its current value to autoScrollGoal
        // over the configured duration.
        autoScrollAnimator =
            ObjectAnimator.ofInt(scrollView, "scrollY",autoScrollGoal)
                .setDuration(autoScrollDuration)
                .also { it.start() }
    }

    internal fun releaseAutoScroll(){
        autoScrollAnimator?.cancel()
        isAutoScrolling =false
    }


    private fun bindMissingWordsAboveSentence(
        maxMissingWordSpace: Int,
        hasFeedback: Boolean
    ) {
        // Each marked word is replaced by the same-width mask, so all gaps in the sentence are
        // equally wide regardless of word length.
        val maskedMissingWord = getMaskedHiddenWord(maxMissingWordSpace)
        val formattedSentence = content.fullSentence.trim().replace(Regex(regEx), maskedMissingWord)
        val missingLocations = getMissingLocations(formattedSentence, maskedMissingWord)

        sentenceTextView.text = getSpannedSentence(formattedSentence, missingLocations)

        // Character positions need the text layout. Before the first layout pass, positioning is
        // deferred to one global-layout callback, which unregisters itself so it runs only once.
        if(sentenceTextView.isLaidOut) {
            missingLocations.forEachIndexed { index, location ->
                positionDestinationView(
                    sentenceTextView,
                    destinationViews[index],
                    location.first,
                    location.second,
                    hasFeedback
                )
            }
        } else {
            sentenceTextView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    sentenceTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    missingLocations.forEachIndexed { index, location ->
                        positionDestinationView(
                            sentenceTextView,
                            destinationViews[index],
                            location.first,
                            location.second,
                            hasFeedback
                        )
                    }
                }
            })
        }
    }

    internal fun positionDestinationView(
        referenceTextView: TextView,
        destinationView: View,
        start: Int,
        end: Int,
        hasIcon: Boolean
    ) {
        // Without a text layout there are no coordinates, so the frame is left where it is.
        val layout = referenceTextView.layout ?: return
        // Top of the line holding the gap's first character, plus top padding.
        val localY =
            layout.getLineTop(layout.getLineForOffset(start)) + referenceTextView.paddingTop
        // X offset of the gap's first character within the text layout.
        val locationX = layout.getPrimaryHorizontal(start)

        val referenceText = referenceTextView.text.toString()
        val bounds = Rect()
        referenceTextView.paint.getTextBounds(referenceText, start, end, bounds)

        (destinationView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Every frame gets the shared width, regardless of the chip it will hold.
            width = maxMissingWordWidth
        }.apply { destinationView.layoutParams = this }

        val resultIconWidth = if (hasIcon) {
            resources.getDimensionPixelSize(R.dimen.consumer_kit_missing_words_icon_size)
        } else {
            0
        }

        val correction = resources.getDimensionPixelSize(R.dimen.consumer_kit_missing_word_y_correction)
        // Padding is added above and subtracted here, so the top margin equals the line top plus
        // the fixed correction.
        val alignToCenter =
            ((localY - referenceTextView.paddingTop + correction)).toInt()

        // The constraints are cloned from destinationLayout and applied back, so the frame's
        // margins are in that layout's coordinates, which the sentence offsets are assumed to
        // match.
        ConstraintSet()
            .apply {
                clone(destinationLayout)
                connect(
                    destinationView.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    (locationX + resultIconWidth).toInt()
                )
                connect(
                    destinationView.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    alignToCenter
                )
            }
            .applyTo(destinationLayout)
    }

    private fun addEmptyDragDestination(destinationLayout: ConstraintLayout): FrameLayout {
        lateinit var destinationItem: FrameLayout
        // Inflating with a parent attaches the new view there, so it is fetched as the last child.
        View.inflate(context, R.layout.consumer_kit_layout_missing_word_destination, destinationLayout)
        val index = destinationLayout.childCount - 1
        destinationItem = destinationLayout.getChildAt(index) as FrameLayout
        // A generated id is needed for ConstraintSet.connect to address this frame.
        destinationItem.id = View.generateViewId()
        destinationItem.setOnDragListener(dragListener)
        // Clears any inflated children so the frame starts empty, which the all-filled check in
        // dragListener depends on.
        destinationItem.removeAllViews()
        return destinationItem
    }

    private fun getSpannedSentence(
        formattedSentence: String,
        missingLocations: MutableList<Pair<Int, Int>>
    ): SpannableString {
        val spannedWord = SpannableString(formattedSentence)
        missingLocations.forEach {
            // Colours every masked '#' run with the white colour resource.
            spannedWord.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.consumer_kit_white
                    )
                ), it.first, it.second,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return spannedWord
    }

    private fun getMissingLocations(
        formattedSentence: String,
        maskedMissingWord: String
    ): MutableList<Pair<Int, Int>> {
        val missingLocations = mutableListOf<Pair<Int, Int>>()
        // The mask is compiled as a regex. Matches are non-overlapping and found left to right, so
        // their order follows the order of the marked words.
        val pattern = Pattern.compile(maskedMissingWord)
        val matcher = pattern.matcher(formattedSentence)
        while (matcher.find()) {
            missingLocations.add(Pair(matcher.start(), matcher.end()))
        }
        return missingLocations
    }

    // Builds a run of '#' about as wide as the given width, rounded by the last character
    private fun getMaskedHiddenWord(maxMissingWordWidth: Int): String {
        val hiddenTextWidth = maxMissingWordWidth.toDouble()
        // Number of '#' characters that fit the width, taking the helper's value for "#" as its
        // pixel width. With width 130 and 20 per '#', 6.5 gives "######" plus a space; with 135,
        // 6.75 gives seven '#'.
        val missingWordLength = hiddenTextWidth / textSizeHelper.getTextSize("#")
        val hashRest: String
        // A fraction above one half adds one more '#'; otherwise a space pads the run.
        if (missingWordLength - missingWordLength.toInt() > 0.5) {
            hashRest = "#"
        } else {
            hashRest = " "
        }

        return "#".repeat(floor(missingWordLength).toInt()) + hashRest
    }

    private fun getMissingWords(sentence: String): MutableList<String> {
        val pattern = Pattern.compile(regEx)
        val matcher = pattern.matcher(sentence)
        val missingWords = mutableListOf<String>()
        while (matcher.find()) {
            // Group 1 excludes the asterisks; words come back in sentence order and duplicates are
            // kept.
            matcher.group(1)?.let{missingWords.add(it)  }
        }
        return missingWords
    }

    private fun getMaxMissingWordWidth(shuffledList: List<String>): Int {
        // Starts at the minimum width so short words still get a usable frame. With a 100 px
        // minimum, padding 2 × 8 px and a 120 px word, the result is max(100, 136) = 136.
        var maxWidth =
            resources.getDimensionPixelSize(R.dimen.consumer_kit_missing_word_min_width)
        val padding = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_8) * 2
        for (it in shuffledList) {
            maxWidth = max(maxWidth, textSizeHelper.getTextSize(it) + padding)
        }
        return maxWidth
    }


    private fun addSourceItem(sourceLayout: FlexboxLayout, missingWord: String) {
        // As in addEmptyDragDestination, the inflated item is read back as the last child of
        // sourceLayout.
        View.inflate(context, R.layout.consumer_kit_layout_drag_drop_linear_word, sourceLayout)
        val index = sourceLayout.childCount - 1
        val sourceItem = sourceLayout.getChildAt(index) as LinearLayout
        sourceItem.minimumWidth =
            resources.getDimensionPixelSize(R.dimen.consumer_kit_missing_word_min_width)
        // The chip container also takes drops, so a chip can be dragged back into the source area.
        sourceItem.setOnDragListener(dragListener)
        sourceItem.id = View.generateViewId()
        sourceItem.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)

        val view = sourceItem.getChildAt(0) as TextView
        view.id = View.generateViewId()
        // Only the inner TextView starts drags; its text is what getAnswer later reads from a
        // frame.
        view.setOnTouchListener(touchListener)
        view.text = missingWord
        view.setTextColor(
            ContextCompat.getColor(
                view.context,
                R.color.consumer_kit_blue
            )
        )
        view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    private fun resetLayout() {
        sourceLayout.removeAllViews()
        // Removes only the frames this class added, leaving the sentence and other views in
        // destinationLayout in place.
        destinationViews.forEach { destinationLayout.removeView(it) }
        destinationViews.clear()
        missingWords.clear()
    }
}
