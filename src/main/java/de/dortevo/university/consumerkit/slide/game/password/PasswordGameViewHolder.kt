/*
 * Runs a letter-guessing slide: the player taps keys on an on-screen keyboard, each new letter
 * reveals its matching places in the hidden word, and each letter not in the word pops one
 * balloon. bindSlide shows one balloon per configured try, sets the hint, builds the keyboard once
 * its width is known and draws one empty slot per letter. Every tap goes through onLetterClick,
 * which records the letter in userInputChars and redraws the password from that list. The game
 * ends when the word is fully revealed (bindPassword) or when the last balloon is gone
 * (onWrongAnswer into bindPasswordEnd). In both cases gameOver covers the keyboard and may
 * schedule the next slide, and onDestroy stops animations, sound and the pending callback.
 */
package de.dortevo.university.consumerkit.slide.game.password

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.OnAnswerCheckedListener
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.Keyboard
import de.dortevo.university.consumerkit.util.AnimatorListenerAbstract
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.getRawResourceUri
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.removeAnimatorAndListeners
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.PasswordGameAnswerValidation
import java.util.Date

/**
 * Construction inflates the game layout into parentLayout right away, so every view field below is
 * set before any bind or listener call is made.
 */
class PasswordGameViewHolder(private val parentLayout: ConstraintLayout, private val content: PasswordGameContent) : BaseViewHolder<PasswordGameContent, String>, ShowAnswerSlide, NextSlide {

    private val context: Context = parentLayout.context
    private val resources = context.resources

    /**
     * Gets its check-answer state listener in setSlideActionsListener and is told about the
     * player's first action from onLetterClick on every accepted tap.
     */
    override val interactiveSlideHelper = InteractiveSlideHelper()

    /**
     * Keyed by view id, it holds the balloon and star views whose property animations were
     * started, so onDestroy can stop them; starting a second animation on the same view overwrites
     * its entry.
     */
    private val mapOfViewsAnimating by lazy {
        mutableMapOf<Int, View>()
    }

    private val audioPlayer by lazy {
        SlideAudioPlayerImpl(context)
    }

    /**
     * Holds each distinct letter the player has entered, in tap order; onLetterClick refuses
     * duplicates, so every char appears at most once. These are compared against lowercased
     * password chars.
     */
    private val userInputChars by lazy {
        mutableListOf<Char>()
    }

    private val keyboard by lazy {
        // Supplies the letter rows, the widest row length (maxLettersHorizontal) and the map from
        // a base letter to its variant letters, for the configured language.
        Keyboard(Configuration.language.name)
    }

    /**
     * Handler that schedules the move to the next slide once the game is over
     */
    private val handler by lazy {
        Handler()
    }
    /**
     * Set through setSlideActionsListener; answerChecked is called when the word is completed in
     * bindPassword or when the balloons run out in onWrongAnswer.
     */
    private var onAnswerCheckedListener: OnAnswerCheckedListener? = null

    private var onNextListener: OnNextListener? = null

    /**
     * Rebuilt on every bindPassword call from the revealed letters in word order, keeping the
     * word's own case. Example: word "Haus" with input h, s gives "Hs". getAnswer validates this
     * string, and bindPasswordEnd does not change it.
     */
    private var answerPassword: String = ""
    /**
     * One visible balloon view per remaining try, in layout order; onWrongAnswer removes the last
     * one, and an empty list means the game is lost.
     */
    private val balloonList by lazy {
        mutableListOf<View>()
    }

    // Layout views
    private val passwordLayout: LinearLayout
    @VisibleForTesting
    internal val keyboardLayout: FlexboxLayout
    @VisibleForTesting
    internal val extendedKeyboardLayout: RelativeLayout
    private val hintTextView: TextView
    private val starImageView: ImageView
    @VisibleForTesting
    internal var expandedLetterView: LinearLayout? = null
    @VisibleForTesting
    internal var expandedLetterLongPressed: Boolean = false

