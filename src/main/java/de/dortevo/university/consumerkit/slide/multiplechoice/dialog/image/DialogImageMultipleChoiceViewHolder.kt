/*
 * Renders a dialog-with-gaps slide: an image, a chat list whose sentences show their $n gaps as
 * dots, and two to four radio buttons holding the shuffled correct answer and wrong terms.
 * bindSlide must run first, because it sets the lateinit answer text and list adapter that
 * getAnswer and showAnswerResults read. Each click calls invokeUserFirstAction and leaves only the
 * clicked button checked. After checking, showAnswerResults marks every button, blocks further
 * clicks and refills the gaps with the real answer parts, colored by correctness.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemSide
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.validation.StringListValidation

import java.util.Date

class DialogImageMultipleChoiceViewHolder(parentLayout: ConstraintLayout, private val content: DialogImageMultipleChoiceContent) :
        BaseViewHolder<DialogImageMultipleChoiceContent, List<String>>, ShowAnswerSlide {

    private val dialogImage: ImageView
    private val answersLayout: ConstraintLayout
    private val scrollView: ScrollView
    private val listView: RecyclerView
    private val firstCheckBox: RadioButton
    private val secondCheckBox: RadioButton
    private val thirdCheckBox: RadioButton
    private val fourthCheckBox: RadioButton
    /**
     * Starts with all four buttons; bindSlide trims it to the used ones, so answer, result and
     * click handling ignore hidden buttons.
     */
    private var viewList: List<RadioButton>
    private lateinit var listAdapter: ListAdapter
    /**
     * Correct answer with "|" turned into ",", the same text given to its button; reading it
     * before bindSlide throws.
     */
    private lateinit var userFriendlyAnswer: String
    override val interactiveSlideHelper: InteractiveSlideHelper

    init {
        View.inflate(parentLayout.context, R.layout.consumer_kit_dialog_image_multiple_choice, parentLayout)
        interactiveSlideHelper = InteractiveSlideHelper()
        dialogImage = parentLayout.findViewById(R.id.dialogImage)
        answersLayout = parentLayout.findViewById(R.id.answersLayout)
        scrollView = parentLayout.findViewById(R.id.scrollView)
        listView = parentLayout.findViewById(R.id.listView)
        firstCheckBox = parentLayout.findViewById(R.id.firstCheckBox)
        secondCheckBox = parentLayout.findViewById(R.id.secondCheckBox)
        thirdCheckBox = parentLayout.findViewById(R.id.thirdCheckBox)
        fourthCheckBox = parentLayout.findViewById(R.id.fourthCheckBox)
        viewList = arrayListOf(firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox)
    }

    override fun getAnswer(): Answer<List<String>> {
        val listOfUserFriendlyAnswer = listOf(userFriendlyAnswer)
        // Texts of the checked buttons, normally zero or one; an empty list when nothing was
        // picked.
        val listOfSelectedAnswer = viewList.filter { it.isChecked }.map { it.text.toString() }
        // Correctness comes from StringListValidation against a one-element list holding the
        // correct text, stamped with the current time.
        return Answer(content.slideId, listOfSelectedAnswer, Date(),
                StringListValidation(listOfUserFriendlyAnswer, listOfSelectedAnswer).isAnswerValid())
    }

    override fun showAnswerResults() {
        var missedCorrectAnswerView: RadioButton? = null

        viewList.forEach { view ->
            val buttonText = view.text.toString()
            val buttonIsChecked = view.isChecked
            // A button is correct when its text equals userFriendlyAnswer, e.g. "bin,Teilnehmer"
            // for answer "bin|Teilnehmer".
            val correctAnswer = buttonText == userFriendlyAnswer
            interactiveSlideHelper.addResultImageToStartCenterCompoundButtonText(view, correctAnswer, buttonIsChecked)

            // Keeps the correct button the user did not pick (the last such one) so
            // showCanScrollAnswer can bring it into view; stays null when the user picked it.
            if (correctAnswer && !buttonIsChecked) {
                missedCorrectAnswerView = view
            }
        }

        interactiveSlideHelper.showCanScrollAnswer(missedCorrectAnswerView, scrollView)
        interactiveSlideHelper.addClickBlockerView(answersLayout)
        // For "bin|Teilnehmer" the parts are ["bin", "Teilnehmer"], so "$1 nicht $2" becomes "bin
        // nicht Teilnehmer", each part trimmed.
        val concreteAnswers = content.answer.split("|")
        val correct = getAnswer().isCorrect
        val listOfSentences = content.dialogSentences.mapIndexed { index, s ->
            var dialogSentence = s
            // E.g. "$1 bin nicht ...." ... dialogSentence.replace("$1", "Teilnehmer") -> "Teilnehmer bin nicht ...."
            (1..concreteAnswers.size).forEach {
                // "$$it" builds "$1", "$2" and so on, one per part, shifted by one to index
                // concreteAnswers.
                dialogSentence = dialogSentence.replace("$$it", concreteAnswers[it - 1].trim())
            }

            // Sentences that changed, i.e. held a gap, get the highlighted bubble tinted by the
            // result flag.
            return@mapIndexed ListItemData(dialogSentence.capitalize(Configuration.locale),
                    getChatItemSide(index, content.chatStartSide), null, null,
                    getChatBubbleBackground(dialogSentence != s, true, correct)
            )
        }

        listAdapter.updateList(listOfSentences)
        // Scrolls to the last sentence; a non-empty sentence list, as the validator requires,
        // keeps the position at zero or above.
        listView.smoothScrollToPosition(listAdapter.itemCount - 1)
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun isContentValidationBroken(): Boolean {
        return DialogImageMultipleChoiceContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        // Built before the buttons get their text so the correct button and this string match
        // exactly.
        userFriendlyAnswer = content.answer.replace("|", ",")
        // One button per wrong term plus the correct one, e.g. two terms give three buttons; runs
        // before setViewListeners so only used buttons get listeners.
        viewList = setUpViewsList(content.additionalTerms.size + 1, viewList)
        setViewListeners()
        bindContent(content)
    }

    private fun bindContent(content: DialogImageMultipleChoiceContent) {
        Image.loadTo(content.dialogImage, dialogImage)

        // Options are shuffled on every bind, so button order varies; the option count equals the
        // trimmed viewList size, so each button gets text.
        val listOfAnswers = (content.additionalTerms.map { it.replace("|", ",") } + userFriendlyAnswer).shuffled()
        listOfAnswers.forEachIndexed { index, answer -> viewList[index].text = answer }
        val answersSize = content.answer.split("|").size
        val listOfSentences = content.dialogSentences.mapIndexed { index, s ->
            var dialogSentence = s
            // E.g. "$1 bin nicht ...." ... dialogSentence.replace("$1", "...") -> "... bin nicht ...."

            (1..answersSize).forEach {
                // Each gap becomes "..." before the dot-spacing helper runs, e.g. "$1 bin nicht"
                // turns into "... bin nicht".
                dialogSentence = dialogSentence.replace("$$it", "...")
                dialogSentence = Text.threeDotsWithSpaceBeforeDot(dialogSentence)
            }
            // Sentences with a gap get the gap bubble background, the rest the plain one.
            ListItemData(dialogSentence.capitalize(Configuration.locale), getChatItemSide(index, content.chatStartSide), null, null,
                    getChatBubbleBackground(dialogSentence != s))
        }

        val listDecoration = DividerItemDecoration(listView.context, RecyclerView.VERTICAL)
        listDecoration.setDrawable(ContextCompat.getDrawable(listView.context, R.drawable.consumer_kit_item_decoration_dialog)!!)
        listView.addItemDecoration(listDecoration)
        // The adapter is created only here, so showAnswerResults before bindSlide fails on the
        // lateinit listAdapter.
        listAdapter = ListAdapter()
        listView.adapter = listAdapter
        listAdapter.updateList(listOfSentences)

    }

    /**
     * Only the third and fourth buttons are toggled, so the first two stay visible; subList throws
     * beyond four, which the validator's range of one to three terms prevents.
     */
    private fun setUpViewsList(selectableAnswers: Int, viewsList: List<RadioButton>): List<RadioButton> {
        fourthCheckBox.visibility = if (selectableAnswers >= 4) View.VISIBLE else View.GONE
        thirdCheckBox.visibility = if (selectableAnswers >= 3) View.VISIBLE else View.GONE
        return viewsList.subList(0, selectableAnswers)
    }

    private fun setViewListeners() {
        viewList.forEach { compoundButton ->
            compoundButton.setOnClickListener {
                // Runs on every click, before the selection changes.
                interactiveSlideHelper.invokeUserFirstAction()
                setCheckedRadioButton(compoundButton)
            }
        }
    }

    /**
     * Checks the clicked button and unchecks all others by comparing view ids, giving single
     * choice across the used buttons.
     */
    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        viewList.forEach {
            it.isChecked = compoundButton.id == it.id
        }
    }
}
