/*
 * Runs a dialog slide in which the learner fills the gaps of a chat with one of two to four
 * radio-button options, in sync with audio. bindSlide must run first, because bindContent sets
 * every lateinit field that the other methods use. bindContent picks a layout, fills the shuffled
 * options, and shows every sentence but the last with its "$n" placeholders masked. It then plays
 * the dialog audio, and addChatLastItem reveals the last sentence afterwards. showAnswerResults
 * marks the buttons, blocks further input, rebuilds the chat with the answer filled in, and plays
 * a result sound followed by any feedback audio.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio

import android.content.res.Resources
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.RepeatSlide
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.dialog.ListItemData
import de.dortevo.university.consumerkit.slide.common.dialog.getChatBubbleBackground
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemImage
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemSide
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.getRawResourceUri
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date
import kotlin.math.min

/**
 * Owns one inflated layout inside parentLayout and one SlideAudioPlayerImpl, which the lifecycle
 * listener and onRepeat release and restart.
 */
internal class DialogAudioMultipleChoiceViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DialogAudioMultipleChoiceContent
) : BaseViewHolder<DialogAudioMultipleChoiceContent, List<String>>, ShowAnswerSlide, RepeatSlide {

    override val interactiveSlideHelper = InteractiveSlideHelper()

    private val context = parentLayout.context
    private val resources: Resources = context.resources
    /**
     * Set once by showAnswerResults; from then on onRepeat replays the feedback audio instead of
     * the dialog audio.
     */
    private var isAnswerShown = false
    /**
     * Chosen in bindContent and passed to getChatItemImage for every chat item; it stays false in
     * the single-image layout.
     */
    private var hasChatBubbles = false

    /**
     * Lazy, so the player is only created when the first audio actually plays or is released.
     */
    private val audioPlayer: SlideAudioPlayerImpl by lazy { SlideAudioPlayerImpl(context) }

    private val margin8dp = resources.getDimensionPixelSize(R.dimen.consumer_kit_code_8)

    private val answersLayout: ConstraintLayout
    private val scrollView: ScrollView
    private val listView: RecyclerView
    private val firstCheckBox: RadioButton
    private val secondCheckBox: RadioButton
    private val thirdCheckBox: RadioButton
    private val fourthCheckBox: RadioButton
    private val startImage: ImageView
    private val endImage: ImageView
    private val dialogImage: ImageView
    private val horizontalGuideline: Guideline
    private val verticalEndGuideline: Guideline

    /**
     * Starts with all four buttons; bindSlide trims it to the number of options, so later loops
     * only touch buttons in use.
     */
    private var viewList: List<RadioButton>
    /**
     * The answer with "|" replaced by ","; for example "went|saw" becomes "went,saw". It is both
     * the text of one button and the single correct value in getAnswer.
     */
    private lateinit var userFriendlyAnswer: String
    private lateinit var dialogTextList: List<ListItemData>
    private lateinit var feedbackAudioGroupsSorted: List<AudioGroup>
    private lateinit var audioGroupsSorted: List<AudioGroup>

    private lateinit var listAdapter: ListAdapter

    /**
     * The landscape layout must contain every id looked up below, or findViewById returns null
     * into non-null fields.
     */
    init {
        ConstraintLayout.inflate(
            context,
            R.layout.consumer_kit_dialog_audio_multiple_choice_landscape,
            parentLayout
        )
        answersLayout = parentLayout.findViewById(R.id.answersLayout)
        scrollView = parentLayout.findViewById(R.id.scrollView)
        listView = parentLayout.findViewById(R.id.listView)
        firstCheckBox = parentLayout.findViewById(R.id.firstCheckBox)
        secondCheckBox = parentLayout.findViewById(R.id.secondCheckBox)
        thirdCheckBox = parentLayout.findViewById(R.id.thirdCheckBox)
        fourthCheckBox = parentLayout.findViewById(R.id.fourthCheckBox)
        startImage = parentLayout.findViewById(R.id.startImage)
        endImage = parentLayout.findViewById(R.id.endImage)
        dialogImage = parentLayout.findViewById(R.id.dialogImage)
        horizontalGuideline = parentLayout.findViewById(R.id.horizontalGuideline)
        verticalEndGuideline = parentLayout.findViewById(R.id.verticalEndGuideline)

        viewList = arrayListOf(firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox)
    }

    /**
     * The user answer is the text of each checked button. setCheckedRadioButton keeps at most one
     * checked, so the list holds zero or one entries and is empty before any click.
     */
    override fun getAnswer(): Answer<List<String>> {
        val correctAnswers = listOf(userFriendlyAnswer)
        val userAnswer = viewList.filter { it.isChecked }.map { it.text.toString() }

        return Answer(
            content.slideId,
            userAnswer,
            Date(),
            StringListValidation(
                correctAnswers,
                userAnswer
            ).isAnswerValid()
        )
    }

    /**
     * Every button gets a result image, and clicks are then blocked so the result cannot change.
     * The chat is rebuilt with the real answer text, and the result sound plays.
     */
    override fun showAnswerResults() {
        isAnswerShown = true
        // Ends up as the correct button only when the user did not check it; it stays null after a
        // right answer and tells showCanScrollAnswer what to reveal.
        var shouldCheckView: RadioButton? = null
        viewList.forEach { radioButtonView ->
            val shouldBeChecked = radioButtonView.text.toString() == userFriendlyAnswer
            val isAlreadyChecked = radioButtonView.isChecked
            interactiveSlideHelper.addResultImageToStartCenterCompoundButtonText(
                radioButtonView, shouldBeChecked, isAlreadyChecked
            )
            if (shouldBeChecked && !isAlreadyChecked) {
                shouldCheckView = radioButtonView
            }
        }
        interactiveSlideHelper.showCanScrollAnswer(shouldCheckView, scrollView)
        interactiveSlideHelper.addClickBlockerView(answersLayout)
        // Reads the checked state before anything else can change it. The same value tints the
        // bubbles and chooses the result sound.
        val answerIsCorrect = getAnswer().isCorrect
        val answerParts = content.answer.split("|")
        val dialogTextListWithAnswersReplaced =
            content.dialogSentences.mapIndexed { index, text ->
                // Each "$n" placeholder gets the n-th part of the answer
                val replacedAnswerText = (1..answerParts.size).fold(text) { acc, placeholderNumber ->
                    val placeholder = "$$placeholderNumber"
                    acc.replace(placeholder, answerParts[placeholderNumber - 1].trim())
                }
                // hasBubbleAnswer is true only when the fold changed the sentence, so only
                // sentences that held a placeholder get a correct or wrong tint.
                val chatBubbleBackground =
                    getChatBubbleBackground(
                        hasBubbleAnswer = replacedAnswerText != text,
                        hasUserAnswered = true,
                        isCorrectAnswer = answerIsCorrect
                    )

                // Side and image are derived from the index just as in bindContent, so each
                // rebuilt item keeps its position and picture.
                ListItemData(
                    text = replacedAnswerText.capitalize(Configuration.locale),
                    side = getChatItemSide(index = index, firstSide = content.chatStartSide),
                    image = getChatItemImage(
                        hasChatBubbles = hasChatBubbles,
                        side = getChatItemSide(index = index, firstSide = content.chatStartSide),
                        startImage = content.startImage,
                        endImage = content.endImage
                    ),
                    audioGroup = null,
                    bubbleTint = chatBubbleBackground
                )
            }
        // Replaces the whole list, including the last sentence, so the chat is complete even if
        // addChatLastItem never ran; afterwards addChatLastItem's size check makes it do nothing.
        listAdapter.updateList(dialogTextListWithAnswersReplaced)
        listView.smoothScrollToPosition(listAdapter.itemCount - 1)
        playFeedbackAudioWithResult(isCorrect = answerIsCorrect)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    /**
     * Pausing stops the audio, so its completion listener would never add the last sentence;
     * onSlidePause adds it directly instead.
     */
    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            override fun onSlidePause() {
                audioPlayer.release()
                addChatLastItem()
            }

            override fun onDestroy() {
                audioPlayer.release()
            }
        }

    /**
     * release comes first so the new playback does not overlap the old. Before the answer is
     * shown, the last sentence is added at once rather than after the audio ends.
     */
    override fun onRepeat() {
        audioPlayer.release()
        if (isAnswerShown) {
            audioPlayer.setAudioGroups(feedbackAudioGroupsSorted).play()
        } else {
            audioPlayer.setAudioGroups(getChatItemToPlay()).play()
            addChatLastItem()
        }
    }

    /**
     * False because playFeedbackAudioWithResult plays this slide's own result sound.
     */
    override fun canParentPlayResultAudio() = false

    override fun isContentValidationBroken() =
        DialogAudioMultipleChoiceContentValidator(content).isValidationBroken()

    /**
     * The option count is additionalTerms.size + 1, and setUpViewsList's subList allows at most
     * four, so more than three additional terms would throw. Listeners are set after trimming, so
     * hidden buttons get none.
     */
    override fun bindSlide() {
        viewList = setUpViewsList(
            selectableAnswers = content.additionalTerms.size + 1,
            viewsList = viewList
        )
        setViewListeners()
        bindContent(content = content)
    }

    private fun bindContent(content: DialogAudioMultipleChoiceContent) {
        // A "SINGLE_IMAGE" layout or a missing end image gives one picture above the list.
        // Otherwise tablets show both images beside the list, and phones hide them and flag chat
        // bubbles.
        if (content.property.layout == "SINGLE_IMAGE" || content.endImage == null) {
            imageBottomListTop(content)
        } else if (resources.getBoolean(R.bool.consumer_kit_is_tablet)) {
            hasChatBubbles = false
            this.tabletImages()
        } else {
            hasChatBubbles = true
            this.phoneImages()
        }
        this.userFriendlyAnswer = content.answer.replace("|", ",")

        val userFriendlyAdditionalTerms = content.additionalTerms.map { it.replace("|", ",") }

        // viewList was trimmed to additionalTerms.size + 1, exactly the size of this shuffled
        // list, so every index has a button.
        userFriendlyAdditionalTerms
            .plus(userFriendlyAnswer)
            .shuffled()
            .forEachIndexed { index, option -> viewList[index].text = option }

        listView.apply {
            setHasFixedSize(false)
            val dividerItemDecoration = DividerItemDecoration(
                this.context,
                DividerItemDecoration.VERTICAL
            )
            dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.consumer_kit_item_decoration_dialog
                )!!
            )
            addItemDecoration(dividerItemDecoration)
        }

        listAdapter = ListAdapter()
        listView.adapter = listAdapter

        // Both audio lists are ordered by index once here; getChatItemToPlay, onRepeat and the
        // feedback playback rely on this order.
        audioGroupsSorted = content.audioGroups.sortedBy { it.index }
        feedbackAudioGroupsSorted = content.feedbackAudioGroups.sortedBy { it.index }
        val answerParts = content.answer.split("|")
        // Each placeholder is replaced with "..." and the result passed through
        // Text.threeDotsWithSpaceBeforeDot. The step repeats once per answer part, whether or not
        // that placeholder occurs.
        dialogTextList = content.dialogSentences.mapIndexed { index, text ->

            // Each "$n" placeholder is hidden behind dots until the answer is shown
            val replacedAnswerText = (1..answerParts.size).fold(text) { acc, placeholderNumber ->
                Text.threeDotsWithSpaceBeforeDot(acc.replace("$$placeholderNumber", "..."))
            }

            ListItemData(
                replacedAnswerText.capitalize(Configuration.locale),
                side = getChatItemSide(index = index, firstSide = content.chatStartSide),
                image = getChatItemImage(
                    hasChatBubbles = hasChatBubbles,
                    side = getChatItemSide(index = index, firstSide = content.chatStartSide),
                    startImage = content.startImage,
                    endImage = content.endImage
                ),
                audioGroup = null,
                bubbleTint =
                    getChatBubbleBackground(
                        hasBubbleAnswer = replacedAnswerText != text
                    )
            )
        }.also { listItems -> listAdapter.updateList(listItems.subList(0, listItems.lastIndex)) }

        // If there is dialog audio, the last sentence appears when it finishes. Otherwise takeIf
        // yields null and the elvis adds the sentence immediately; apply returns a non-null value,
        // so the elvis never fires after playback starts.
        getChatItemToPlay()
            .takeIf { chatItemToPlay -> chatItemToPlay.isNotEmpty() }
            ?.apply {
                audioPlayer
                    .setAudioGroups(this)
                    .also {
                        it.setOnCompletionListener {
                            addChatLastItem()
                        }
                    }
                    .play()
            } ?: addChatLastItem()
    }

    /**
     * Clones the current constraints so that only the changes made here apply. The list sits
     * between the top and the horizontal guideline and ends at the vertical end guideline, and the
     * single dialog image gets startImage.
     */
    private fun imageBottomListTop(content: DialogAudioMultipleChoiceContent) {
        val newConstraint = ConstraintSet()
        newConstraint.clone(parentLayout)

        newConstraint.setVisibility(dialogImage.id, ConstraintSet.VISIBLE)
        newConstraint.setVisibility(startImage.id, ConstraintSet.GONE)
        newConstraint.setVisibility(endImage.id, ConstraintSet.GONE)

        newConstraint.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.BOTTOM, horizontalGuideline.id, ConstraintSet.TOP)
        newConstraint.connect(listView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        newConstraint.connect(listView.id, ConstraintSet.END, verticalEndGuideline.id, ConstraintSet.START)

        newConstraint.applyTo(parentLayout)

        Image.loadTo(content.startImage, dialogImage)
    }

    /**
     * Builds three columns from left to right: start image, list, end image, with the answer
     * scroll view to the right of the end image. Widths come from percentage resources, and this
     * branch is only reached when endImage is non-null.
     */
    private fun tabletImages() {
        val newConstraint = ConstraintSet()
        newConstraint.clone(parentLayout)

        newConstraint.setVisibility(startImage.id, ConstraintSet.VISIBLE)
        newConstraint.setVisibility(endImage.id, ConstraintSet.VISIBLE)
        newConstraint.setVisibility(dialogImage.id, ConstraintSet.GONE)

        newConstraint.setHorizontalBias(startImage.id, 0f)
        newConstraint.constrainPercentWidth(
            startImage.id,
            ResourcesCompat.getFloat(resources, R.dimen.consumer_kit_tablet_image_column_percentage)
        )

        newConstraint.constrainPercentWidth(
            listView.id,
            ResourcesCompat.getFloat(resources, R.dimen.consumer_kit_tablet_dialog_column_percentage)
        )

        newConstraint.setHorizontalBias(listView.id, 0f)

        newConstraint.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.START, startImage.id, ConstraintSet.END, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        newConstraint.connect(endImage.id, ConstraintSet.START, listView.id, ConstraintSet.END, margin8dp)
        newConstraint.setHorizontalBias(endImage.id, 0f)
        newConstraint.constrainPercentWidth(
            endImage.id,
            ResourcesCompat.getFloat(resources, R.dimen.consumer_kit_tablet_image_column_percentage)
        )

        newConstraint.connect(scrollView.id, ConstraintSet.START, endImage.id, ConstraintSet.END, margin8dp)

        newConstraint.applyTo(parentLayout)

        Image.loadTo(content.endImage!!, endImage)
        Image.loadTo(content.startImage, startImage)
    }

    /**
     * Hides all three images, and the list takes the width of both image columns plus its own. For
     * example, with a dialog share of 0.4 and an image share of 0.15, the list gets 0.4 + 2 × 0.15
     * = 0.7 of the parent.
     */
    private fun phoneImages() {
        val newConstraint = ConstraintSet()
        newConstraint.clone(parentLayout)

        newConstraint.setVisibility(startImage.id, ConstraintSet.GONE)
        newConstraint.setVisibility(endImage.id, ConstraintSet.GONE)
        newConstraint.setVisibility(dialogImage.id, ConstraintSet.GONE)

        newConstraint.setHorizontalBias(listView.id, 0f)

        newConstraint.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin8dp)
        newConstraint.connect(listView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        val listWidthPercent = ResourcesCompat.getFloat(
            resources, R.dimen.consumer_kit_tablet_dialog_column_percentage
        ) + (ResourcesCompat.getFloat(
            resources, R.dimen.consumer_kit_tablet_image_column_percentage
        ) * 2)

        newConstraint.constrainPercentWidth(
            listView.id,
            listWidthPercent
        )

        newConstraint.connect(scrollView.id, ConstraintSet.START, listView.id, ConstraintSet.END, margin8dp)

        newConstraint.applyTo(parentLayout)
    }

    /**
     * Returns at most one audio group per sentence shown before the last. For example, five
     * sentences with three groups give all three, and five sentences with six groups give the
     * first four. The list is empty when there are no groups or only one sentence.
     */
    private fun getChatItemToPlay(): List<AudioGroup> =
        if (audioGroupsSorted.isNotEmpty() && dialogTextList.size != 1) {
            audioGroupsSorted.subList(0, min(dialogTextList.size - 1, audioGroupsSorted.size))
        } else {
            emptyList()
        }

    /**
     * Adds the last sentence only while the adapter holds exactly all but one item. Calls from the
     * audio completion, pause and repeat therefore never add it twice, and calls after
     * showAnswerResults do nothing.
     */
    private fun addChatLastItem() {
        if (listAdapter.itemCount == dialogTextList.size - 1) {
            listAdapter.addToList(dialogTextList.last())
            listView.smoothScrollToPosition(listAdapter.itemCount - 1)
        }
    }

    /**
     * Plays the success or incorrect sound first; its completion listener then plays the sorted
     * feedback groups, if there are any.
     */
    private fun playFeedbackAudioWithResult(isCorrect: Boolean) {
        if (isCorrect) {
            audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_success))
        } else {
            audioPlayer.setAudioUri(getRawResourceUri(context, R.raw.consumer_kit_incorrect))
        }
        audioPlayer.setOnCompletionListener {
            if (feedbackAudioGroupsSorted.isNotEmpty()) {
                audioPlayer
                    .setAudioGroups(feedbackAudioGroupsSorted)
                    .play()
            }
        }.play()
    }

    /**
     * Only the third and fourth buttons are hidden when not needed; the first two always stay
     * visible. The returned list is the first selectableAnswers buttons.
     */
    private fun setUpViewsList(selectableAnswers: Int, viewsList: List<RadioButton>): List<RadioButton> {
        fourthCheckBox.visibility = if (selectableAnswers >= 4) View.VISIBLE else View.GONE
        thirdCheckBox.visibility = if (selectableAnswers >= 3) View.VISIBLE else View.GONE
        return viewsList.subList(0, selectableAnswers)
    }

    /**
     * Each click first reports the user's first action to the helper, then checks the clicked
     * button.
     */
    private fun setViewListeners() {
        viewList.forEach { radioButton ->
            radioButton.setOnClickListener {
                interactiveSlideHelper.invokeUserFirstAction()
                setCheckedRadioButton(radioButton)
            }
        }
    }

    /**
     * Compares view ids so that only the clicked button stays checked, which keeps the buttons to
     * a single choice.
     */
    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        viewList.forEach { radioButton: RadioButton ->
            radioButton.isChecked = compoundButton.id == radioButton.id
        }
    }
}
