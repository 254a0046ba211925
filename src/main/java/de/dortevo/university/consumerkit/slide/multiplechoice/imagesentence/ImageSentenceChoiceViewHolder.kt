/*
 * Builds a multiple-choice slide with an image beside a sentence and answer buttons stacked below
 * the sentence in shuffled order, then reports and displays the user's picks. bindSlide must run
 * first: it sizes the image column, fills the texts and creates one CompoundButton per
 * alternative, storing the alternative's id in the button's tag. getAnswer and showAnswerResults
 * read those tags back from viewList, so before binding they see no buttons. Clicks and result
 * marks go through InteractiveSlideHelper.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.validation.ContainsItemsValidation

import java.util.Date

class ImageSentenceChoiceViewHolder(parentLayout: ConstraintLayout, private val content: MultipleChoiceImageSentenceContent) : BaseViewHolder<MultipleChoiceImageSentenceContent, List<Long>>, ShowAnswerSlide {

    private val context: Context = parentLayout.context
    /**
     * Buttons in on-screen order, replaced as a whole by addAlternativesView; empty until
     * bindSlide runs.
     */
    private var viewList: List<CompoundButton> = listOf()
    private val contentImage: ImageView
    private val titleTextView: TextView
    private val verticalGuideline: Guideline
    private val answersLayout: ConstraintLayout
    private val scrollView: ScrollView

    override val interactiveSlideHelper: InteractiveSlideHelper

    init {
        // The layout is inflated straight into parentLayout, so the lookups below search
        // parentLayout itself.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_multiple_choice_image_sentence_landscape, parentLayout)
        contentImage = parentLayout.findViewById(R.id.contentImage)
        titleTextView = parentLayout.findViewById(R.id.titleTextView)
        verticalGuideline = parentLayout.findViewById(R.id.verticalGuideline)
        answersLayout = parentLayout.findViewById(R.id.answersLayout)
        scrollView = parentLayout.findViewById(R.id.scrollView)

        interactiveSlideHelper = InteractiveSlideHelper()
    }

    override fun getAnswer(): Answer<List<Long>>? {
        // On the content, isCorrect marks an alternative as correct. The checked state of the
        // buttons is what the user picked.
        val correctIds = content.alternatives.filter { it.isCorrect }.map { it.id }
        // The tags hold alternative ids set by addAlternativesContent, so the cast to Long relies
        // on bindSlide having run.
        val userAnswerIds = viewList.filter { it.isChecked }.map { it.tag as Long }
        // The answer keeps the checked ids and a timestamp together with the verdict
        // ContainsItemsValidation gives for the correct and checked ids.
        val isAnswerValid = ContainsItemsValidation(correctIds, userAnswerIds).isAnswerValid()
        return Answer(content.slideId, userAnswerIds, Date(), isAnswerValid)
    }

    override fun showAnswerResults() {
        // Ends up as the last button, in screen order, that is correct but unchecked; it stays
        // null when no correct alternative was missed.
        var showScrollBehindButton: CompoundButton? = null
        viewList.forEach { compoundButton ->
            val buttonId = compoundButton.tag as Long
            val isSelected = compoundButton.isChecked
            // A tag with no matching alternative counts as not correct.
            val isSelectedCorrect = content.alternatives.lastOrNull { it.id == buttonId }?.isCorrect ?: false
            interactiveSlideHelper.addResultImageToStartCenterCompoundButtonText(compoundButton, isSelectedCorrect, isSelected)
            if (isSelectedCorrect && !isSelected) {
                showScrollBehindButton = compoundButton
            }
        }
        interactiveSlideHelper.showCanScrollAnswer(showScrollBehindButton, scrollView)
        interactiveSlideHelper.addClickBlockerView(answersLayout)
    }

    /**
     * True when the validator rejects the alternatives count or the layout value.
     */
    override fun isContentValidationBroken(): Boolean {
        return MultipleChoiceImageSentenceContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        // Any value other than "WIDE", "NARROW" included, takes the narrow fraction, which then
        // becomes the vertical guideline's percent of the parent width.
        val percent = if (content.properties.layout == "WIDE") {
            ResourcesCompat.getFloat(context.resources, R.dimen.consumer_kit_width_percent_wide)
        } else {
            ResourcesCompat.getFloat(context.resources, R.dimen.consumer_kit_width_percent_narrow)
        }
        verticalGuideline.updateLayoutParams<ConstraintLayout.LayoutParams> { guidePercent = percent }
        Image.loadTo(content.image, contentImage)
        Text.setText(content.sentence, titleTextView)
        Text.fixTextHeight(titleTextView)
        // One shuffled list drives both view creation and text and tag assignment, so index i of
        // viewList matches alternative i.
        val alternatives = content.alternatives.shuffled()
        addAlternativesView(alternatives.size)
        addAlternativesContent(alternatives)
    }

    private fun addAlternativesView(size: Int) {
        val views = mutableListOf<CompoundButton>()
        // Radio mode needs exactly one correct alternative. For example, correct flags [true,
        // false, false] give radio buttons, while [true, true, false] or no correct flag at all
        // give checkboxes.
        val isRadioButtonNeeded = content.alternatives.count { it.isCorrect } == 1
        val checkBoxOrRadio = if (isRadioButtonNeeded) R.layout.consumer_kit_layout_radiobutton else R.layout.consumer_kit_layout_checkbox
        // Cloning keeps the constraints answersLayout already has when the set is applied later.
        val constraintSet = ConstraintSet()
        constraintSet.clone(answersLayout)

        repeat(size) { index ->
            val checkBox = ConstraintLayout.inflate(answersLayout.context, checkBoxOrRadio, answersLayout).findViewById<CompoundButton>(R.id.compoundButton)
            // Every inflated button carries R.id.compoundButton. Without a fresh id, the next
            // lookup would find an earlier button, and the buttons could not be constrained one by
            // one.
            checkBox.id = View.generateViewId()
            // MATCH_CONSTRAINT stretches the button between the parent start and end connections.
            constraintSet.constrainWidth(checkBox.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(checkBox.id, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // The first button hangs below the title and each later one below the button before
            // it, forming a vertical stack.
            if (index == 0) {
                connectViewToTop(constraintSet, checkBox.id, titleTextView.id)
            } else {
                connectViewToTop(constraintSet, checkBox.id, views[index - 1].id)
            }
            views.add(checkBox)
            setListener(checkBox, isRadioButtonNeeded)
        }

        // All new constraints are applied together after the loop, and only then does viewList
        // switch to the new buttons.
        constraintSet.applyTo(answersLayout)
        viewList = views
    }

    @SuppressLint("RestrictedApi")
    private fun connectViewToTop(constraint: ConstraintSet, viewToConnect: Int, viewTop: Int) {
        constraint.connect(viewToConnect, ConstraintSet.TOP, viewTop, ConstraintSet.BOTTOM, context.resources.getDimensionPixelSize(R.dimen.consumer_kit_global_spacing_xxs))
        constraint.connect(viewToConnect, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraint.connect(viewToConnect, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    }

    private fun addAlternativesContent(alternatives: List<SelectableAnswerData>) {
        // Assumes viewList and alternatives share length and order, as bindSlide ensures by
        // building both from the same list.
        viewList.forEachIndexed { index, compoundButton ->
            alternatives[index].let {
                compoundButton.text = it.text
                compoundButton.tag = it.id
            }
        }
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        // Only the check-answer state listener is taken from actions and handed to the helper.
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    private fun setListener(compoundButton: CompoundButton, isRadioButtonNeeded: Boolean) {
        // The listener runs after the button's own toggle, so in radio mode setCheckedRadioButton
        // leaves only the clicked button checked.
        compoundButton.setOnClickListener {
            interactiveSlideHelper.invokeUserFirstAction()
            if (isRadioButtonNeeded) {
                setCheckedRadioButton(compoundButton)
            }
        }
    }

    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        // Compares the generated ids, so it depends on each button getting its own id in
        // addAlternativesView.
        viewList.forEach { button ->
            button.isChecked = compoundButton.id == button.id
        }
    }
}
