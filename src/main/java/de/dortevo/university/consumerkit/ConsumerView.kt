/*
 * Hosts a slideshow inside this layout and drives it from start to result. bind checks the input,
 * orders or samples the slides, builds a navigation controller chosen by the progression type, and
 * shows the first slide. Each slide gets a view holder inside an inner slideLayout. Navigation
 * callbacks move between slides through onActionNextSlide and onActionPreviousSlide, which store
 * each slide's answer in answerList and, for quizzes, update the repeat list. After the last
 * slide, getOutputData builds the result and the finish listener may return scores for a finish
 * slide. The host must call bind before reset or getOutputData, and must forward onResume,
 * onPause, onBackPressed and destroy.
 */
package de.dortevo.university.consumerkit

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.NotAnswerable
import de.dortevo.university.consumerkit.consumer.ConsumerAudioController
import de.dortevo.university.consumerkit.consumer.FullScreenRequestListener
import de.dortevo.university.consumerkit.consumer.OnAnswerCheckedListener
import de.dortevo.university.consumerkit.consumer.OnCheckAnswerStateChangedListener
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.consumer.ScoreFeedbackAudio
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.consumer.SlideListData
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.markup.Markup
import de.dortevo.university.consumerkit.output.OnSlideshowFinishListener
import de.dortevo.university.consumerkit.output.OutputData
import de.dortevo.university.consumerkit.output.OutputHelper
import de.dortevo.university.consumerkit.output.SlideshowScoreResult
import de.dortevo.university.consumerkit.slide.FullScreenSlide
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.slide.RepeatSlide
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.SlideSelector
import de.dortevo.university.consumerkit.slide.VideoRepeatSlide
import de.dortevo.university.consumerkit.slide.finishslide.FinishSlideViewHolder
import de.dortevo.university.consumerkit.slide.game.memory.MemoryGameViewHolder
import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyViewHolder
import de.dortevo.university.consumerkit.slidenavigation.InteractiveSlideNavigation
import de.dortevo.university.consumerkit.slidenavigation.NavigationController
import de.dortevo.university.consumerkit.slidenavigation.PresentationSlideNavigation
import de.dortevo.university.consumerkit.slidenavigation.QuizSlideNavigation
import de.dortevo.university.consumerkit.slidenavigation.SelfSlideNavigation
import de.dortevo.university.consumerkit.slidenavigation.model.InteractiveNavigationData
import de.dortevo.university.consumerkit.slidenavigation.model.NavigationData
import de.dortevo.university.consumerkit.slidenavigation.model.PresentationNavigationData
import de.dortevo.university.consumerkit.slidenavigation.model.QuizNavigationData
import de.dortevo.university.consumerkit.slidenavigation.model.SelfNavigationData
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleHandler
import de.dortevo.university.consumerkit.validation.checkConsumerData
import java.util.Date

/**
 * Entry point of the consumer kit.
 */
class ConsumerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Notified in onActionFinishSlide with the output data. When null, finishing only clears the
     * views and no finish slide is shown.
     */
    private var onSlideshowFinishListener: OnSlideshowFinishListener? = null
    /**
     * Called by the close action of every navigation type. When null, close does nothing.
     */
    private var onCloseViewListener: OnCloseViewListener? = null

    // input and output data
    internal lateinit var inputData: InputData
    /**
     * Holds at most one answer per slide id, kept so by saveSelectedSlideAnswer. It is cleared in
     * reset and read by getOutputData.
     */
    private val answerList: MutableList<Answer<*>> by lazy { mutableListOf() }
    /**
     * Set in bind and again in reset, then passed to OutputHelper. Since it is lateinit, reading
     * it before a successful bind throws.
     */
    private lateinit var startTime: Date

    // slides
    private lateinit var slideLayout: ConstraintLayout
    /**
     * Index into the slide list data's merged list, not the input order. selectSlide rejects
     * values outside 0 until mergedListSize.
     */
    private var selectedSlideIndex = 0
    /**
     * Keeps the finish slide's holder after showFinishSlide. reset sets it back to null.
     */
    private var finishViewHolder: FinishSlideViewHolder? = null
    private lateinit var slideListData: SlideListData
    private lateinit var slideSelector: SlideSelector
    /**
     * Null between removeShownSlide and the next selectSlide. bindSlideView may replace it with a
     * no-slide holder when content validation fails.
     */
    internal var selectedViewHolder: BaseViewHolder<*, *>? = null
    /**
     * The selected slide's answer as it was when its results were shown. Showing the results may
     * change the views the slide reads its answer from (the expected words fill the drop places),
     * so this one is saved instead.
     */
    private var checkedAnswer: Answer<*>? = null

    /**
     * Created on first use with this view's context. It is bound to each selected slide and
     * destroyed on pause, reset and destroy.
     */
    internal val audioController: ConsumerAudioController by lazy {
        ConsumerAudioController(context)
    }

    /**
     * Stays null until initNavigation succeeds, so the safe calls on it do nothing before then.
     */
    internal var navigationController: NavigationController<out NavigationData>? = null

    private val slideLifecycleHandler: SlideLifecycleHandler by lazy {
        SlideLifecycleHandler()
    }

    /**
     * Handed to FinishSlideViewHolder, so it only has an effect if it is set before the slideshow
     * finishes.
     */
    private var scoreFeedbackAudios: List<ScoreFeedbackAudio>? = null

    /**
     * Given to slides that advance by themselves. In a quiz it first plays the right or wrong
     * sound for the current answer, and a missing answer counts as wrong.
     */
    private val onNextSlideListener by lazy {
        object : OnNextListener {
            override fun onNextSlide() {
                if (inputData.progression.type == "QUIZ") {
                    audioController.playAnswerResult(selectedViewHolder?.getAnswer()?.isCorrect ?: false)
                }
                onActionNextSlide()
            }
        }
    }

    /**
     * Called by interaction slides after they check an answer. It switches the check button to the
     * next-slide state, then plays the result sound if asked.
     */
    private val onAnswerCheckedListener by lazy {
        object : OnAnswerCheckedListener {
            override fun answerChecked(playAudioResult: Boolean) {
                (navigationController as? InteractiveSlideNavigation)?.run {
                    updateCheckAnswerState(InteractiveSlideNavigation.STATE_NEXT_SLIDE)
                }
                if (playAudioResult) {
                    audioController.playAnswerResult(selectedViewHolder?.getAnswer()?.isCorrect ?: false)
                }
            }
        }
    }
    /**
     * Maps the enabled flag to one of the two check-answer states. It has no effect unless the
     * navigation is interactive.
     */
    private val checkAnswerStateListener by lazy {
        object : OnCheckAnswerStateChangedListener {
            override fun onStateChanged(isEnabled: Boolean) {
                val state = if (isEnabled) {
                    InteractiveSlideNavigation.STATE_ANSWER_CHECK_ENABLED
                } else {
                    InteractiveSlideNavigation.STATE_ANSWER_CHECK_DISABLED
                }
                (navigationController as? InteractiveSlideNavigation)?.run {
                    updateCheckAnswerState(state)
                }
            }
        }
    }

    /**
     * Runs the same teardown as destroy before the base class handles the detach.
     */
    override fun onDetachedFromWindow() {
        destroy()
        super.onDetachedFromWindow()
    }

    /**
     * Attached to full-screen slides in bindSlideView, so a slide can ask the whole view to change
     * the system UI.
     */
    private val fullScreenRequestListener = object : FullScreenRequestListener {
        override fun onFullScreenRequest(fullScreen: Boolean) {
            if (fullScreen) {
                enterFullScreen()
            } else {
                exitFullScreen()
            }
        }
    }

    /**
     * Builds the inner slideLayout and the SlideSelector at construction, so both exist before
     * bind.
     */
    init {
        initLayout()
    }

    /** needs to be called when the host fragment and/or activity lifecycle
     * onResume method is called
     */
    fun onResume(){
        // While the view is resumed, the hardware volume keys control the music stream.
        getHostActivity()?.volumeControlStream = AudioManager.STREAM_MUSIC
        slideLifecycleHandler.onSlideResume()
    }


    /** needs to be called when the host fragment and/or activity lifecycle
     * onPause method is called
     */
    fun onPause() {
        // Restores the default volume stream, stops all audio and leaves full screen, so the
        // system bars are visible while paused.
        getHostActivity()?.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        audioController.destroy()
        slideLifecycleHandler.onSlidePause()
        exitFullScreen()
    }

    /**
     * must be called on consumerView in onBackPressed() from activity that
     * includes the consumer view.
     * Allows to exit the view from full screen mode
     */
    fun onBackPressed(): Boolean {
        // Only a FullScreenSlide in full-screen state consumes the press. Returning false tells
        // the host to handle back itself.
        val isFullScreenState = (selectedViewHolder as? FullScreenSlide)?.isInFullScreenState() ?: false
        if (isFullScreenState) {
            // consume back press to exit from full screen
            exitFullScreen()
        }
        return isFullScreenState
    }

    /**
     * needs to be called when the host fragment and/or activity lifecycle
     * onDestroy method is called
     */
    fun destroy() {
        Markup.release()
        audioController.destroy()
        navigationController?.onDestroy()
        slideLifecycleHandler.onDestroy()
        // After the children are removed, exitFullScreen can still reset the system UI because it
        // works on the host activity window.
        this.removeAllViews()
        exitFullScreen()
        ConsumerLog.release()
    }

    /**
     * sets the listener that receives the output data when the slideshow is finished
     */
    fun setResponseListener(onSlideshowFinishListener: OnSlideshowFinishListener) {
        this.onSlideshowFinishListener = onSlideshowFinishListener
    }

    fun setOnCloseViewListener(listener: OnCloseViewListener) {
        this.onCloseViewListener = listener
    }

    /**
     * Passed straight to ConsumerLog.
     */
    fun setExceptionListener(errorListener: ((message: RuntimeException) -> Unit)?) {
        ConsumerLog.setExceptionListener(errorListener)
    }

    /**
     * @deprecated Use 'setExceptionListener(errorListener)' function instead.
     */
    @Deprecated(
        message = "Use 'setExceptionListener(errorListener)' function instead.",
        replaceWith = ReplaceWith("setExceptionListener(errorListener)")
    )
    fun setErrorListener(messageLogListener: ((message: String) -> Unit)?) {
        // Converts each exception to its stack trace text. A null argument still installs a
        // wrapper, which then does nothing.
        setExceptionListener {
            messageLogListener?.invoke(it.stackTraceToString())
        }
    }

    /**
     * @deprecated Use 'setInfoListener(infoListener)' function instead.
     */
    @Deprecated(
        message = "Use 'setInfoListener(infoListener)' function instead.",
        replaceWith = ReplaceWith("setInfoListener(infoListener)")
    )
    fun setMessageLogListener(messageLogListener: ((message: String) -> Unit)?) {
        setInfoListener(messageLogListener)
    }

    fun setInfoListener(infoListener: ((message: String) -> Unit)?) {
        ConsumerLog.setInfoListener(infoListener)
    }

    /**
     * startFromSlide picks the first slide to show. outputData, when given, keeps its original
     * start time.
     */
    fun bind(
        inputData: InputData,
        startFromSlide: Int = 0,
        outputData: OutputData? = null
    ) {
        // The ids are attached before validation so that a validation error is logged with them.
        ConsumerLog.attachSlideShowInfo(
            slideshowId = inputData.slideshowId,
            contentUnitId = inputData.contentUnitId
        )
        // A non-blank message means the data is invalid. The message is shown in a plain TextView
        // and bind returns, leaving inputData uninitialized, so reset then only logs and
        // getOutputData must not be called.
        val message = checkConsumerData(inputData, startFromSlide, outputData)
        if (message.isNotBlank()) {
            val textView = TextView(context)
            textView.text = message
            addView(textView)
            ConsumerLog.e(message, "SLIDE_DATA_NOT_VALID")
            return
        }
        this.inputData = inputData
        selectedSlideIndex = startFromSlide
        // SUBJECT_TEST draws a random subset: 10 slides with slidesCount 4 give 4 random slides,
        // and a count above the size gives all of them shuffled. Every other type keeps all slides
        // sorted by order.
        val slideList = if (inputData.progression.type == "SUBJECT_TEST") {
            val slidesCount = inputData.slideShowProperties?.slidesCount ?: inputData.slideList.size
            inputData.slideList.shuffled().take(slidesCount)
        } else {
            inputData.slideList.sortedBy { it.order }
        }
        slideListData = SlideListData(slideList)

        // setup the start time
        startTime = outputData?.startedAt ?: Date()
        // Set before any slide holder is created, so the slides are built with this language.
        Configuration.language = inputData.language
        initNavigation()
        selectSlide(selectedSlideIndex)
        // The !! requires the view's context to be an Activity, otherwise bind throws here.
        setSoftInputMode()
    }

    /**
     * Passed as the reset action of the finish slide for INTERACTION and GAME slideshows. It
     * reuses the data from the last bind.
     */
    fun reset() {
        // reset consumer for the repeat workflow
        // no bind method needs to be called, just reset the control variables,
        // and select the first slide
        navigationController?.onDestroy()
        slideLifecycleHandler.reset()
        audioController.destroy()

        // The teardown above runs even without a bind, but the state below needs inputData and
        // slideListData.
        if (!::inputData.isInitialized) {
            ConsumerLog.e("${this::class.java.simpleName}:reset can't be called without successful bind ")
            return
        }
        answerList.clear()
        slideListData.clearRepeatList()
        startTime = Date()
        selectedViewHolder = null
        finishViewHolder = null
        selectedSlideIndex = 0

        // Removing all views drops the finish slide and the old slideLayout. initLayout adds a
        // fresh one so the parent check in initNavigation passes.
        removeAllViews()
        exitFullScreen()
        initLayout()
        initNavigation()
        selectSlide(selectedSlideIndex)
    }

    /**
     * creates an OutputData object based on the input data type and
     * contentMode
     *
     * @return output data
     */
    fun getOutputData(): OutputData {
        // Answers of type NotAnswerable never reach the output.
        val answerables = answerList.filterNot { it.answer is NotAnswerable }
        val outputHelper = OutputHelper(answerables, inputData)

        // PRESENTATION and QUIZ have their own output forms. Every other type uses the default
        // form.
        return when (inputData.progression.type) {
            "PRESENTATION" -> {
                outputHelper.getPresentationOutput(startTime)
            }
            "QUIZ" -> {
                outputHelper.getQuizOutput(startTime)
            }
            else -> {
                outputHelper.getDefaultOutput(startTime)
            }
        }
    }

    fun setScoreFeedbackAudios(list: List<ScoreFeedbackAudio>) {
        scoreFeedbackAudios = list
    }

    private fun initLayout() {
        slideLayout = addSlideLayout()
        slideSelector = SlideSelector(slideLayout)
    }

    /**
     * Cloning this layout's constraints first keeps the existing children's constraints when the
     * set is applied. The four parent connections with MATCH_CONSTRAINT make the inner layout fill
     * this view.
     */
    private fun addSlideLayout(): ConstraintLayout {
        val slideLayout = ConstraintLayout(context)
        val layoutId = View.generateViewId()
        slideLayout.id = layoutId
        this.addView(slideLayout)

        val cs = ConstraintSet()
        cs.clone(this)
        cs.constrainWidth(slideLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(slideLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.connect(layoutId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(layoutId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.connect(layoutId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(layoutId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.applyTo(this)
        return slideLayout
    }

    /**
     * Needs inputData and slideListData from bind. If slideLayout was detached, for example by
     * destroy, it logs and leaves navigationController as it is.
     */
    private fun initNavigation() {
        if (slideLayout.parent == null) {
            ConsumerLog.e(
                "${::initNavigation.name} called when ${::slideLayout.name} has no parent, ConsumerView hasParent = ${parent != null}",
                "VIEW_ERROR"
            )
            return
        }

        when (inputData.progression.type) {
            "INTERACTION" -> {
                val interactiveListener = interactiveNavigation()
                navigationController = InteractiveSlideNavigation(
                    slideLayout,
                    interactiveListener,
                    slideListData.mergedListSize()
                )
            }

            "PRESENTATION" -> {
                val presentationListener = presentationNavigation()
                navigationController = PresentationSlideNavigation(
                    slideLayout,
                    presentationListener,
                    slideListData.mergedListSize()
                )
            }

            "QUIZ" -> {
                val quizListener = quizNavigation()
                // A slideshow without properties or duration falls back to
                // Configuration.defaultQuizTime.
                val duration = inputData.slideShowProperties?.duration ?: Configuration.defaultQuizTime
                navigationController = QuizSlideNavigation(
                    slideLayout,
                    quizListener,
                    duration,
                    slideListData.mergedListSize()
                )
            }

            else -> {
                val selfListener = selfNavigationListener()
                navigationController = SelfSlideNavigation(
                    slideLayout,
                    selfListener,
                    slideListData.mergedListSize()
                )
            }
        }
    }

    /**
     * Any type not named in initNavigation gets SelfSlideNavigation, whose callbacks only cover
     * close and previous.
     */
    private fun interactiveNavigation() = object : NavigationController.Interactive {

        override fun close() = onActionCloseConsumerView()

        override fun showPreviousSlide() = onActionPreviousSlide()

        override fun showNextSlide() = onActionNextSlide()

        // The cast requires the current holder to be a ShowAnswerSlide, which selectSlide reports
        // to the navigation through isShowAnswerSlide. The answer is saved before
        // showAnswerResults, because showing results may change the views it is read from.
        override fun showResults() {
            val fullSelectedSlide = selectedViewHolder as ShowAnswerSlide
            checkedAnswer = selectedViewHolder?.getAnswer()
            if (fullSelectedSlide.canParentPlayResultAudio()) {
                audioController.playFeedbackAudioWithAnswerResult(
                    selectedViewHolder?.getAnswer()?.isCorrect ?: false
                )
            }
            fullSelectedSlide.showAnswerResults()
        }

        // When the audio controller has media, repeat replays feedback or slide audio depending on
        // whether results are shown. Otherwise the slide's own RepeatSlide handling runs instead.
        override fun repeat(isResultShown: Boolean) {
            if (audioController.hasMediaToControl()) {
                if(isResultShown) {
                    // play feedback audio
                    audioController.playFeedbackAudio()
                } else {
                    // play slide audio
                    audioController.playSlideAudio()
                }
            } else {
                (selectedViewHolder as? RepeatSlide)?.onRepeat()
            }
            // the video is only repeated while the results are not shown
            (selectedViewHolder as? VideoRepeatSlide)?.takeIf { !isResultShown }?.onRepeatVideo()
        }
    }

    private fun presentationNavigation() = object : NavigationController.Presentation {

        override fun close() = onActionCloseConsumerView()

        override fun showPreviousSlide() = onActionPreviousSlide()

        override fun showNextSlide() = onActionNextSlide()

        // Unlike interactive repeat, this plays slide audio and calls both slide repeat hooks
        // without any condition.
        override fun repeat() {
            audioController.playSlideAudio()
            (selectedViewHolder as? RepeatSlide)?.onRepeat()
            (selectedViewHolder as? VideoRepeatSlide)?.onRepeatVideo()
        }
    }

    private fun quizNavigation() = object : NavigationController.Quiz {

        override fun close() = onActionCloseConsumerView()

        override fun showPreviousSlide() = onActionPreviousSlide()

        // On time out the shown slide is removed and the slideshow finishes at once, without
        // calling saveSelectedSlideAnswer for the current slide.
        override fun onTimeOut() {
            removeShownSlide()
            onActionFinishSlide()
        }
    }

    private fun selfNavigationListener() = object : NavigationController.SelfNavigation {

        override fun close() = onActionCloseConsumerView()

        override fun showPreviousSlide() = onActionPreviousSlide()
    }

    /**
     * The answer is saved before leaving, but the repeat list is not updated when going back. At
     * index 0 it only logs.
     */
    private fun onActionPreviousSlide() {
        if (selectedSlideIndex > 0) {
            saveSelectedSlideAnswer()
            removeShownSlide()
            selectSlide(--selectedSlideIndex)
        } else {
            ConsumerLog.i("${::onActionPreviousSlide.name}: selectedSlide: $selectedSlideIndex is smaller than 1")
        }
    }

    /**
     * The order matters: the answer is saved and the repeat list updated while selectedViewHolder
     * still exists, because removeShownSlide sets it to null. The last index is read after
     * updateSlideRepeatList, so any change that call makes to the merged list is counted.
     */
    private fun onActionNextSlide() {
        saveSelectedSlideAnswer()
        updateSlideRepeatList()
        removeShownSlide()
        if (selectedSlideIndex < slideListData.mergedListLastIndex()) {
            selectSlide(++selectedSlideIndex)
        } else {
            onActionFinishSlide()
        }
    }

    /**
     * Navigation is told first, then all views are cleared, then the output is built from the
     * answers gathered so far.
     */
    private fun onActionFinishSlide() {
        navigationController?.onSlideShowFinish()
        removeAllViews()
        onSlideshowFinishListener?.let {
            val scoreResults = it.onFinish(getOutputData())
            // The finish slide appears only when the listener returns score results. Otherwise the
            // view stays empty.
            if (scoreResults != null) showFinishSlide(scoreResults)
        }
    }


    private fun onActionCloseConsumerView() {
        onCloseViewListener?.onCloseView()
    }

    /**
     * Out-of-range indexes are logged and ignored, so moving past either end never crashes here.
     */
    private fun selectSlide(index: Int) {
        if (index < 0 || index >= slideListData.mergedListSize()) {
            ConsumerLog.i("index should be between 0 and size of slide list")
            return
        }

        val slide = slideListData.getSlideForIndex(index)
        val viewHolder = slideSelector.selectViewHolder(slide)
        selectedViewHolder = viewHolder
        // The saved answer from an earlier slide is cleared, so saveSelectedSlideAnswer reads from
        // the new holder until results are shown.
        checkedAnswer = null
        // selectViewHolder returns a nullable holder, and the !! requires one for every slide.
        bindSlideView(slide, viewHolder!!)
        // binding may have replaced the selected view holder
        audioController.bind(slide, selectedViewHolder!!)
        // The same check decides both autoplay and whether the interactive and presentation
        // navigation show a repeat button.
        val hasMediaToControl = audioController.hasMediaToControl()
        if (hasMediaToControl) {
            audioController.playSlideAudio()
        }
        val navigationController = navigationController
        when (navigationController) {
            is QuizSlideNavigation -> navigationController.selectSlide(QuizNavigationData(index))
            is InteractiveSlideNavigation -> navigationController.selectSlide(
                InteractiveNavigationData(
                    selectedIndex = index,
                    isShowAnswerSlide = selectedViewHolder is ShowAnswerSlide,
                    hasRepeatButton = hasMediaToControl || selectedViewHolder is RepeatSlide
                )
            )
            is PresentationSlideNavigation -> navigationController.selectSlide(
                PresentationNavigationData(
                    selectedIndex = index,
                    hasRepeatButton = hasMediaToControl || selectedViewHolder is RepeatSlide
                )
            )
            is SelfSlideNavigation -> navigationController.selectSlide(
                SelfNavigationData(selectedIndex = index)
            )
            // Without a navigation controller the slide is shown but no navigation state is
            // updated.
            null -> return
        }
    }

    // Setup content of each slide being shown
    private fun bindSlideView(slideContent: BaseContent, viewHolder: BaseViewHolder<*, *>) {
        // When content validation fails, the slide area is emptied and a no-slide holder carrying
        // the ids becomes the selected holder. None of the listeners below are attached in that
        // case.
        val slideshowType = inputData.progression.type
        if (viewHolder.isContentValidationBroken()) {
            // remove all relations and objects with old slide
            // to release resources and ignore the slide controls listeners
            slideLayout.removeAllViews()
            selectedViewHolder = slideSelector.noSlideViewHolder(
                "Content data not valid for: \n" +
                        "slideshowId=${inputData.slideshowId} \n" +
                        "contentUnitId=${inputData.contentUnitId} \n" +
                        "slideId=${slideContent.slideId}"
            )
            ConsumerLog.e(
                "Content data not valid: $slideContent",
                "SLIDE_DATA_NOT_VALID"
            )
            return
        }

        // Lets onResume and onPause reach the slide. removeShownSlide resets these listeners when
        // the slide leaves.
        slideLifecycleHandler.addListener(viewHolder.getSlideLifecycleListener())

        // handle full screen slides
        (viewHolder as? FullScreenSlide)?.setFullScreenRequestListener(fullScreenRequestListener)

        // handle the next slide listeners of certain slides
        if (slideshowType == "GAME" ||
            slideshowType == "QUIZ" ||
            slideshowType == "SUBJECT_TEST" ||
            viewHolder is MemoryGameViewHolder
        ) {
            // These slideshow types, and memory games in any type, advance by themselves. A holder
            // that is not NextSlide only causes a NAVIGATION_ERROR log.
            setViewHolderNextSlideListener(viewHolder)
        }

        // Only interaction slideshows wire answer checking to the check button state.
        if (slideshowType == "INTERACTION") {
            (viewHolder as? ShowAnswerSlide)?.setSlideActionsListener(
                ShowAnswerSlideActions(
                    onAnswerCheckedListener,
                    checkAnswerStateListener
                )
            )
        }

        // a presentation with a single video-only slide also gets the next slide listener
        if (slideshowType == "PRESENTATION" &&
            inputData.slideList.size == 1 &&
            viewHolder is VideoOnlyViewHolder
        ) {
            setViewHolderNextSlideListener(viewHolder)
        }
        // Binding runs last, so the slide already has every listener before its content is set up.
        viewHolder.bindSlide()
    }

    /**
     * selectedViewHolder is set to null before exitFullScreen, so the slide's own exitFullScreen
     * is not called here. Only the navigation and the system UI are restored.
     */
    private fun removeShownSlide() {
        slideLifecycleHandler.reset()
        audioController.clear()
        slideLayout.removeAllViews()
        selectedViewHolder = null
        exitFullScreen()
    }

    /**
     * Can be called with no holder or navigation. It always sets the decor view flags back to
     * LAYOUT_STABLE when a host activity exists.
     */
    private fun exitFullScreen() {
        (selectedViewHolder as? FullScreenSlide)?.exitFullScreen()
        navigationController?.onShowNavigation()
        val decorView = getHostActivity()?.window?.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView?.systemUiVisibility = uiOptions
    }

    /**
     * Navigation is hidden first, then the slide enters full screen, then immersive sticky flags
     * hide the status and navigation bars.
     */
    private fun enterFullScreen() {
        navigationController?.onHideNavigation()
        (selectedViewHolder as? FullScreenSlide)?.enterFullScreen()
        val decorView = getHostActivity()?.window?.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView?.systemUiVisibility = uiOptions
    }

    /**
     * The answer captured when results were shown wins over the holder's current one. Any earlier
     * entry with the same slide id is replaced, so answering slide 7 twice leaves one entry.
     */
    private fun saveSelectedSlideAnswer() {
        val answer = checkedAnswer ?: selectedViewHolder?.getAnswer() ?: return
        answerList.removeAll { it.slideId == answer.slideId }
        answerList.add(answer)
    }

    /**
     * Only quizzes change repeats. Without a duration (0), a correct answer removes this slide's
     * repeats from the current position, and a wrong one adds it once if it is not already queued.
     * With a duration above 0, each wrong answer adds it again. The !! requires slide show
     * properties for quizzes whose duration is 0.
     */
    private fun updateSlideRepeatList() {
        val answer = selectedViewHolder?.getAnswer() ?: return

        if (inputData.progression.type == "QUIZ" &&
            inputData.slideShowProperties!!.duration == 0
        ) {
            when {
                answer.isCorrect -> {
                    slideListData.removeRepeatsFromPosition(
                        idToRemove = answer.slideId,
                        currentPosition = selectedSlideIndex
                    )
                }

                !slideListData.isIdInRepeatList(answer.slideId) -> {
                    val found = slideListData.findIdInList(answer.slideId)
                    found?.apply { slideListData.addSlideToRepeatList(this) }
                }
            }
        } else if (inputData.progression.type == "QUIZ" &&
            inputData.slideShowProperties?.duration ?: 0 > 0 &&
            !answer.isCorrect
        ) {
            val found = slideListData.findIdInList(answer.slideId)
            found?.apply { slideListData.addSlideToRepeatList(this) }
        }
    }

    /**
     * The finish slide offers a reset only for INTERACTION and GAME. It gets the score feedback
     * audios and the score type.
     */
    private fun showFinishSlide(scoreResult: SlideshowScoreResult) {
        val resetFunction: (() -> Unit)? =
            if (inputData.progression.type == "INTERACTION" || inputData.progression.type == "GAME") {
                this::reset
            } else {
                null
            }
        finishViewHolder = FinishSlideViewHolder(
            parentView = this,
            scoreResult = scoreResult,
            scoreFeedbackAudios = scoreFeedbackAudios,
            resetListener = resetFunction,
            scoreType = inputData.scoreType
        )
        // Registered so the finish slide also receives resume and pause.
        slideLifecycleHandler.addListener(finishViewHolder!!.getSlideLifecycleListener())
    }

    /**
     * The error log reads the slide at selectedSlideIndex, which is the slide being bound, to name
     * it.
     */
    private fun setViewHolderNextSlideListener(viewHolder: BaseViewHolder<*, *>) {
        if (viewHolder is NextSlide) {
            viewHolder.setNextListener(onNextSlideListener)
        } else {
            val slide = slideListData.getSlideForIndex(selectedSlideIndex)
            ConsumerLog.e(
                "Slide viewHolder doesn't support ${NextSlide::class.simpleName} for:\n" +
                        "slideshowId=${inputData.slideshowId} \n" +
                        "contentUnitId=${inputData.contentUnitId} \n" +
                        "slideId=${slide.slideId}",
                "NAVIGATION_ERROR"
            )
        }
    }

    /**
     * Returns null when the context is not an Activity, and every caller that uses safe calls then
     * skips the window changes.
     */
    private fun getHostActivity(): Activity? {
        return context as? Activity
    }

    private fun setSoftInputMode() {
        getHostActivity()!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }
}