    init {
        // Attaches the inflated layout to parentLayout, which is why the findViewById lookups that
        // follow can find the children.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_password_game, parentLayout)
        passwordLayout = parentLayout.findViewById(R.id.passwordLayout)
        keyboardLayout = parentLayout.findViewById(R.id.keyboardLayout)
        extendedKeyboardLayout = parentLayout.findViewById(R.id.extendedKeyboardLayout)
        hintTextView = parentLayout.findViewById(R.id.hintTextView)
        starImageView = parentLayout.findViewById(R.id.starImageView)
    }

    /**
     * Delegates all checks of the slide content to PasswordGameContentValidation.
     */
    override fun isContentValidationBroken(): Boolean = PasswordGameContentValidation(content).isValidationBroken()

    override fun bindSlide() {
        // The layout provides ten balloon ids, and numberOfTries picks how many of them from the
        // front are shown. Example: 3 tries makes balloon1 to balloon3 visible, and the first miss
        // pops balloon3.
        val balloons = arrayOf(
                R.id.balloon1,
                R.id.balloon2,
                R.id.balloon3,
                R.id.balloon4,
                R.id.balloon5,
                R.id.balloon6,
                R.id.balloon7,
                R.id.balloon8,
                R.id.balloon9,
                R.id.balloon10)
        val tries = content.gameProperties.numberOfTries
        if (tries > 0) {
            for (i in 0 until tries) {
                val balloonView = parentLayout.findViewById<View>(balloons[i])
                balloonView.visibility = View.VISIBLE
                balloonList.add(balloonView)
            }
        }
        hintTextView.text = content.hint
        bindKeyboardLayout(keyboard)
        // With empty input every position is drawn as an empty slot.
        bindPassword(emptyList(), content.word)
    }

    /**
     * Reveals the whole word against the current input, without sound or answerChecked, then runs
     * gameOver so the keyboard is blocked.
     */
    override fun showAnswerResults() = bindPasswordEnd(userInputChars, content.word)

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        this.onAnswerCheckedListener = actions.slideAnsweredCheckedListener
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun setNextListener(listener: OnNextListener) {
        onNextListener = listener
    }

    /**
     * The score comes from PasswordGameAnswerValidation comparing the word with answerPassword. A
     * partly guessed word gives a shorter string, because only revealed letters are in it.
     */
    override fun getAnswer(): Answer<String> = PasswordGameAnswerValidation(content.word, answerPassword).run {
        Answer(content.slideId, answerPassword, Date(), isAnswerValid(), answerScore())
    }

    /**
     * Redraws the row from scratch on every call. Each position shows its letter if the lowercased
     * letter is in userInput, otherwise an empty slot, so one tap reveals every occurrence.
     * Example: word "Anna" with input ['n'] gives slot, n, n, slot, then answerPassword "nn" and 2
     * of 4 correct.
     */
    private fun bindPassword(userInput: List<Char>, password: String) {
        passwordLayout.removeAllViews()
        answerPassword = ""
        var correctCountLetters = 0
        password.forEachIndexed { _, passwordChar ->
            (checkUserInputForLetter(userInput, passwordChar)?.let {
                correctCountLetters++
                answerPassword += it
                passwordLetterView(it)
            } ?: passwordLetterViewEmpty()
                    ).let(passwordLayout::addView)
        }
        // The tap that reveals the last hidden position wins. The correct icon goes in at index 0,
        // left of the letters, then the success sound, the listener and gameOver follow.
        if (correctCountLetters == password.length) {
            passwordLayout.addView(passwordResultView(R.drawable.consumer_kit_ic_correct), 0)
            playCorrectSound()
            onAnswerCheckedListener?.answerChecked()
            gameOver()
        }
    }

