/*
 * Builds and drives a spelling slide in which the learner drags letter tiles from an on-screen
 * keyboard into a row of slots for the target word. Some positions are prefilled as fixed letters.
 * bindSlide must run first: it waits until the keyboard area has a width, derives one tile size
 * from it, then fills the slot row and the keyboard. Each drop goes through
 * dragDropLetterDragViews, which copies or moves a letter and then calls updateLayout to allow or
 * block answer checking. getAnswer reads the slots in order, and showAnswerResults replaces or
 * annotates them with feedback.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.letters

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.core.view.updateLayoutParams

import com.google.android.flexbox.FlexboxLayout

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.Keyboard
import de.dortevo.university.consumerkit.slide.dragdrop.dragViews
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.setBackgroundCompat
import de.dortevo.university.consumerkit.validation.StringListValidation

import java.util.Date

import kotlin.math.min

/**
 * Prefix for every drag and touch log line.
 */
private const val LOG_TAG = "DRAG_DROP "

@Suppress("MagicNumber")
internal class DragDropLettersViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DragDropLettersContent
) :
    BaseViewHolder<DragDropLettersContent, List<String>>,
    ShowAnswerSlide {

    private val context = parentLayout.context
    private val resources = context.resources
    /**
     * Built lazily from the configured language name, so the first use is in bindSlide.
     */
    private val keyboard by lazy { Keyboard(Configuration.language.name) }

    /**
     * Marks the FrameLayout wrapper of each enabled key, so dragDropLetterDragViews can tell a
     * drag that starts on the keyboard from one that starts in a slot.
     */
    @Suppress("PrivatePropertyName")
    private val keyboardChildTag = "keyboardChildTag"
    /**
     * Correct combination joined without separators and in its original case, shown in the result
     * banner; empty until bindSlide.
     */
    private var feedbackWord: String = ""
    /**
     * Lowercased target letters, one entry per slot; they drive fixed letters, allowed keys and
     * validation. Empty until bindSlide.
     */
    private var lowerCasedCorrectCombination: List<String> = emptyList()
    /**
     * Edge length of every tile in pixels; stays 0 until bindSlide measures the keyboard, so views
     * built earlier would have no size.
     */
    private var letterViewSize: Int = 0

    /**
     * Gap between tiles, also used in every tile-row width formula.
     */
    internal val letterMargin =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4)

    internal val touchListener by lazy {
        getTouchListener { ConsumerLog.i(LOG_TAG + it + " ") }
    }

    private val dragListener by lazy {
        // After a successful drop, the touch listener is reattached to the dragged view so it stays
        // draggable after it moves.
        getDragListener(
            onDragFinished = { viewBeingDragged: View ->
                viewBeingDragged.setOnTouchListener(touchListener)
            },
            logListener = { ConsumerLog.i(LOG_TAG + it + " ") },
            dragViewsFunction = ::dragDropLetterDragViews)
    }

    /**
     * Assigned in init only after the layout has been inflated into parentLayout.
     */
    private val singleImage: ImageView
    private val destinationLayout: FlexboxLayout
    private val keyboardLayout: FlexboxLayout
    private val verticalGuideline: Guideline
    internal val spaceView: Space

    override val interactiveSlideHelper by lazy { InteractiveSlideHelper() }

    init {
        // Inflation must come first; the findViewById calls below look up views that only exist
        // after it.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_drag_drop_letters_landscape, parentLayout)
        singleImage = parentLayout.findViewById(R.id.singleImage)
        destinationLayout = parentLayout.findViewById(R.id.destinationLayout)
        keyboardLayout = parentLayout.findViewById(R.id.keyboardLayout)
        verticalGuideline = parentLayout.findViewById(R.id.verticalGuideline)
        spaceView = parentLayout.findViewById(R.id.spaceView)
    }


    /**
     * Walks the slot row in order and keeps fixed-letter TextViews and slots holding exactly one
     * TextView, so empty slots are skipped and the list can be shorter than the target. E.g.
     * target c,a,t with 'a' fixed, slot 0 holding "c" and slot 2 empty gives ["c","a"].
     */
    override fun getAnswer(): Answer<List<String>> {
        val answerList = destinationLayout.executeToViewGroupChildren { it }
            .filter {
                it is TextView || it is ViewGroup && it.childCount == 1 && it.getChildAt(0) is TextView
            }
            .map {
                if (it is ViewGroup) {
                    (it.getChildAt(0) as TextView).text.toString()
                } else {
                    (it as TextView).text.toString()
                }
            }
        return Answer(content.slideId,
            answerList,
            Date(),
            StringListValidation(lowerCasedCorrectCombination, answerList).isAnswerValid())
    }

    override fun isContentValidationBroken(): Boolean {
        return DragDropLettersContentValidator(content).isValidationBroken()
    }

    @Suppress("UnsafeCast")
    override fun bindSlide() {
        // E.g. ["C","a","t"] becomes "Cat", while the lowercased list below is used for slots and
        // checking.
        feedbackWord = content.correctCombination.joinToString("")
        lowerCasedCorrectCombination = content.correctCombination.map { it.lowercase(Configuration.locale) }

        // With an image the guideline reserves the narrow image column; otherwise 0 collapses that
        // column.
        val imageGuidePercent =
            if (content.properties.imageLayout == "WITH_IMAGE")
                ResourcesCompat.getFloat(resources, R.dimen.consumer_kit_width_percent_narrow)
            else 0f
        verticalGuideline
            .updateLayoutParams<ConstraintLayout.LayoutParams> { this.guidePercent = imageGuidePercent }

        // Tile size depends on the keyboard's measured width, so it is computed now if the
        // keyboard is laid out, or else on the first layout pass; both branches do the same steps.
        if (keyboardLayout.isLaidOut) {
            letterViewSize = calculateKeyLetterSize(keyboardLayout, keyboard)

            // Row width is maxLettersHorizontal times (tile + margin); e.g. 10 keys of 40 px with
            // 4 px margins gives 440 px for spaceView.
            val keyboardWidth = keyboard.maxLettersHorizontal * letterViewSize +
                    keyboard.maxLettersHorizontal * letterMargin
            (spaceView.layoutParams as ConstraintLayout.LayoutParams).width = keyboardWidth

            bindContent()
            bindKeyboardLayout(keyboard, content)
        } else {
            keyboardLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the rebuild runs once; global layout fires on every pass
                    // and would otherwise clear dropped letters again and again.
                    keyboardLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    letterViewSize = calculateKeyLetterSize(keyboardLayout, keyboard)

                    val keyboardWidth = keyboard.maxLettersHorizontal * letterViewSize +
                            keyboard.maxLettersHorizontal * letterMargin
                    (spaceView.layoutParams as ConstraintLayout.LayoutParams).width = keyboardWidth

                    bindContent()
                    bindKeyboardLayout(keyboard, content)
                }
            })
        }
    }

    override fun showAnswerResults() {
        // Blocks further touches before the feedback views are added.
        interactiveSlideHelper.addClickBlockerView(parentLayout)

        val answer = getAnswer()
        // A correct answer replaces all slots with one green banner. A wrong one keeps the slots,
        // adds a yellow banner with the correct word above them and colours each slot.
        val resultIcon = if (answer.isCorrect) {
            addCorrectAnswerText(feedbackWord)
            R.drawable.consumer_kit_ic_correct
        } else {
            addWrongAnswerText(feedbackWord)
            setAnswerFeedback(answer.answer, lowerCasedCorrectCombination)
            R.drawable.consumer_kit_ic_wrong
        }

        interactiveSlideHelper.addResultImageOnStartCenter(destinationLayout, resultIcon)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.checkAnswerStateListener = actions.checkAnswerStateListener
    }

    internal fun bindContent() {
        // The image loads only in the image layout and only when the content has one.
        if (content.properties.imageLayout == "WITH_IMAGE") content.image?.let {
            Image.loadTo(it, singleImage)
        }
        bindDestinationLayout()
    }

    /**
     * Clears the row, then appends exactly one child per target letter, so child index i matches
     * letter index i; the getChildAt(i) calls rely on this.
     */
    private fun bindDestinationLayout() {
        destinationLayout.removeAllViews()
        for (i in 0..lowerCasedCorrectCombination.lastIndex) {
            // Fixed positions show their lowercased letter in a dark tile and take no drops.
            if (content.properties.fixedIndexes.contains(i)) {
                FlexboxLayout.inflate(
                    context,
                    R.layout.consumer_kit_layout_keyboard_letter,
                    destinationLayout
                )
                val fixedLetterView = destinationLayout.getChildAt(i) as TextView
                fixedLetterView.updateLayoutParams<FlexboxLayout.LayoutParams> {
                    width = letterViewSize
                    height = letterViewSize
                }
                fixedLetterView.id = View.generateViewId()
                fixedLetterView.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_dark)
                fixedLetterView.text = lowerCasedCorrectCombination[i]
                fixedLetterView.setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_dark_color))
            } else {
                // The theme wrapper applies the letter style to the empty slot; the slot accepts
                // drops through dragListener.
                val emptyLetterView = LinearLayout(
                    ContextThemeWrapper(
                        this.context,
                        R.style.ConsumerKit_DragDrop_Layout_Letter))
                emptyLetterView.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_dash_corner_blue)
                destinationLayout.addView(emptyLetterView)
                (emptyLetterView.layoutParams as FlexboxLayout.LayoutParams).apply {
                    width = letterViewSize
                    height = letterViewSize
                    // Only a start margin, so slots are spaced horizontally.
                    setMargins(letterMargin, 0, 0, 0)
                }
                destinationLayout.getChildAt(i).also {
                    it.id = View.generateViewId()
                    it.setOnDragListener(dragListener)
                }
            }
        }
    }

    /**
     * Centres each keyboard row that is shorter than the widest one by padding both sides with
     * blank views. E.g. max 10 and a row of 7 gives 3 missing tiles: a half-width blank plus one
     * full blank on each side, 1.5 tiles per side.
     */
    @Suppress("UnsafeCast")
    internal fun bindKeyboardLayout(keyboard: Keyboard, content: DragDropLettersContent) {
        keyboardLayout.removeAllViews()
        val keyboardAllowedCharacters = getKeyboardAllowedCharacters(content)
        val maxLettersHorizontal = keyboard.maxLettersHorizontal
        keyboard.letters.forEach { line ->

            // add empty views
            var needToAddSideEmptyViews = line.size < maxLettersHorizontal
            val emptyViewsAmountOnSide: Int
            val addHalfLetterSize: Boolean
            if (needToAddSideEmptyViews) {
                val emptyViewsAmount = maxLettersHorizontal - line.size
                addHalfLetterSize = emptyViewsAmount % 2 != 0
                emptyViewsAmountOnSide = emptyViewsAmount / 2
            } else {
                addHalfLetterSize = false
                emptyViewsAmountOnSide = 0
            }
            addKeyboardEmptyViews(letterViewSize, emptyViewsAmountOnSide, addHalfLetterSize)

            // add letter views
            line.forEach { letter ->
                if (keyboardAllowedCharacters.contains(letter.toString())) {
                    addEnabledKeyboardLetterView(letter, letterViewSize)
                } else {
                    addDisabledKeyboardLetterView(letter, letterViewSize)
                }
            }

            // add empty views
            addKeyboardEmptyViews(letterViewSize, emptyViewsAmountOnSide, addHalfLetterSize)
        }
    }

    /**
     * Non-fixed target letters plus additionalTerms, collected in a set so duplicates collapse.
     * E.g. b,o,o,k with index 0 fixed gives {o, k} plus extras; one key can fill several slots
     * because drags from the keyboard copy the letter.
     */
    private fun getKeyboardAllowedCharacters(content: DragDropLettersContent): Set<String> {
        return lowerCasedCorrectCombination
            .withIndex()
            .mapNotNullTo(mutableSetOf()) {
                if (!content.properties.fixedIndexes.contains(it.index)) it.value else null
            }.apply {
                addAll(content.additionalTerms)
            }
    }

    /**
     * Maps each child in index order into a new list; callers pass the identity to get a snapshot
     * of the children.
     */
    private fun <T> ViewGroup.executeToViewGroupChildren(lambda: (View) -> T) =
        MutableList(childCount) { lambda(get(it)) }

    @Suppress("ExplicitItLambdaParameter")
    private fun addKeyboardEmptyViews(letterSize: Int, sideAdd: Int, hasHalfSide: Boolean) {
        // Half-width blank first, then full ones; called before and after each row so both sides
        // match.
        if (hasHalfSide) {
            addKeyboardSingleEmptyView(letterSize / 2, letterSize)
        }
        repeat(sideAdd) {
            addKeyboardSingleEmptyView(letterSize, letterSize)
        }
    }

    private fun addKeyboardSingleEmptyView(width: Int, height: Int) {
        val emptyView = View(context)
        emptyView.layoutParams = FlexboxLayout.LayoutParams(0, 0).apply {
            this.width = width
            this.height = height
        }
        keyboardLayout.addView(emptyView)
    }

    /**
     * An enabled key is a tagged FrameLayout that accepts drops, wrapping a TextView that starts
     * drags; the bottom margin separates keyboard rows.
     */
    private fun addEnabledKeyboardLetterView(letter: Char, letterSize: Int) {
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_letter_drag_drop, keyboardLayout)
        // Inflating with a parent appends, so the last child is the view just added.
        val frameLayoutMyFloatingLetterLayout = keyboardLayout.getChildAt(keyboardLayout.childCount - 1) as FrameLayout
        frameLayoutMyFloatingLetterLayout.also {
            it.setOnDragListener(dragListener)
            it.id = View.generateViewId()
            it.tag = keyboardChildTag
        }
        (frameLayoutMyFloatingLetterLayout.layoutParams as FlexboxLayout.LayoutParams).apply {
            width = letterSize
            height = letterSize
            setMargins(letterMargin, 0, 0, letterMargin)
        }
        val paintedViewForLetter = frameLayoutMyFloatingLetterLayout.getChildAt(0) as TextView
        paintedViewForLetter.id = View.generateViewId()
        paintedViewForLetter.updateLayoutParams<FrameLayout.LayoutParams> {
            width = letterSize
            height = letterSize
        }
        paintedViewForLetter.also {
            it.setOnTouchListener(touchListener)
            it.text = letter.toString()
            it.id = View.generateViewId()
        }
    }

    /**
     * A disabled key is a bare TextView with no wrapper and no listeners.
     */
    private fun addDisabledKeyboardLetterView(letter: Char, letterSize: Int) {
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_letter, keyboardLayout)
        val floatingLetterLayout = keyboardLayout.getChildAt(keyboardLayout.childCount - 1) as TextView
        floatingLetterLayout.text = letter.toString()
        floatingLetterLayout.updateLayoutParams<FlexboxLayout.LayoutParams> {
            width = letterSize
            height = letterSize
        }
        floatingLetterLayout.isEnabled = false
    }

    /**
     * Passed to getDragListener as the drop handler. Drops on keyboard keys are ignored. A drag
     * from a key copies its letter into the target slot. A drag between two slots in the row is
     * handed to dragViews. After any handled drop, updateLayout re-evaluates whether checking is
     * allowed.
     */
    internal fun dragDropLetterDragViews(
        viewBeingDragged: View,
        dragResultLayout: ViewGroup,
        viewLayoutParams: ((View) -> ViewGroup.LayoutParams)?
    ) {
        val dragResultLayoutParent = dragResultLayout.parent as ViewGroup
        if (dragResultLayoutParent.id == keyboardLayout.id) return

        val viewBeingDraggedParent = viewBeingDragged.parent as ViewGroup
        if (viewBeingDraggedParent.tag == keyboardChildTag) {
            dragContentAddNewView(dragResultLayout, viewBeingDragged)
        } else if ((dragResultLayout.parent as ViewGroup).id == destinationLayout.id &&
            (viewBeingDraggedParent.parent as ViewGroup).id == destinationLayout.id
        ) {
            dragViews(viewBeingDragged, dragResultLayout, viewLayoutParams)
        }
        updateLayout()
    }

    @Suppress("ExplicitItLambdaParameter")
    private fun dragContentAddNewView(dragResultLayout: ViewGroup, viewBeingDragged: View) {
        // Clearing first keeps at most one letter per slot, so a drop on a filled slot replaces
        // its letter; getAnswer counts only slots with exactly one child.
        dragResultLayout.removeAllViews()
        LinearLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_letter, dragResultLayout)
        val derivedAnswerText = dragResultLayout.getChildAt(dragResultLayout.childCount - 1) as TextView
        derivedAnswerText.also {
            it.id = View.generateViewId()
            it.text = (viewBeingDragged as TextView).text
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                width = letterViewSize
                height = letterViewSize
                // No margins, because the slot already carries the spacing.
                setMargins(0, 0, 0, 0)
            }
            it.isEnabled = true
            // The copied letter gets the touch listener so it can later be dragged between slots.
            it.setOnTouchListener(touchListener)
        }
    }

    /**
     * Banner width spans the tiles it replaces: n*(size + margin) - margin, e.g. 3 letters of 40
     * px with 4 px margins gives 128 px, with a minimum width as floor. n is the character count
     * of the joined word.
     */
    private fun addCorrectAnswerText(correctAnswerWord: String) {
        destinationLayout.removeAllViews()
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_letter, destinationLayout)
        val correctAnswerText = destinationLayout.getChildAt(destinationLayout.childCount - 1) as TextView
        correctAnswerText.updateLayoutParams<FlexboxLayout.LayoutParams> {
            width = correctAnswerWord.length * (letterViewSize + letterMargin) - letterMargin
            minWidth = resources.getDimensionPixelSize(R.dimen.consumer_kit_text_width)
            height = letterViewSize
        }

        correctAnswerText.also {
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            it.setPadding(resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs), 0, 0, 0)
            it.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_green)
            it.setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_dark_color))
            it.text = correctAnswerWord
        }
    }

    @Suppress("MagicNumber")
    private fun addWrongAnswerText(correctAnswerWord: String) {
        // Added to parentLayout rather than the slot row, so the slots stay in place for per-slot
        // colouring.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_letter, parentLayout)
        val wrongAnswerText = parentLayout.getChildAt(parentLayout.childCount - 1) as TextView
        wrongAnswerText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = correctAnswerWord.length * (letterViewSize + letterMargin) - letterMargin
            height = letterViewSize
        }
        wrongAnswerText.also {
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            it.setPadding(resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs), 0, 0, 0)
            it.setBackgroundResource(R.drawable.consumer_kit_shape_rectangle_corner_yellow)
            it.setTextColor(ContextCompat.getColor(context, R.color.consumer_kit_dark_color))
            it.text = correctAnswerWord
        }
        // The cloned constraints pin the banner start-aligned with the slot row and just above its
        // top, then are applied back to parentLayout.
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)
        constraintSet.connect(
            wrongAnswerText.id,
            ConstraintSet.START,
            destinationLayout.id,
            ConstraintSet.START
        )
        constraintSet.connect(
            wrongAnswerText.id,
            ConstraintSet.BOTTOM,
            destinationLayout.id,
            ConstraintSet.TOP,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs)
        )
        constraintSet.applyTo(parentLayout)
        // Puts a warning icon at the banner's start.
        interactiveSlideHelper.addResultImageOnStartCenter(
            wrongAnswerText,
            R.drawable.consumer_kit_ic_warning,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4))
    }

    /**
     * Runs only when every slot is filled, because getAnswer skips empty slots and would otherwise
     * misalign answer indexes with slot indexes. Fixed letters always match and turn green;
     * dropped letters get a fresh blue tile tinted green or red.
     */
    private fun setAnswerFeedback(answer: List<String>, lowerCasedCorrectCombination: List<String>) {
        if (answer.size != lowerCasedCorrectCombination.size) return
        val greenColor = ContextCompat.getColor(context, R.color.consumer_kit_green)
        val redColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_red)
        val consumerKitDarkColor = ContextCompat.getColor(context, R.color.consumer_kit_dark_color)

        destinationLayout.executeToViewGroupChildren { it }
            .forEachIndexed { index, view ->
                val equals = answer[index] == lowerCasedCorrectCombination[index]
                when (view) {
                    is TextView -> {
                        view.setTextColor(consumerKitDarkColor)
                        val color = if (equals) greenColor else redColor
                        view.background?.applyColorFilterIn(color)
                    }
                    is ViewGroup -> {
                        if (view.childCount == 1 && view.getChildAt(0) is TextView) {
                            val droppedLetter = view.getChildAt(0) as TextView
                            droppedLetter.setTextColor(consumerKitDarkColor)
                            val color = if (equals) greenColor else redColor
                            droppedLetter.setBackgroundCompat(R.drawable.consumer_kit_shape_rectangle_corner_blue)
                            droppedLetter.background?.applyColorFilterIn(color)
                        }
                    }
                }
            }
    }

    @Suppress("MagicNumber")
    internal fun calculateKeyLetterSize(view: View, keyboard: Keyboard): Int {
        return min(
            (view.width - keyboard.maxLettersHorizontal * letterMargin) / keyboard.maxLettersHorizontal,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_draggable_max_size))
    }

    /**
     * Counts fixed letters and filled slots; checking is allowed only when they cover every child,
     * i.e. no empty slot is left. E.g. 4 children with 1 fixed, 2 filled and 1 empty gives 3 ≠ 4,
     * so checking stays blocked.
     */
    private fun updateLayout() {
        var linearLayoutCount = 0
        var fixedLetterCount = 0
        repeat(destinationLayout.childCount) {
            val childAt = destinationLayout.getChildAt(it)
            if (childAt is LinearLayout) {
                if (childAt.childCount > 0) {
                    linearLayoutCount++
                }
            } else {
                fixedLetterCount++
            }
        }
        if (fixedLetterCount + linearLayoutCount == destinationLayout.childCount) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }
    }
}
