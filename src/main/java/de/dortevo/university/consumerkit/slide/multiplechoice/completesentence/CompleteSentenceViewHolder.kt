/*
 * Renders a fill-in-the-blank multiple-choice slide into the given ConstraintLayout, with a text,
 * video or image panel and up to four radio-button choices. bindSlide must run first: it builds
 * the comma form of the answer, inflates the layout chosen by properties.layout, binds the side
 * content, writes the question with blanks, shuffles the terms onto the buttons and wires
 * single-choice clicks. getAnswer reads the checked button against that comma form, and
 * showAnswerResults marks every button, blocks further input and fills the blanks with the answer
 * parts. For video slides, the full-screen button and the end of playback flip isFullScreen and
 * report it to the registered listener, while enterFullScreen and exitFullScreen re-constrain the
 * video.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.completesentence

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.google.android.exoplayer2.ui.PlayerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.FullScreenRequestListener
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.FullScreenSlide
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.VideoRepeatSlide
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayer
import de.dortevo.university.consumerkit.util.media.SlideVideoPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date

class CompleteSentenceViewHolder(private val parentLayout: ConstraintLayout, private val content: CompleteSentenceContent) :
    BaseViewHolder<CompleteSentenceContent, List<String>>, ShowAnswerSlide, FullScreenSlide, VideoRepeatSlide {

    private val context: Context = parentLayout.context
    /**
     * Created on first access, which includes the pause and destroy callbacks below even on slides
     * without video.
     */
    private val videoPlayer: SlideVideoPlayer by lazy {
        SlideVideoPlayerImpl(context)
    }

    override val interactiveSlideHelper = InteractiveSlideHelper()

    private lateinit var answerLayout: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var firstCheckBox: RadioButton
    private lateinit var secondCheckBox: RadioButton
    private lateinit var thirdCheckBox: RadioButton
    private lateinit var fourthCheckBox: RadioButton

    /**
     * The answer with every "|" turned into ",", e.g. "sky|blue" becomes "sky,blue"; it is both
     * the correct button's text and the expected value in getAnswer, and is only set by bindSlide.
     */
    private lateinit var userFriendlyAnswer: String

    private var fullScreenButton: ImageView? = null
    private var contentVideo: PlayerView? = null
    /**
     * Flipped by the full-screen button and reset to false by setVideoLayoutStable and when
     * playback ends.
     */
    private var isFullScreen = false
    private var fullScreenListener: FullScreenRequestListener? = null
    /**
     * After bindQuestion this holds only the visible buttons, the first "sizes" of the four.
     */
    private lateinit var viewList: MutableList<RadioButton>

    override fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            override fun onSlidePause() {
                videoPlayer.pause()
            }

            override fun onDestroy() {
                videoPlayer.release()
            }
        }
    }

    /**
     * Collects the checked buttons' texts, which is at most one because setCheckedRadioButton
     * unchecks the others, or an empty list when nothing is checked; validity compares that list
     * with a one-element list of the comma answer.
     */
    override fun getAnswer(): Answer<List<String>> {
        val correctAnswer = listOf(userFriendlyAnswer)
        val userAnswer = viewList.filter { it.isChecked }.map {
            it.text.toString()
        }
        return Answer(
            content.slideId,
            userAnswer,
            Date(),
            StringListValidation(correctAnswer, userAnswer).isAnswerValid()
        )
    }

    override fun showAnswerResults() {
        // Ends as the correct button only when the user left it unchecked, so showCanScrollAnswer
        // receives null when the user chose right.
        var correctAnswerView: RadioButton? = null
        viewList.forEach { buttonView ->
            val buttonText = buttonView.text.toString()
            val checked = buttonView.isChecked
            val isCorrect = buttonText == userFriendlyAnswer

            interactiveSlideHelper.addResultImageToStartCenterCompoundButtonText(
                buttonView,
                isCorrect,
                checked
            )
            if (isCorrect && !checked) {
                correctAnswerView = buttonView
            }
        }
        interactiveSlideHelper.showCanScrollAnswer(correctAnswerView, scrollView)
        interactiveSlideHelper.addClickBlockerView(answerLayout)

        // Replaces each "$n" with the trimmed n-th part of the answer; e.g. question "The $1 is
        // $2" with answer "sky|blue" gives "The sky is blue", and placeholders beyond the part
        // count stay as written.
        content.question?.let { question ->
            if (question.isBlank()) return@let
            var questionWithAnswers = question

            // replace each "$n" placeholder with the n-th part of the answer
            content.answer.split("|").forEachIndexed { index, _ ->
                questionWithAnswers = questionWithAnswers
                    .replace(
                        "$${index + 1}", content.answer
                            .split("|").toTypedArray().get(index).trim()
                    )
            }
            Text.setText(questionWithAnswers, titleTextView)
            Text.fixTextHeight(titleTextView)
        }
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun isContentValidationBroken(): Boolean {
        return CompleteSentenceContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        // Must come before bindQuestion, which puts this value among the shuffled terms.
        userFriendlyAnswer = content.answer.replace("|", ",")

        inflateLayout(content.properties)

        // Uses the same layout strings as inflateLayout, so the bound panel matches the inflated
        // views; any other value gets the image panel.
        if (content.properties.layout == "WITH_TEXT") {
            bindTextView(content)
        } else if (content.properties.layout == "WITH_VIDEO") {
            bindVideo(content)
        } else {
            bindImageView(content)
        }
        // bindQuestion needs the buttons found by inflateLayout, and setViewListeners must follow
        // it because it walks the trimmed viewList.
        bindQuestion(content)
        setViewListeners()
    }

    override fun isInFullScreenState(): Boolean = isFullScreen

    /**
     * Pins the video to all four parent edges and hides the question and answers; with no video
     * view nothing changes, and isFullScreen is not touched here.
     */
    override fun enterFullScreen() {
        contentVideo?.also { video ->
            val set = ConstraintSet()
            set.clone(parentLayout)
            set.connect(video.id, START, PARENT_ID, START)
            set.connect(video.id, TOP, PARENT_ID, TOP)
            set.connect(video.id, END, PARENT_ID, END)
            set.connect(video.id, BOTTOM, PARENT_ID, BOTTOM)
            set.applyTo(parentLayout)

            titleTextView.visibility = View.GONE
            scrollView.visibility = View.GONE

            fullScreenButton?.setImageResource(R.drawable.consumer_kit_ic_fullscreen_exit_video)
        }
    }


    override fun exitFullScreen() {
        setVideoLayoutStable()
    }

    override fun setFullScreenRequestListener(listener: FullScreenRequestListener) {
        fullScreenListener = listener
    }

    override fun onRepeatVideo() {
        videoPlayer.restart()
    }

    /**
     * Every layout variant must contain the ids looked up below, since the lateinit fields are
     * filled from them unconditionally.
     */
    private fun inflateLayout(slideProperties: SlideProperties) {
        val slideLayout = if (slideProperties.layout == "WITH_TEXT") {
            R.layout.consumer_kit_complete_sentence_text
        } else if (slideProperties.layout == "WITH_VIDEO") {
            R.layout.consumer_kit_complete_sentence_video
        } else {
            R.layout.consumer_kit_complete_sentence_image
        }
        // Inflate the slide layout into the parent layout
        ConstraintLayout.inflate(context, slideLayout, parentLayout)

        answerLayout = parentLayout.findViewById(R.id.answerLayout)
        scrollView = parentLayout.findViewById(R.id.scrollLayout)

        titleTextView = parentLayout.findViewById(R.id.titleTextView)
        firstCheckBox = parentLayout.findViewById(R.id.firstCheckBox)
        secondCheckBox = parentLayout.findViewById(R.id.secondCheckBox)
        thirdCheckBox = parentLayout.findViewById(R.id.thirdCheckBox)
        fourthCheckBox = parentLayout.findViewById(R.id.fourthCheckBox)
    }

    /**
     * The player controls stay hidden unless content.video is present, in which case
     * startVideoFirstTime shows them and starts playback.
     */
    private fun bindVideo(content: CompleteSentenceContent) {
        fullScreenButton = parentLayout.findViewById(R.id.fullScreenButton)
        contentVideo = parentLayout.findViewById(R.id.contentVideo)
        val playerControllerLayout: ConstraintLayout = parentLayout.findViewById(R.id.playerControllerLayout)
        playerControllerLayout.visibility = View.GONE

        // Sets the non-full-screen constraints before listeners exist, which also resets
        // isFullScreen to false.
        contentVideo!!.setUseController(true)
        setVideoLayoutStable()
        initVideoListeners()

        content.video?.let { video ->
            videoPlayer.with(contentVideo!!, video)
            startVideoFirstTime(playerControllerLayout)
        }
    }

    private fun initVideoListeners() {
        val replayButton: ImageView = parentLayout.findViewById(R.id.replayButton)

        replayButton.setOnClickListener {
            videoPlayer.restart()
        }

        // Only toggles the flag and reports the new state to the listener; this handler changes no
        // layout itself.
        fullScreenButton?.setOnClickListener {
            isFullScreen = !isFullScreen

            fullScreenListener?.onFullScreenRequest(isFullScreen)

        }

        videoPlayer.setListener(object : SlideVideoPlayer.PlayerListener {
            // When playback ends, the slide asks to leave full screen and clears its own flag to
            // match.
            override fun onStateEnded() {
                isFullScreen = false
                fullScreenListener?.onFullScreenRequest(false)
            }
        })
    }

    private fun startVideoFirstTime(playerControllerLayout: ConstraintLayout) {
        playerControllerLayout.visibility = View.VISIBLE
        // Deferring play to the view's message queue lets it run after the current binding work
        // finishes.
        contentVideo!!.post {
            videoPlayer.play()
        }
    }

    private fun bindImageView(content: CompleteSentenceContent) {
        val imageView: ImageView = parentLayout.findViewById(R.id.contentImage)
        content.image?.let { img -> Image.loadTo(img, imageView) }
    }

    private fun bindTextView(content: CompleteSentenceContent) {
        content.text?.let { text ->
            val contentText: TextView = parentLayout.findViewById(R.id.contentText)
            Text.setText(text, contentText)
        }
    }

    private fun bindQuestion(content: CompleteSentenceContent) {
        // set the view list
        viewList = mutableListOf(firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox)

        // show only as many choices as there are terms
        val sizes = (content.additionalTerms.size + 1)
        viewList = setUpViewList(sizes, viewList)

        // setup the question
        val question = content.question
        if (!question.isNullOrBlank()) {
            var questionWithThreeDots: String = question
            // Each "$n" becomes "...", and threeDotsWithSpaceBeforeDot runs again after every
            // replacement.
            content.answer.split("|").forEachIndexed { index, _ ->
                questionWithThreeDots =
                    questionWithThreeDots.replace("$" + (index + 1), "...")
                questionWithThreeDots = Text.threeDotsWithSpaceBeforeDot(questionWithThreeDots)
            }
            Text.setText(questionWithThreeDots, titleTextView)
            Text.fixTextHeight(titleTextView)
        } else {
            titleTextView.visibility = View.GONE
        }

        // Additional terms get the same "|" to "," conversion so every button reads alike;
        // shuffling places the correct term at a random button.
        val allTerms = content.additionalTerms.map { it.replace("|", ",") } + userFriendlyAnswer
        allTerms.shuffled().forEachIndexed { index, term ->
            viewList[index].setText(term)
        }
    }

    /**
     * Confines the video between the parent's start and the verticalGuideline, restores the
     * answers and, only for a non-blank question, the title, and shows the enter-full-screen icon.
     */
    private fun setVideoLayoutStable() {
        contentVideo?.also {
            isFullScreen = false
            titleTextView.visibility = if (content.question.isNullOrBlank()) View.GONE else View.VISIBLE
            scrollView.visibility = View.VISIBLE
            fullScreenButton?.setImageResource(R.drawable.consumer_kit_ic_fullscreen_video)
            val set = ConstraintSet()
            set.clone(parentLayout)
            set.connect(it.id, START, PARENT_ID, START)
            set.connect(it.id, TOP, PARENT_ID, TOP)
            set.connect(it.id, END, R.id.verticalGuideline, END)
            set.connect(it.id, BOTTOM, PARENT_ID, BOTTOM)
            set.applyTo(parentLayout)
        }
    }

    /**
     * With sizes 2 the third and fourth buttons are hidden, with 3 only the fourth, and with 4
     * none; the first two always stay visible, and the returned subList is backed by the passed
     * list.
     */
    private fun setUpViewList(
        sizes: Int,
        viewList: MutableList<RadioButton>,
    ): MutableList<RadioButton> {
        fourthCheckBox.visibility = if (sizes >= 4) View.VISIBLE else View.GONE
        thirdCheckBox.visibility = if (sizes < 3) View.GONE else View.VISIBLE
        return viewList.subList(0, sizes)
    }

    private fun setViewListeners() {
        viewList.forEach { view ->
            view.setOnClickListener {
                interactiveSlideHelper.invokeUserFirstAction()
                setCheckedRadioButton(view)
            }
        }
    }

    /**
     * Matches buttons by view id, so the four buttons need distinct ids for exactly one to stay
     * checked.
     */
    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        viewList.forEach {
            it.isChecked = compoundButton.id == it.id
        }
    }
}
