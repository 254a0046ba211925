/*
 * Runs a fill-in-the-blank spelling slide. A sentence containing a "$1" placeholder is shown with
 * the placeholder replaced by a run of '#' characters coloured white. An edit text is then moved
 * over that run with a ConstraintSet once the sentence has a text layout. bindSlide must run
 * first, because it fills correctAnswers, and both the field width and getAnswer depend on that
 * list. showAnswerResults reuses getAnswer to lock the field and mark it right or wrong. The
 * lifecycle listener hides the keyboard on pause, and on destroy it also detaches the text
 * watcher.
 */
package de.dortevo.university.consumerkit.slide.spelltype

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.dragdrop.missingwords.TextSizeHelper
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.hideSoftKeyboard
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import java.util.Date
import java.util.regex.Pattern
import kotlin.math.floor
import kotlin.math.max

class SpellTypeViewHolder(
    parentLayout: ConstraintLayout,
    private val content: SpellTypeContent
) : BaseViewHolder<SpellTypeContent, Boolean>,
    ShowAnswerSlide {

    private val context: Context = parentLayout.context
    private val resources: Resources = context.resources
    /**
     * Filled in bindSlide with the variations first and then the main answer. Each extra call to
     * bindSlide appends them again; duplicates do not change the contains check in getAnswer.
     */
    private val correctAnswers: MutableList<String> = mutableListOf()
    private val imageViewStart: ImageView

    private val questionTextView: TextView
    private val feedbackTextView: TextView
    private val warningImageView: ImageView
    private val sentenceTextView: TextView
    private val editText: AppCompatEditText
    private val sentenceBarrier: Barrier
    private val scrollView: ScrollView

    init {
        View.inflate(context, R.layout.consumer_kit_spell_type, parentLayout)

        imageViewStart = parentLayout.findViewById(R.id.imageViewStart)

        questionTextView = parentLayout.findViewById(R.id.questionTextView)
        feedbackTextView = parentLayout.findViewById(R.id.feedbackTextView)
        warningImageView = parentLayout.findViewById(R.id.warningImageView)
        sentenceTextView = parentLayout.findViewById(R.id.sentenceTextView)
        editText = parentLayout.findViewById(R.id.editText)
        sentenceBarrier = parentLayout.findViewById(R.id.sentenceBarrier)

        scrollView = parentLayout.findViewById(R.id.scrollView)
    }

    /**
     * Lazy so it is only built on first use in bindSentence, after init has assigned
     * sentenceTextView.
     */
    private val textSizeHelper by lazy { TextSizeHelper(sentenceTextView) }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Reports a user action on every change that leaves the field non-empty. Clearing the
            // field reports nothing.
            if ((editText.text?.length ?: 0) > 0) {
                interactiveSlideHelper.invokeUserFirstAction()
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            override fun onSlidePause() {
                closeKeyboard()
            }

            override fun onDestroy() {
                closeKeyboard()
                // Detaching the watcher stops later text changes from reaching
                // interactiveSlideHelper after destruction.
                editText.removeTextChangedListener(textWatcher)
                editText.clearFocus()
            }

        }

    override fun getAnswer(): Answer<Boolean> {
            // Only surrounding whitespace is ignored. The comparison is exact and case-sensitive,
            // so "Haus" does not match "haus".
            val userAnswer = editText.text?.toString()?.trim() ?: ""
            val isCorrect = correctAnswers.contains(userAnswer)
            // The answer payload is the correctness flag itself, not the typed text.
            return Answer(
                slideId = content.slideId,
                answer = isCorrect,
                answeredAt = Date(),
                isCorrect = isCorrect
            )
        }

    override fun isContentValidationBroken(): Boolean =
        SpellTypeContentValidator(content).isValidationBroken()

    override fun showAnswerResults() {
        editText.isEnabled = false
        editText.isClickable = false
        editText.isCursorVisible = false

        // Correctness is recomputed from the current field text rather than stored.
        if (getAnswer().isCorrect) {
            addResultImageOnEndCenterInside(editText, R.drawable.consumer_kit_ic_correct)
            editText.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.consumer_kit_green)
        } else {
            addResultImageOnEndCenterInside(editText, R.drawable.consumer_kit_ic_wrong)
            editText.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.consumer_kit_dark_red)
            warningImageView.visibility = View.VISIBLE
            feedbackTextView.visibility = View.VISIBLE
            // Shows the untrimmed sentence with every "$1" replaced by the main answer, even when
            // a variation was expected.
            feedbackTextView.text = content.sentence.replace("$1", content.answer, false)
        }
    }

    override val interactiveSlideHelper: InteractiveSlideHelper = InteractiveSlideHelper()

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.checkAnswerStateListener = actions.checkAnswerStateListener
    }

    override fun bindSlide() {
        val image = content.image
        // The image appears only when the layout property is exactly "WITH_IMAGE" and an image
        // exists; otherwise it takes no space.
        if (content.properties.layout == "WITH_IMAGE" && image != null) {
            imageViewStart.visibility = View.VISIBLE
            Image.loadTo(image, imageViewStart)
        } else {
            imageViewStart.visibility = View.GONE
        }

        correctAnswers.addAll(content.correctVariations)
        correctAnswers.add(content.answer)

        questionTextView.text = content.question

        // bindSentence must follow the correctAnswers setup above, since the masked width is
        // computed from those answers.
        bindEditText()
        bindSentence()
        setListeners()
    }

    private fun bindEditText() {
        editText.backgroundTintList =
            ContextCompat.getColorStateList(context, R.color.consumer_kit_primary_color)
        editText.visibility = View.VISIBLE
        editText.isFocusable = true
        // Posting delays clearFocus until the queued message runs, after focus may have been given
        // during view setup.
        editText.post {
            // Drop any initial focus once the view has been posted
            editText.clearFocus()
        }
    }

    private fun bindSentence() {
        val answerImageWidth = ContextCompat.getDrawable(
            context,
            R.drawable.consumer_kit_ic_correct
        )!!.intrinsicWidth
        // Adds the result icon's width so the icon placed at the field's end in showAnswerResults
        // fits inside the masked gap.
        val missingWordWidth = getMaxMissingWordWidth(correctAnswers) + answerImageWidth
        val maskedHiddenWordForDisplay = getMaskedHiddenWord(missingWordWidth)
        // String.replace substitutes every "$1", but only the last masked run is located and
        // covered below.
        val sentenceString = content.sentence.trim().replace("$1", maskedHiddenWordForDisplay, false)
        val missingWordLocation = getMissingLocationInString(
            sentenceString,
            maskedHiddenWordForDisplay
        )
        val spanString = getSpannedSentence(sentenceString, missingWordLocation)

        sentenceTextView.text = spanString

        // Positioning needs sentenceTextView.layout. If the view is not laid out yet, the listener
        // waits for one layout pass and then removes itself.
        if (sentenceTextView.isLaidOut) {
            positionEditText(missingWordLocation, missingWordWidth)
        } else {
            sentenceTextView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    sentenceTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    positionEditText(missingWordLocation, missingWordWidth)
                }
            })
        }
    }

    private fun getMaxMissingWordWidth(correctAnswers: List<String>): Int {
        // Starts from a minimum width and widens to the widest answer plus padding on both sides.
        // For example, a minimum of 100, padding of 16 and a 120px answer give 136.
        var minWidth = resources.getDimensionPixelSize(R.dimen.consumer_kit_drag_drop_word_size)
        val padding =
            resources.getDimensionPixelSize(R.dimen.consumer_kit_code_8) * 2
        (correctAnswers).forEach { answer ->
            minWidth = max(minWidth, textSizeHelper.getTextSize(answer) + padding)
        }

        return minWidth
    }

    // Builds a run of '#' characters roughly as wide as the missing word, used to mask it in the sentence.
    private fun getMaskedHiddenWord(missingWordWidth: Int): String {
        // Example: a width of 105 with a 12px '#' gives 8.75, which yields eight hashes plus one
        // more '#' because the fraction exceeds 0.5. A width of 100 gives 8.33, which yields eight
        // hashes plus a space.
        val widthDouble = missingWordWidth.toDouble() / textSizeHelper.getTextSize("#")
        val spaceCharacter = if (widthDouble - widthDouble.toInt() > 0.5) {
            "#"
        } else {
            " "
        }
        val numOfHash = floor(widthDouble).toInt()
        return "#".repeat(numOfHash) + spaceCharacter
    }

    // Get the position of the missing word in the sentence displayed to the user.
    private fun getMissingLocationInString(
        sentenceString: String,
        maskedMissingWord: String
    ): Pair<Int, Int> {
        var missingWordLocation = Pair(0, 0)
        // The mask holds only '#' and possibly a trailing space, which the regex treats literally.
        // The loop keeps the last match, and with no match the result stays (0, 0).
        val matcher = Pattern.compile(maskedMissingWord).matcher(sentenceString)
        while (matcher.find()) {
            missingWordLocation = Pair(matcher.start(), matcher.end())
        }
        return missingWordLocation
    }

    private fun getSpannedSentence(
        sentenceString: String,
        missingWordLocation: Pair<Int, Int>
    ): SpannableString {
        val spanString = SpannableString(sentenceString)
        // Colours only the masked run; a (0, 0) location yields an empty span.
        spanString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.consumer_kit_white
                )
            ),
            missingWordLocation.first,
            missingWordLocation.second,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        return spanString
    }

    private fun positionEditText(missingWordLocation: Pair<Int, Int>, missingWordWidth: Int) {
        // Without a text layout there are no offsets to measure, so positioning is skipped.
        val sentenceTextViewLayout = sentenceTextView.layout ?: return
        val startOffset = missingWordLocation.first
        val endOffset = missingWordLocation.second

        val sentenceLayout = sentenceTextView.parent as ConstraintLayout
        // The Y value is the top of the line holding the masked run, in the text view's own
        // coordinates including its top padding.
        val editTextContainerY =
            sentenceTextViewLayout.getLineTop(sentenceTextViewLayout.getLineForOffset(startOffset)) + sentenceTextView.paddingTop
        // The horizontal start of the run becomes the start margin from the sentence's start edge.
        val start = sentenceTextViewLayout.getPrimaryHorizontal(startOffset)
        val sentenceString = sentenceTextView.text.toString()

        val startCharBound = Rect()
        sentenceTextView.paint.getTextBounds(
            sentenceString,
            startOffset,
            endOffset,
            startCharBound
        )

        editText.layoutParams = (editText.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = missingWordWidth
        }

        // Shifts the field so its vertical centre lines up with the text line's centre, lifted a
        // little further by the code_2 dimension.
        val translation = editText.height / 2 -
                sentenceTextView.lineHeight / 2 -
                resources.getDimensionPixelSize(R.dimen.consumer_kit_code_2)

        val layout = ConstraintSet().apply {
            clone(sentenceLayout)
            connect(
                editText.id,
                START,
                sentenceTextView.id,
                START,
                start.toInt()
            )

            // Converts the line's Y into an offset from the barrier by adding the sentence view's
            // top and subtracting the barrier's top.
            connect(
                editText.id,
                TOP,
                sentenceBarrier.id,
                BOTTOM,
                editTextContainerY - translation + sentenceTextView.top - sentenceBarrier.top
            )
        }
        // Applying the cloned set rewrites the constraints of every child in sentenceLayout, not
        // only the edit text.
        layout.applyTo(sentenceLayout)
    }

    private fun setListeners() {
        editText.addTextChangedListener(textWatcher)
        // Consumes only the Done action after hiding the keyboard; other actions return false so
        // they keep their default handling.
        editText.setOnEditorActionListener { _,
                                             actionId,
                                             _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    closeKeyboard()
                    true
                }
                else -> false
            }
        }

        // Lifting a finger anywhere on the scroll view hides the keyboard while the field has
        // focus. Returning false lets scrolling continue.
        scrollView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP && editText.hasFocus()) {
                closeKeyboard()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * The icon is as tall as one text line, centred between the view's top and bottom, and pinned
     * to its end edge. This lands it in the space reserved by bindSentence.
     */
    private fun addResultImageOnEndCenterInside(view: View, @DrawableRes iconResId: Int) {
        val parent = view.parent as ConstraintLayout
        val resultIcon = interactiveSlideHelper.addImageViewToParent(parent, iconResId)
        val layout = ConstraintSet().apply {
            clone(parent)
            constrainWidth(resultIcon.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(resultIcon.id, editText.lineHeight)
            connect(resultIcon.id, TOP, view.id, TOP)
            connect(resultIcon.id, BOTTOM, view.id, BOTTOM)
            connect(resultIcon.id, END, view.id, END, 0)
        }

        layout.applyTo(parent)
    }

    private fun closeKeyboard() {
        editText.hideSoftKeyboard()
    }
}