    /**
     * Used at the end of the game. It shows every letter of the word, dark if the player found it
     * and grey if not, and puts the correct or wrong icon in front. answerPassword is left as it
     * was.
     */
    private fun bindPasswordEnd(userInput: List<Char>, password: String) {
        passwordLayout.removeAllViews()
        var correctCountLetters = 0
        password.forEachIndexed { _, passwordChar ->
            (checkUserInputForLetter(userInput, passwordChar)?.let {
                correctCountLetters++
                passwordLetterView(passwordChar)
            } ?: run { passwordLetterView(passwordChar, true) }
                    ).let(passwordLayout::addView)
        }
        val resultIcon = if (correctCountLetters == password.length) {
            R.drawable.consumer_kit_ic_correct
        } else {
            R.drawable.consumer_kit_ic_wrong
        }
        passwordLayout.addView(passwordResultView(resultIcon), 0)
        gameOver()
    }

    /*** Check if the Char from the password is contained in the user's input Chars
     *  @param passwordChar the Char from the password we request to be checked
     */
    private fun checkUserInputForLetter(userInput: List<Char>, passwordChar: Char): Char? {
        // Returns the password char rather than the matching input char, so a revealed letter
        // keeps the case it has in the word.
        val checkLetter = getKeyboardCharacterNormalized(passwordChar)
        userInput.find { checkLetter == it }?.let { return passwordChar }
        return null
    }

    /**
     * Uses the same lowercase normalization as checkUserInputForLetter, so a tap that reveals a
     * letter is never also counted as a miss.
     */
    private fun isUserInputLetterInWord(userInputLetter: Char, password: String): Boolean {
        for (i in password.indices) {
            if (userInputLetter == getKeyboardCharacterNormalized(password[i])) {
                return true
            }
        }
        return false
    }

    /*** Normalizes a Char of the password to the lowercase form used by the keyboard
     * @param passwordChar the Char for which we do check the result
     */
    private fun getKeyboardCharacterNormalized(passwordChar: Char): Char = passwordChar.run { toLowerCase() }

