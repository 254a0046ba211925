/*
 * Runs a hidden-object quiz slide, where the learner touches the image at the spot where they
 * think a target object is. bindSlide turns the object's box from content into pixels once
 * contentImage has a size, places the feedback view over that box, loads the image and attaches
 * the touch listener. Each touch inside the safety margin moves the pointer and records its
 * position. When the finger lifts, setAnswer tests the last recorded position against the
 * rectangle or ellipse, and goNextSlide notifies the listener. showAnswerResults then disables
 * touch and shows the feedback, and getAnswer reports the stored result.
 */
package de.dortevo.university.consumerkit.slide.quiz.hiddenobject

import android.content.Context
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.QuizAnswer
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.Coordinate
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.setBackgroundCompat
import de.dortevo.university.consumerkit.validation.BooleanAnswerValidation

import java.util.Date

class HiddenObjectViewHolder(
    private val parentLayout: ConstraintLayout,
    internal val content: HiddenObjectContent
) : BaseViewHolder<HiddenObjectContent, QuizAnswer>, NextSlide, ShowAnswerSlide {

    override val interactiveSlideHelper: InteractiveSlideHelper =
        InteractiveSlideHelper()

    private val context: Context = parentLayout.context
    private val resources: Resources = context.resources

    private val contentImage: ImageView
    private val titleTextView: TextView
    internal val pointerImage: ImageView
    private val feedbackImage: ImageView

    internal var halfPointerSize: Int = resources.getDimensionPixelSize(R.dimen.consumer_kit_clickable_min_size) / 2
    /**
     * Computed once, at construction, from the dimen-based halfPointerSize, so later changes to
     * halfPointerSize in bindSlide do not change it; with a half size of 24 px the margin is
     * 24*2/5 = 9 px by integer division.
     */
    private var safetyMargin: Int = halfPointerSize * 2 / 5

    /**
     * The slideDestroyed flag lets onNextSlide fire only once per bind, even if several ACTION_UP
     * events arrive; bindSlide clears the flag again.
     */
    private fun goNextSlide() {
        if (slideDestroyed) {
            return
        }
        slideDestroyed = true
        onNextListener?.onNextSlide()
    }

    /**
     * The validation wraps isAnsweredCorrect, which stays false until a touch ends on the object;
     * the timestamp is taken when this is called, not when the learner answered.
     */
    override fun getAnswer(): Answer<QuizAnswer> {
            val validation = BooleanAnswerValidation(isAnsweredCorrect)
            return Answer(
                content.slideId,
                QuizAnswer(validation.isAnswerValid()),
                Date(),
                validation.isAnswerValid(),
                validation.answerScore()
            )
        }

    init {
        View.inflate(context, R.layout.consumer_kit_hidden_object, parentLayout)

        contentImage = parentLayout.findViewById(R.id.contentImage)
        titleTextView = parentLayout.findViewById(R.id.titleTextView)
        pointerImage = parentLayout.findViewById(R.id.pointerImage)
        feedbackImage = parentLayout.findViewById(R.id.feedbackImage)
    }

    /**
     * Pixel box of the target inside contentImage; it stays all zero until bindSlide has a
     * laid-out image to measure.
     */
    internal var objectX: Int = 0
    internal var objectY: Int = 0
    internal var objectWidth: Int = 0
    internal var objectHeight: Int = 0
    private var onNextListener: OnNextListener? = null
    private var slideDestroyed: Boolean = false
    private var isAnsweredCorrect: Boolean = false
    /**
     * Starts at (-1, -1) and keeps the last touch that fell inside the safety margin, so a lift
     * outside the margin is judged at that earlier spot.
     */
    private var clickPosition: Coordinate

    init {
        clickPosition = Coordinate(-1, -1)
    }

    override fun isContentValidationBroken(): Boolean {
        return HiddenObjectContentValidation(content).isValidationBroken()
    }

    override fun setNextListener(listener: OnNextListener) {
        onNextListener = listener
    }

    override fun bindSlide() {
        slideDestroyed = false
        bindSentence()
        // Object properties are given in per-mille of the image size
        if (contentImage.isLaidOut) {
            val properties = content.objectProperties

            objectX = ((properties.x / ObjectProperties.MAX_VALUE) * contentImage.width).toInt()
            objectY = ((properties.y / ObjectProperties.MAX_VALUE) * contentImage.height).toInt()
            objectWidth = ((properties.width / ObjectProperties.MAX_VALUE) * contentImage.width).toInt()
            objectHeight = ((properties.height / ObjectProperties.MAX_VALUE) * contentImage.height).toInt()

            setFeedbackViewConstraints(objectX, objectY, objectWidth, objectHeight)

        } else {
            // Until the image has a size, width and height are zero, so the conversion waits for
            // the first global layout; the listener removes itself, so it runs only once.
            contentImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    contentImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val properties = content.objectProperties

                    objectX = ((properties.x / ObjectProperties.MAX_VALUE) * contentImage.width).toInt()
                    objectY = ((properties.y / ObjectProperties.MAX_VALUE) * contentImage.height).toInt()
                    objectWidth = ((properties.width / ObjectProperties.MAX_VALUE) * contentImage.width).toInt()
                    objectHeight = ((properties.height / ObjectProperties.MAX_VALUE) * contentImage.height).toInt()

                    setFeedbackViewConstraints(objectX, objectY, objectWidth, objectHeight)
                }
            })
        }
        if (pointerImage.isLaidOut) {
            // Pinning the measured size into the layout params keeps the pointer at that size when
            // showAnswerResults swaps its drawable; the half size centres the pointer on the
            // finger.
            halfPointerSize = pointerImage.width / 2
            pointerImage.layoutParams.width = pointerImage.width
            pointerImage.layoutParams.height = pointerImage.height
        } else {
            pointerImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    pointerImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    halfPointerSize = pointerImage.width / 2
                    pointerImage.layoutParams.width = pointerImage.width
                    pointerImage.layoutParams.height = pointerImage.height
                }
            })
        }
        Image.loadTo(content.image, contentImage)
        setListeners()
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun showAnswerResults() {
        // Removing the listeners freezes the answer, so no later touch can change
        // isAnsweredCorrect or trigger the next slide again.
        contentImage.setOnTouchListener(null)
        contentImage.setOnClickListener(null)
        contentImage.isClickable = false

        feedbackImage.visibility = View.VISIBLE
        if (isAnsweredCorrect) {
            pointerImage.visibility = View.GONE
            feedbackImage.setImageResource(R.drawable.consumer_kit_ic_correct)
            if (content.objectProperties.type == ObjectProperties.ELLIPSE) {
                feedbackImage.setBackgroundCompat(R.drawable.consumer_kit_shape_hidden_object_feedback_oval_green)
            } else {
                feedbackImage.setBackgroundCompat(R.drawable.consumer_kit_shape_hidden_object_feedback_rectangle_green)
            }
        } else {
            // On a wrong answer the pointer stays where the learner touched, now with the wrong
            // icon, while the feedback view marks the real object; any type other than ELLIPSE
            // gets the rectangle shape.
            pointerImage.setImageResource(R.drawable.consumer_kit_ic_wrong)
            feedbackImage.setImageResource(R.drawable.consumer_kit_ic_warning)
            if (content.objectProperties.type == ObjectProperties.ELLIPSE) {
                feedbackImage.setBackgroundCompat(R.drawable.consumer_kit_shape_hidden_object_feedback_oval_yellow)
            } else {
                feedbackImage.setBackgroundCompat(R.drawable.consumer_kit_shape_hidden_object_feedback_rectangle_yellow)
            }
        }
    }

    internal fun setFeedbackViewConstraints(objectX: Int, objectY: Int, objectWidth: Int, objectHeight: Int) {
        // Translation shifts the view by the object's pixel position, and the layout params set
        // its size to the object's size.
        feedbackImage.translationX = objectX.toFloat()
        feedbackImage.translationY = objectY.toFloat()
        feedbackImage.layoutParams.width = objectWidth
        feedbackImage.layoutParams.height = objectHeight
    }

    private fun setListeners() {
        // Because the listener returns false, the view's own touch handling claims the gesture; it
        // must be clickable for MOVE and UP events to keep arriving.
        contentImage.isClickable = true
        contentImage.setOnTouchListener { view, event ->
            val x = event.x
            val y = event.y
            // Touches within safetyMargin of an edge are ignored, so the centred pointer is never
            // placed right at the image border.
            if (x > safetyMargin && x < view.width - safetyMargin && y > safetyMargin && y < view.height - safetyMargin) {
                clickPosition = Coordinate(x.toInt(), y.toInt())
                interactiveSlideHelper.invokeUserFirstAction()
                updatePointerVisible()
                pointerImage.translationX = x - halfPointerSize
                pointerImage.translationY = y - halfPointerSize
            }
            // The answer is judged only on the lift, from the last in-margin position, so the
            // learner can drag the pointer before letting go.
            if (event.action == MotionEvent.ACTION_UP) {
                setAnswer()
                goNextSlide()
            }
            false
        }
    }

    private fun bindSentence() {
        // In fullscreen layout the title is hidden, and the image is tied to all four parent edges
        // with equal spacing and centred.
        if (content.properties.layout == "FULLSCREEN") {
            titleTextView.visibility = View.GONE

            val set = ConstraintSet()
            set.clone(parentLayout)

            val spacing = resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)
            set.connect(contentImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, spacing)
            set.connect(contentImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, spacing)
            set.connect(contentImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, spacing)
            set.connect(contentImage.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, spacing)
            set.setHorizontalBias(contentImage.id, 0.5f)
            set.setVerticalBias(contentImage.id, 0.5f)
            set.applyTo(parentLayout)
        } else {
            Text.setText(content.title, titleTextView)
        }
    }

    private fun setAnswer() {
        // Ellipse: inside the bounding box and within the ellipse equation
        isAnsweredCorrect = if (content.objectProperties.type == ObjectProperties.ELLIPSE) {
            // Example: a box at (200, 100) that is 100 by 50 has its centre at (250, 125) and
            // radii of 50 and 25. The point (290, 140) gives 0.64 + 0.36 = 1.0 and counts as
            // correct. The point (290, 145) gives 0.64 + 0.64 = 1.28 and is wrong, though it lies
            // inside the box.
            objectX <= clickPosition.x && clickPosition.x <= objectX + objectWidth
                    && objectY <= clickPosition.y && clickPosition.y <= objectY + objectHeight
                    && 1 >= (
                    Math.pow(
                        (clickPosition.x - (objectX + objectWidth / 2.0)),
                        2.0
                    )
                            / Math.pow((objectWidth / 2.0), 2.0)
                            + Math.pow(
                        (clickPosition.y - (objectY + objectHeight / 2.0)),
                        2.0
                    )
                            / Math.pow((objectHeight / 2.0), 2.0)

                    )
        } else {
            // Rectangle test: the bounds are inclusive on all four edges.
            objectX <= clickPosition.x && clickPosition.x <= objectX + objectWidth
                    && objectY <= clickPosition.y && clickPosition.y <= objectY + objectHeight
        }
    }

    private fun updatePointerVisible() {
        if (pointerImage.visibility == View.VISIBLE) return
        pointerImage.visibility = View.VISIBLE
    }
}
