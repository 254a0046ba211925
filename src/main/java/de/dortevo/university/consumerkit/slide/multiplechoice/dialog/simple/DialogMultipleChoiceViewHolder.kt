/*
 * Renders a multiple-choice dialog slide: a chat-style RecyclerView shows dialog sentences with
 * their "$n" placeholders masked, and up to four radio buttons offer the correct answer shuffled
 * among the additional terms. bindSlide must run first, because it sets userFriendlyAnswer, cuts
 * the radio button list down to the number of options, wires the click listeners and builds the
 * adapter, and getAnswer and showAnswerResults rely on all of these. Clicking a button checks it
 * and unchecks the others, so at most one option is selected. showAnswerResults marks each option
 * as right or wrong, blocks further clicks and swaps the masked dialog for sentences filled from
 * the answer, tinted by correctness.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple

import android.content.res.Resources
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.dialog.ListItemData
import de.dortevo.university.consumerkit.slide.common.dialog.getChatBubbleBackground
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemImage
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemSide
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date

@Suppress("TooManyFunctions")
class DialogMultipleChoiceViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DialogMultipleChoiceContent
) : BaseViewHolder<DialogMultipleChoiceContent, List<String>>, ShowAnswerSlide {

    /**
     * Both lateinit fields are assigned only during bindSlide, so calling getAnswer or
     * showAnswerResults before it throws UninitializedPropertyAccessException.
     */
    private lateinit var listAdapter: ListAdapter
    /**
     * The answer with every "|" turned into a comma, for example "went|home" becomes "went,home".
     * It serves both as one radio button label and as the value that selections are compared
     * against.
     */
    private lateinit var userFriendlyAnswer: String

    private val resources: Resources = parentLayout.context.resources
    private val answersLayout: ConstraintLayout
    private val scrollView: ScrollView
    private val startImage: ImageView
    private val endImage: ImageView
    private val listView: RecyclerView
    private val firstCheckBox: RadioButton
    private val secondCheckBox: RadioButton
    private val thirdCheckBox: RadioButton
    private val fourthCheckBox: RadioButton

    /**
     * Starts with all four buttons; bindSlide narrows it to the buttons in use, so later loops
     * only touch visible options.
     */
    private var radioButtonList: List<RadioButton>
    override val interactiveSlideHelper = InteractiveSlideHelper()

    init {
        // Inflates the layout into parentLayout itself, which is why the lookups below search
        // parentLayout.
        View.inflate(
            parentLayout.context,
            R.layout.consumer_kit_dialog_multiple_choice_landscape,
            parentLayout
        )

        answersLayout = parentLayout.findViewById(R.id.answersLayout)
        scrollView = parentLayout.findViewById(R.id.scrollView)
        startImage = parentLayout.findViewById(R.id.startImage)
        endImage = parentLayout.findViewById(R.id.endImage)
        listView = parentLayout.findViewById(R.id.listView)
        firstCheckBox = parentLayout.findViewById(R.id.firstCheckBox)
        secondCheckBox = parentLayout.findViewById(R.id.secondCheckBox)
        thirdCheckBox = parentLayout.findViewById(R.id.thirdCheckBox)
        fourthCheckBox = parentLayout.findViewById(R.id.fourthCheckBox)

        radioButtonList =
            arrayListOf(firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox)
    }

    override fun getAnswer(): Answer<List<String>> {
        val correctAnswers = listOf(userFriendlyAnswer)

        // Because setCheckedRadioButton keeps at most one button checked, this is either empty or
        // a single label.
        val userAnswers = radioButtonList
            .filter(RadioButton::isChecked)
            .map { it.text.toString() }

        // isCorrect comes from StringListValidation comparing the one-element correct list with
        // the selection. The timestamp is taken at call time.
        return Answer(
            slideId = content.slideId,
            answer = userAnswers,
            answeredAt = Date(),
            isCorrect = StringListValidation(correctAnswers, userAnswers).isAnswerValid()
        )
    }

    override fun showAnswerResults() {
        var correctAnswerRadioButton: RadioButton? = null

        radioButtonList.forEach { checkBox ->
            val radioButtonAnswer = checkBox.text.toString()
            val isChecked = checkBox.isChecked
            val isCorrect = radioButtonAnswer == userFriendlyAnswer
            interactiveSlideHelper.addResultImageToStartCenterCompoundButtonText(
                checkBox,
                rightAnswer = isCorrect,
                isCheckBoxSelected = isChecked
            )
            // Remembers the correct option only when the user did not pick it, so
            // showCanScrollAnswer receives null after a correct choice.
            if (isCorrect && !isChecked) {
                correctAnswerRadioButton = checkBox
            }
        }
        interactiveSlideHelper.showCanScrollAnswer(correctAnswerRadioButton, scrollView)

        // Blocks further clicks, so the checked state read by getAnswer below can no longer
        // change.
        interactiveSlideHelper.addClickBlockerView(answersLayout)

        // For example, "went|home" splits into ["went", "home"], so "$1" is filled with "went" and
        // "$2" with "home". Each part is trimmed before insertion.
        val blanksToFill: List<String> = content.answer.split("|")
        val correctAnswer = getAnswer().isCorrect
        val numberOfQuestions = blanksToFill.size

        val resultsDialogList = content.dialogSentences.mapIndexed { index, sentence ->
            // fill each "$n" placeholder with the n-th part of the answer
            var filledSentence = sentence
            for (i in 1..numberOfQuestions) {
                filledSentence = filledSentence.replace("$$i", blanksToFill[i - 1].trim())
            }
            // hasBubbleAnswer is true only for sentences that contained a placeholder, because
            // only those differ after filling.
            ListItemData(
                text = filledSentence.capitalize(Configuration.locale),
                side = getChatItemSide(index, content.chatStartSide),
                image = getChatItemImage(
                    hasChatBubbles = hasChatBubbleImage(),
                    side = getChatItemSide(index, content.chatStartSide),
                    startImage = content.startImage,
                    endImage = content.endImage,
                ),
                null,
                bubbleTint = getChatBubbleBackground(
                    hasBubbleAnswer = filledSentence != sentence,
                    hasUserAnswered = true,
                    isCorrectAnswer = correctAnswer
                )
            )
        }

        listAdapter.updateList(resultsDialogList)
        // Scrolls to the last message so the end of the filled dialog is visible.
        listView.smoothScrollToPosition(listAdapter.itemCount - 1)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun isContentValidationBroken(): Boolean {
        return DialogMultipleChoiceContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        // Must be set before bindContent, which uses it as a button label.
        userFriendlyAnswer = content.answer.replace("|", ",")

        // One button per additional term plus one for the correct answer. For example, two terms
        // give three buttons, and the fourth is hidden.
        radioButtonList = setUpRadioButtonList(
            numberOfButtons = content.additionalTerms.size + 1,
            viewsList = radioButtonList
        )

        // Listeners are attached after narrowing the list, so hidden buttons get none.
        setViewListeners()
        bindContent(content)
    }

    private fun bindContent(content: DialogMultipleChoiceContent) {
        bindImages(content)

        // Additional terms get the same "|" to comma conversion so that they are formatted like
        // the correct label.
        val answerList = content.additionalTerms.map {
            it.replace("|", ",")
        }

        (answerList + userFriendlyAnswer).shuffled()
            .forEachIndexed { index, s ->
                radioButtonList[index].text = s
            }

        // Each "$i" for i from 1 up to the number of answer parts becomes "...", and after every
        // replacement the sentence is passed through Text.threeDotsWithSpaceBeforeDot.
        val numberOfQuestions = content.answer.split("|").size
        val dialogList = content.dialogSentences.mapIndexed { index, sentence ->
            var maskedSentence = sentence
            for (i in 1..numberOfQuestions) {
                maskedSentence = Text.threeDotsWithSpaceBeforeDot(maskedSentence.replace("$$i", "..."))
            }
            ListItemData(
                text = maskedSentence.capitalize(Configuration.locale),
                side = getChatItemSide(index, content.chatStartSide),
                image = getChatItemImage(
                    hasChatBubbles = hasChatBubbleImage(),
                    side = getChatItemSide(index, content.chatStartSide),
                    startImage = content.startImage,
                    endImage = content.endImage,
                ),
                null,
                bubbleTint = getChatBubbleBackground(
                    hasBubbleAnswer = maskedSentence != sentence
                )
            )
        }

        // Adds a divider between chat items using the dialog decoration drawable. The lookup is
        // asserted non-null with "!!".
        listView.addItemDecoration(
            DividerItemDecoration(
                listView.context,
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(
                    ContextCompat.getDrawable(listView.context, R.drawable.consumer_kit_item_decoration_dialog)!!
                )
            }
        )

        // The adapter is created here, so showAnswerResults only works after bindContent has run.
        listAdapter = ListAdapter()
        listView.adapter = listAdapter
        listAdapter.updateList(dialogList)
    }

    private fun bindImages(content: DialogMultipleChoiceContent) {
        // The ConstraintSet starts as a copy of the current constraints, and nothing changes on
        // screen until applyTo.
        val set = ConstraintSet()
        set.clone(parentLayout)

        when {
            // With two images on a non-tablet, both side images are hidden and the list takes the
            // dialog column plus two image columns. The images then appear inside the chat items
            // via getChatItemImage.
            hasChatBubbleImage() -> {

                set.setVisibility(startImage.id, View.GONE)
                set.setVisibility(endImage.id, View.GONE)

                set.constrainPercentWidth(
                    listView.id,
                    ResourcesCompat.getFloat(
                        resources,
                        R.dimen.consumer_kit_tablet_dialog_column_percentage
                    ) +
                            2 * ResourcesCompat.getFloat(
                        resources,
                        R.dimen.consumer_kit_tablet_image_column_percentage
                    )
                )
            }
            // With two images on a tablet, both side images are shown and the list keeps only the
            // dialog column width.
            content.imagesCount == 2 -> {

                set.setVisibility(startImage.id, View.VISIBLE)
                set.setVisibility(endImage.id, View.VISIBLE)

                set.constrainPercentWidth(
                    listView.id,
                    ResourcesCompat.getFloat(
                        resources,
                        R.dimen.consumer_kit_tablet_dialog_column_percentage
                    )
                )
            }
            else -> {

                // Any other image count shows only the start image, and the list widens by one
                // image column.
                set.setVisibility(startImage.id, View.VISIBLE)
                set.setVisibility(endImage.id, View.GONE)

                set.constrainPercentWidth(
                    listView.id,
                    ResourcesCompat.getFloat(
                        resources,
                        R.dimen.consumer_kit_tablet_dialog_column_percentage
                    ) +
                            ResourcesCompat.getFloat(
                                resources,
                                R.dimen.consumer_kit_tablet_image_column_percentage
                            )
                )
            }
        }
        set.applyTo(parentLayout)
        // Visibility is read after applyTo, so it reflects the branch chosen above.
        if (startImage.visibility == View.VISIBLE) {
            Image.loadTo(content.startImage, startImage)
        }
        // The end image is loaded only when it is visible and content supplies one.
        if (endImage.visibility == View.VISIBLE && content.endImage != null) {
            Image.loadTo(content.endImage, endImage)
        }
    }

    private fun setUpRadioButtonList(
        numberOfButtons: Int,
        viewsList: List<RadioButton>
    ): List<RadioButton> {

        // For example, numberOfButtons 2 hides the third and fourth buttons. The first two are
        // never hidden here.
        fourthCheckBox.visibility = if (numberOfButtons >= 4) View.VISIBLE else View.GONE
        thirdCheckBox.visibility = if (numberOfButtons >= 3) View.VISIBLE else View.GONE
        return viewsList.subList(0, numberOfButtons)
    }

    private fun setViewListeners() {
        radioButtonList.forEach { radioButton ->
            radioButton.setOnClickListener {
                // The first-action callback fires before the check state is updated.
                interactiveSlideHelper.invokeUserFirstAction()
                setCheckedRadioButton(radioButton)
            }
        }
    }

    @Suppress("RemoveExplicitTypeArguments")
    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        // Buttons are matched by view id: only the clicked button ends up checked.
        radioButtonList.forEach { radioButton ->
            radioButton.isChecked = compoundButton.id == radioButton.id
        }
    }

    private fun hasChatBubbleImage(): Boolean {
        // Chat-bubble image mode means exactly two images on a device whose consumer_kit_is_tablet
        // resource is false.
        return content.imagesCount == 2 &&
                !resources.getBoolean(R.bool.consumer_kit_is_tablet)
    }
}