    /**
     * The placeholder for a hidden letter: a bar in the dark color with fixed dimension sizes and
     * equal small start and end margins.
     */
    private fun passwordLetterViewEmpty(): View = View(context)
            .apply {
                layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.consumer_kit_password_game_empty_letter_width),
                        resources.getDimensionPixelSize(R.dimen.consumer_kit_password_game_empty_letter_height)).apply {
                    resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxxs).let {
                        setMarginStart(it)
                        setMarginEnd(it)
                    }
                }
                ContextCompat.getColor(context, R.color.consumer_kit_dark_color).let {
                    setBackgroundColor(it)
                }
            }

    /**
     * Uses the same width as the empty slot, so revealed and hidden letters line up. The text size
     * is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a second time. Grey
     * marks letters the player did not find.
     */
    private fun passwordLetterView(letter: Char, isTextGrey: Boolean = false): View = TextView(context)
            .apply {
                layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.consumer_kit_password_game_empty_letter_width),
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                text = letter.toString()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.consumer_kit_password_game_text_size))
                gravity = Gravity.CENTER_HORIZONTAL
                val textColor = if (isTextGrey) R.color.consumer_kit_text_grey else R.color.consumer_kit_dark_color
                ContextCompat.getColor(context, textColor).let(::setTextColor)
            }

    /**
     * The icon fills the row height and is scaled down to fit inside it without cropping.
     */
    private fun passwordResultView(@DrawableRes icon: Int): View = ImageView(context)
            .apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(icon)
            }

    /**
     * Key size depends on keyboardLayout.width, which is not usable before layout. If the layout
     * is not done yet, the same build runs from a one-time global layout listener instead.
     */
    private fun bindKeyboardLayout(keyboard: Keyboard) {
        if (keyboardLayout.isLaidOut) {
            var letterSize: Int
            // Clearing both containers first keeps a rebuild from stacking duplicate keys and
            // popups; every popup lives in extendedKeyboardLayout.
            keyboardLayout.removeAllViews()
            extendedKeyboardLayout.removeAllViews()
            val letters = keyboard.letters
            val specialLetters = keyboard.specialLetters
            // Calculate keyboardLayout key-size
            letterSize = calculateKeyLetterSize(keyboardLayout, keyboard)


            for (row in letters) {
                // The following variables hold data about the amount of special views to be added in each row
                var extraSidesAdd = 0
                var flagLeftHalf = false
                // A short row is centered with spacer views on both sides, and an odd gap adds a
                // half-key spacer to each side. Example: max 10, row of 7 gives extraSides 3,
                // flagLeftHalf true and extraSidesAdd 1, so each side gets 1.5 keys of space, 3 in
                // total.
                if (row.size < keyboard.maxLettersHorizontal) {
                    val extraSides = keyboard.maxLettersHorizontal - row.size
                    flagLeftHalf = extraSides % 2 != 0
                    extraSidesAdd = extraSides / 2
                }

                // These are the leading spacers; the same call after the letters adds the trailing
                // ones, so the row stays balanced.
                addKeyboardEmptyViews(letterSize, extraSidesAdd, flagLeftHalf)

                for (letter in row) {
                    // A letter with an entry in specialLetters gets a hidden popup of its variant
                    // letters, along with touch handling to choose one.
                    val specialExtendedLetters = specialLetters[letter]
                    val expandable = specialExtendedLetters != null
                    val letterView = addKeyboardLetterView(letter, expandable, letterSize)
                    if (expandable) {
                        var expandableLetterSize = calculateExpandedKeyLetterSize(letterSize)
                        val expandableLettersView = addKeyboardExpandableLettersView(specialExtendedLetters!!, expandableLetterSize, letterView)
                        // When a long-click handler returns false, the click still fires on
                        // release, so this flag check keeps the base letter from being entered
                        // after a long press was used to pick a variant.
                        letterView.setOnClickListener {
                            if (!expandedLetterLongPressed) {
                                onLetterClick(letterView, letter, expandable)
                            }
                        }
                        // Marks the long press and opens this key's popup, closing any other
                        // popup. Returning false leaves the click to the flag check above.
                        letterView.setOnLongClickListener {
                            expandedLetterLongPressed = true
                            expandLetterView(expandableLettersView)
                            false
                        }
                        // The touch listener runs before the view's own touch handling and returns
                        // false, so press state, long press and click still work. ACTION_DOWN
                        // resets the flag, MOVE highlights the variant at the event's x, and UP
                        // enters the highlighted variant and closes the popup before the click is
                        // ignored.
                        letterView.setOnTouchListener { _, motionEvent ->
                            when (motionEvent.action) {
                                MotionEvent.ACTION_DOWN -> expandedLetterLongPressed = false
                                MotionEvent.ACTION_MOVE -> {
                                    if (expandedLetterLongPressed) {
                                        selectExpandableLetterBasedOnCoordinates(motionEvent.x, expandableLettersView)
                                    }
                                }
                                MotionEvent.ACTION_UP -> {
                                    if (expandedLetterLongPressed) {
                                        pressSelectedExpandableLetter(expandedLetterView)
                                        expandLetterView()
                                    }
                                }
                            }
                            false
                        }
                    } else {
                        // A key without variants enters its letter on every click; onLetterClick
                        // then disables it.
                        letterView.setOnClickListener {
                            onLetterClick(letterView, letter, expandable)
                        }
                    }
                }

                // The following piece of code supports the correct positioning of the letters when a row has less letters than the maximum
                addKeyboardEmptyViews(letterSize, extraSidesAdd, flagLeftHalf)
            }
        } else {
            keyboardLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the build run only once. A later layout
                    // pass would otherwise rebuild the keys and enable the ones already pressed
                    // again.
                    keyboardLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    var letterSize: Int
                    keyboardLayout.removeAllViews()
                    extendedKeyboardLayout.removeAllViews()
                    val letters = keyboard.letters
                    val specialLetters = keyboard.specialLetters
                    // Calculate keyboardLayout key-size
                    letterSize = calculateKeyLetterSize(keyboardLayout, keyboard)


                    for (row in letters) {
                        // The following variables hold data about the amount of special views to be added in each row
                        var extraSidesAdd = 0
                        var flagLeftHalf = false
                        // Same centering as in the direct branch: an odd gap gives a half-key
                        // spacer on each side.
                        if (row.size < keyboard.maxLettersHorizontal) {
                            val extraSides = keyboard.maxLettersHorizontal - row.size
                            flagLeftHalf = extraSides % 2 != 0
                            extraSidesAdd = extraSides / 2
                        }

                        addKeyboardEmptyViews(letterSize, extraSidesAdd, flagLeftHalf)

                        for (letter in row) {
                            val specialExtendedLetters = specialLetters[letter]
                            val expandable = specialExtendedLetters != null
                            val letterView = addKeyboardLetterView(letter, expandable, letterSize)
                            if (expandable) {
                                var expandableLetterSize = calculateExpandedKeyLetterSize(letterSize)
                                val expandableLettersView = addKeyboardExpandableLettersView(specialExtendedLetters!!, expandableLetterSize, letterView)
                                // Same long-press gating as in the direct branch: the base letter
                                // counts only when no long press started.
                                letterView.setOnClickListener {
                                    if (!expandedLetterLongPressed) {
                                        onLetterClick(letterView, letter, expandable)
                                    }
                                }
                                letterView.setOnLongClickListener {
                                    expandedLetterLongPressed = true
                                    expandLetterView(expandableLettersView)
                                    false
                                }
                                // Same touch sequence: reset on down, highlight a variant on move,
                                // enter it and close the popup on up.
                                letterView.setOnTouchListener { _, motionEvent ->
                                    when (motionEvent.action) {
                                        MotionEvent.ACTION_DOWN -> expandedLetterLongPressed = false
                                        MotionEvent.ACTION_MOVE -> {
                                            if (expandedLetterLongPressed) {
                                                selectExpandableLetterBasedOnCoordinates(motionEvent.x, expandableLettersView)
                                            }
                                        }
                                        MotionEvent.ACTION_UP -> {
                                            if (expandedLetterLongPressed) {
                                                pressSelectedExpandableLetter(expandedLetterView)
                                                expandLetterView()
                                            }
                                        }
                                    }
                                    false
                                }
                            } else {
                                letterView.setOnClickListener {
                                    onLetterClick(letterView, letter, expandable)
                                }
                            }
                        }

                        // The following piece of code supports the correct positioning of the letters when a row has less letters than the maximum
                        addKeyboardEmptyViews(letterSize, extraSidesAdd, flagLeftHalf)
                    }
                }
            })
        }
    }

    @VisibleForTesting
    internal fun addKeyboardEmptyViews(letterSize: Int, extraSidesAdd: Int, flagLeftHalf: Boolean) {
        if (flagLeftHalf) {
            addKeyboardSingleEmptyView(letterSize / 2, letterSize)
        }
        for (i in 0 until extraSidesAdd) {
            addKeyboardSingleEmptyView(letterSize, letterSize)
        }
    }

    /**
     * The spacer is a plain View with no listeners, sized through FlexboxLayout params, and is
     * appended to keyboardLayout.
     */
    private fun addKeyboardSingleEmptyView(width: Int, height: Int) {
        View(context).apply {
            layoutParams = FlexboxLayout.LayoutParams(0, 0).apply {
                this.width = width
                this.height = height
            }
        }.also(keyboardLayout::addView)
    }

    /**
     * Inflating with keyboardLayout as root attaches the new key as its last child, which is why
     * it is fetched at childCount - 1. Expandable keys get a separate background selector, and
     * keys are square at letterSize.
     */
    @VisibleForTesting
    internal fun addKeyboardLetterView(letter: Char, expandable: Boolean, letterSize: Int): TextView {
        FlexboxLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_letter, keyboardLayout)
        return (keyboardLayout.getChildAt(keyboardLayout.childCount - 1) as TextView).apply {
            text = letter.toString()
            background = if (expandable)
                ContextCompat.getDrawable(context, R.drawable.consumer_kit_selector_background_letter_expand)
            else
                ContextCompat.getDrawable(context, R.drawable.consumer_kit_selector_background_letter)
            layoutParams = (layoutParams as FlexboxLayout.LayoutParams).apply {
                this.width = letterSize
                this.height = letterSize
            }
            isEnabled = true
        }
    }

    /**
     * Inflates into [extendedKeyboardLayout] a LinearLayout that holds a TextView for each expandable letter.
     * Returns the hidden LinearLayout
     */
    @VisibleForTesting
    internal fun addKeyboardExpandableLettersView(specialExtendedLetters: Array<Char>, letterSize: Int, letterView: View): LinearLayout {
        // Each call appends a new popup LinearLayout to extendedKeyboardLayout and fetches it as
        // the last child.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_expanded, extendedKeyboardLayout)
        val linearLayout = (extendedKeyboardLayout.getChildAt(extendedKeyboardLayout.childCount - 1) as LinearLayout)
        specialExtendedLetters.forEach { specialLetter ->
            if (linearLayout.childCount != 0)
                // A delimiter goes between letters but never before the first, so children
                // alternate letter, delimiter, letter with letters at even indices. That is why
                // the select, press and reset loops step by 2. Example: 3 variants give 5
                // children, with letters at 0, 2 and 4.
                ConstraintLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_expanded_letter_delimiter, linearLayout)
            ConstraintLayout.inflate(context, R.layout.consumer_kit_layout_keyboard_expanded_letter, linearLayout)
            (linearLayout.getChildAt(linearLayout.childCount - 1) as TextView).apply {
                text = specialLetter.toString()
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = letterSize
                    height = letterSize
                }
                isEnabled = true
                // Tapping a variant enters it directly. Passing expandable false makes
                // onLetterClick disable that variant view.
                setOnClickListener {
                    onLetterClick(this, specialLetter, false)
                }
            }
        }

        // Post[runnable] used to initialise an operation after the initial rendering was completed to get the correct width and x position of the [letterView]
        letterView.post {
            // Width of the expanded letters layout. It is gone, so layout does not measure it.
            linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // The popup is GONE, so layout never measured it; the explicit UNSPECIFIED measure
            // just above gives its natural width.
            val extendedLettersWidth = linearLayout.measuredWidth

            // This runnable makes sure that the displayed TextViews inside the expanded layout do not go over the Keyboard border
            var xOffset = keyboardLayout.left + letterView.left
            // The popup would start at the key's left edge but is shifted left if it would pass
            // the keyboard's right edge. Example: keyboard left 20 and width 1000 give a border of
            // 1020; a key at 900 with a 250 wide popup would reach 1150, so xOffset becomes 770.
            val borderRight = keyboardLayout.left + keyboardLayout.measuredWidth
            if (xOffset + extendedLettersWidth > borderRight) {
                xOffset = borderRight - extendedLettersWidth
            }
            linearLayout.layoutParams = (linearLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The top margin places the popup above the key by one letterSize plus the
                // extended-keys offset dimension.
                setMargins(xOffset, keyboardLayout.top + letterView.top - letterSize - resources.getDimensionPixelSize(R.dimen.consumer_kit_keyboard_extended_keys_offset), 0, 0)
            }
        }

        // The expandable view-layout is set to Gone and returned
        return linearLayout.apply {
            // The popup stays hidden until a long press passes it to expandLetterView.
            visibility = View.GONE
        }
    }

    @VisibleForTesting
    internal fun selectExpandableLetterBasedOnCoordinates(x: Float, layout: LinearLayout) {
        // Returns at once for an empty popup. Each variant letter is selected only if it is
        // enabled and x lies within its horizontal span, and every other letter is deselected.
        val howMuchChildren = layout.childCount
        if (howMuchChildren == 0)
            return
        for (i in 0 until howMuchChildren step 2) {
            (layout.getChildAt(i) as TextView).run {
                isSelected = (isEnabled && (this.x <= x) && (this.x + this.measuredWidth >= x))
            }
        }
    }

    @VisibleForTesting
    internal fun pressSelectedExpandableLetter(layout: LinearLayout?) {
        // A null popup counts as having no children. Every selected variant is entered using the
        // first char of its text, with expandable false, so that variant is disabled afterwards.
        val howMuchChildren = layout?.childCount ?: 0
        if (howMuchChildren == 0)
            return
        for (i in 0 until howMuchChildren step 2) {
            (layout?.getChildAt(i) as TextView).apply {
                if (isSelected)
                    onLetterClick(this, this.text.first(), false)
            }
        }
    }

    @VisibleForTesting
    internal fun onLetterClick(view: TextView, letter: Char, expandable: Boolean) {
        // A letter entered before is ignored entirely, so a repeated tap costs no balloon and does
        // not redraw.
        if (userInputChars.contains(letter))
            return
        userInputChars.add(letter)
        // The redraw comes before the miss check, so a winning tap ends the game through
        // bindPassword; a winning letter is always in the word, so no balloon pops.
        bindPassword(userInputChars, content.word)
        interactiveSlideHelper.invokeUserFirstAction()
        if (!isUserInputLetterInWord(letter, content.word))
            onWrongAnswer()
        // Keys that have variants stay enabled, so their popup can still be opened after the base
        // letter was entered.
        if (!expandable)
            view.isEnabled = false
    }

    private fun playCorrectSound() {
        audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_success)).play()
    }

    /**
     * Plays the pop sound and flies away the last balloon. When none are left it reveals the word
     * with bindPasswordEnd, which also runs gameOver, drops the star and reports the answer as
     * checked.
     */
    private fun onWrongAnswer() {
        audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_pop_balloon)).play()
        balloonList.lastOrNull()?.run {
            removeBalloonAnimation(this)
        }
        if (!balloonList.isEmpty())
            balloonList.removeAt(balloonList.lastIndex)
        // With numberOfTries 0 the list starts empty, so the first miss ends the game at once.
        // With 3 tries the third miss does.
        if (balloonList.size == 0) {
            bindPasswordEnd(userInputChars, content.word)
            removeStarAnimation(starImageView)
            onAnswerCheckedListener?.answerChecked()
        }

    }

    /**
     * An empty clickable and focusable View is added on top, so touches on the keyboard area reach
     * it and not the keys.
     */
    private fun gameOver() {
        //Take away the interaction by placing a View on top of the keyboard.
        val keyboardOverlayView = View(context)
        keyboardOverlayView.id = View.generateViewId()
        keyboardOverlayView.isClickable = true
        keyboardOverlayView.isFocusable = true
        parentLayout.addView(keyboardOverlayView)
        ConstraintSet().apply {
            // Cloning after addView puts the overlay's new id into the set. Pinning all four edges
            // to keyboardLayout with MATCH_CONSTRAINT makes the overlay exactly cover the
            // keyboard.
            clone(parentLayout)
            constrainWidth(keyboardOverlayView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(keyboardOverlayView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(keyboardOverlayView.id, ConstraintSet.START, keyboardLayout.id, ConstraintSet.START)
            connect(keyboardOverlayView.id, ConstraintSet.END, keyboardLayout.id, ConstraintSet.END)
            connect(keyboardOverlayView.id, ConstraintSet.TOP, keyboardLayout.id, ConstraintSet.TOP)
            connect(keyboardOverlayView.id, ConstraintSet.BOTTOM, keyboardLayout.id, ConstraintSet.BOTTOM)
        }.applyTo(parentLayout)

        if (onNextListener != null) {
            // The next slide is scheduled only if a listener is set right now, after a delay from
            // an integer resource. The lambda reads the listener again, so nulling it in onDestroy
            // also stops the move.
            handler.postAtTime({ onNextListener?.onNextSlide() }, SystemClock.uptimeMillis() + getIntegerLong(context, R.integer.consumer_kit_game_next_slide_normal))
        }
    }

    /**
     * The balloon fades out while rising 1.5 times its height and doubling in size. The listener
     * removes itself on end or cancel, and the view is tracked for onDestroy.
     */
    private fun removeBalloonAnimation(balloonView: View) {
        mapOfViewsAnimating[balloonView.id] = balloonView
        balloonView
                .animate()
                .alpha(0f)
                .translationYBy(-1.5f * balloonView.height)
                .rotation(0f)
                .scaleX(2f)
                .scaleY(2f)
                .setDuration(getIntegerLong(context, R.integer.consumer_kit_game_balloon_duration))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeAllListeners()
                    }
                })
                .start()
    }

    /**
     * The star fades out while dropping 3.5 times its height, using the same duration resource as
     * the balloons.
     */
    private fun removeStarAnimation(starView: View) {
        mapOfViewsAnimating[starView.id] = starView
        starView
                .animate()
                .alpha(0f)
                .translationYBy(3.5f * starView.height)
                .setDuration(getIntegerLong(context, R.integer.consumer_kit_game_balloon_duration))
                .setListener(object : AnimatorListenerAbstract() {
                    override fun onAnimationCancel(animation: Animator) {
                        animation.removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeAllListeners()
                    }
                })
                .start()
    }

    @VisibleForTesting
    internal fun calculateKeyLetterSize(view: View, keyboard: Keyboard): Int {
        // One spacing dimension is set aside per key and the rest is split evenly, with integer
        // division rounding down. Example: width 1080, spacing 8 and 10 keys give (1080 - 80) / 10
        // = 100.
        return (view.width - resources.getDimensionPixelSize(R.dimen.consumer_kit_code_4) * keyboard.maxLettersHorizontal) / keyboard.maxLettersHorizontal
    }

    /*** Reset the current expanded LetterView and expand the newly passed(if not null)
     * @param expandableLetterView the LinearLayout that contains the letters that need to be expanded
     */
    @VisibleForTesting
    internal fun expandLetterView(expandableLetterView: LinearLayout? = null) {
        // First closes the open popup by deselecting its letters at the even indices, hiding it
        // and clearing the field, then shows the given one. Calling it with no argument, as on
        // ACTION_UP, only closes.
        expandedLetterView?.run {
            for (i in 0 until childCount step 2) {
                (getChildAt(i) as TextView).isSelected = false
            }
            visibility = View.GONE
            expandedLetterView = null
        }
        expandableLetterView?.run {
            visibility = View.VISIBLE
            expandedLetterView = this
        }
    }

    /**
     * Calculate the Expanded Letter size so that it doesn't towers over the default key-size
     */
    @VisibleForTesting
    internal fun calculateExpandedKeyLetterSize(letterSize: Int): Int = (letterSize * expandedKeySizeRatio).toInt()

    /**
     * On destroy it stops tracked animations, clears the input, releases the audio player, drops
     * pending next-slide callbacks and forgets the next listener.
     */
    override fun getSlideLifecycleListener(): SlideLifecycleListener
        = object : SlideLifecycleListener {
            override fun onDestroy() {
                mapOfViewsAnimating.onEach {
                    it.value.removeAnimatorAndListeners()
                }.also { mapOfViewsAnimating.clear() }
                userInputChars.clear()
                audioPlayer.release()
                handler.removeCallbacksAndMessages(null)
                onNextListener = null
            }
        }

    /**
     * Returns false, so the parent does not play result audio; this slide plays its own success
     * and pop sounds.
     */
    override fun canParentPlayResultAudio(): Boolean = false

    companion object {
        /**
         * A ratio of 1.0 makes variant keys the same size as regular keys;
         * calculateExpandedKeyLetterSize multiplies and truncates to Int.
         */
        const val expandedKeySizeRatio = 1.0f
    }

}
