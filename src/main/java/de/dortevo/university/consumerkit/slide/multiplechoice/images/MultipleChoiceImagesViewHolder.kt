/*
 * Builds a slide where the learner picks among images by ticking the buttons beneath them, then
 * grades the choice and marks the results. The constructor inflates the base layout and finds the
 * title. bindSlide must run next: it shuffles the images, creates one image and button pair per
 * image in a horizontal row, and fills viewList, which getAnswer, showAnswerResults and the click
 * listeners all read. Each image view's tag carries its image id, which ties a checked button back
 * to the content's isSelected flag. Radio buttons are used when exactly one image is correct,
 * otherwise checkboxes.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.images

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_SPREAD
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT_SPREAD
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT

import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.InteractionImage
import de.dortevo.university.consumerkit.slide.common.setColumnViewMargin
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.validation.ContainsItemsValidation

import java.util.Date

class MultipleChoiceImagesViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: MultipleChoiceImagesContent
) :
    BaseViewHolder<MultipleChoiceImagesContent, List<Long>>, ShowAnswerSlide {

    private val resources: Resources = parentLayout.context.resources
    private val context: Context = parentLayout.context
    /**
     * Image and button pairs in on-screen order. The list stays empty until bindSlide runs
     * addViews, and showAnswerResults calls first() on it, so it must be filled before that call.
     */
    private var viewList: List<Pair<ImageView, CompoundButton>> = listOf()

    private val titleTextView: TextView

    init {
        // Inflation has to come first so that titleTextView can be found in parentLayout below.
        View.inflate(context, R.layout.consumer_kit_multiple_choice_images_landscape, parentLayout)
        titleTextView = parentLayout.findViewById(R.id.titleTextView)
    }

    override val interactiveSlideHelper = InteractiveSlideHelper()

    override fun getAnswer(): Answer<List<Long>> {
        // Expected ids come from the content's isSelected flags. Submitted ids are read back from
        // the tags that addViewData stored on the images whose buttons are checked.
        val selectedIds = content.images.filter { it.isSelected }.map { it.id }
        val submittedIds = this.viewList.filter { viewPair ->
            viewPair.second.isChecked
        }.map { viewPair -> viewPair.first.tag as Long }

        // The answer is stamped with the current time, and its validity comes from
        // ContainsItemsValidation given the expected ids and the submitted ids.
        return Answer(
            content.slideId,
            submittedIds,
            Date(),
            ContainsItemsValidation(selectedIds, submittedIds).isAnswerValid()
        )
    }

    override fun showAnswerResults() {
        for (viewPair in viewList) {
            val tag = viewPair.first.tag as Long
            val isChecked = viewPair.second.isChecked
            // Looks up the pair's image by id; an id with no match counts as not correct.
            val isCorrectAnswer = content.images.lastOrNull { it.id == tag }?.isSelected ?: false

            interactiveSlideHelper.addResultImageViewToView(viewPair.second, isCorrectAnswer, isChecked)
        }
        // Added once, after every result mark, using the parent and the first image and button ids
        // as anchors.
        interactiveSlideHelper.addClickBlockerWithConstraints(
            parentLayout.id,
            parentLayout.id,
            viewList.first().first.id,
            viewList.first().second.id,
            parentLayout
        )
    }

    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.setCheckAnswerStateListener(actions.checkAnswerStateListener)
    }

    override fun isContentValidationBroken(): Boolean {
        return MultipleChoiceImagesContentValidator(content).isValidationBroken()
    }

    override fun bindSlide() {
        Text.setText(content.title, titleTextView)

        // Shuffling changes only the display order: addViews needs just the count, and addViewData
        // pairs the i-th shuffled image with the i-th view.
        val shuffledImages = content.images.shuffled()

        addViews(shuffledImages.size)
        addViewData(shuffledImages)
    }

    private fun addViews(nrOfViews: Int) {
        val views = mutableListOf<Pair<ImageView, CompoundButton>>()
        // For example, one image flagged isSelected gives radio buttons, while zero images or two
        // or more give checkboxes.
        val hasSingleCorrectAnswer = content.images.count { interactionImage ->
            interactionImage.isSelected
        } == 1

        val compoundButtonLayoutId = if (hasSingleCorrectAnswer) {
            R.layout.consumer_kit_layout_multiple_choice_images_radiobutton
        } else {
            R.layout.consumer_kit_layout_multiple_choice_images_checkbox
        }
        val set = ConstraintSet()
        set.clone(parentLayout)
        // Collects the image ids in order for the horizontal chain built after the loop.
        val parts = IntArray(nrOfViews)
        //use a loop to insert the elements
        if (nrOfViews > 0) {
            for (index in 0 until nrOfViews) {
                // With parentLayout as root, View.inflate attaches the copy and returns
                // parentLayout itself. The lookups below therefore search the whole layout and
                // find the first view that still holds the layout's ids.
                val view = View.inflate(context, compoundButtonLayoutId, parentLayout)
                val imageView = view.findViewById<ImageView>(R.id.compoundButtonImageView)
                val buttonView = view.findViewById<CompoundButton>(R.id.compoundButton)

                // Renaming the fresh image and button to generated ids lets the next pass's
                // lookups reach the next copy instead of this one.
                val imageViewId = View.generateViewId()
                imageView.id = imageViewId

                val compoundButtonId = View.generateViewId()
                buttonView.id = compoundButtonId

                parts[index] = imageViewId

                set.constrainWidth(compoundButtonId, WRAP_CONTENT)
                set.constrainHeight(compoundButtonId, WRAP_CONTENT)

                // With MATCH_CONSTRAINT the image's height comes from its top and bottom links.
                // Only the first image gets its own links below.
                set.constrainHeight(imageViewId, MATCH_CONSTRAINT)
                set.constrainDefaultWidth(imageViewId, MATCH_CONSTRAINT_SPREAD)

                // Centers the button under its image, spaced below it by the radio button top
                // margin.
                set.connect(compoundButtonId, START, imageViewId, START)
                set.connect(compoundButtonId, END, imageViewId, END)
                set.connect(compoundButtonId, TOP, imageViewId, BOTTOM,
                    resources.getDimensionPixelSize(R.dimen.consumer_kit_radio_button_margin_top))

                //align the top and bottom of each image view with the previous one
                if (index > 0) {
                    // Each later image shares the previous one's vertical bounds, so every image
                    // ends up as tall as the first.
                    set.connect(imageViewId, TOP, views[index-1].first.id, TOP)
                    set.connect(imageViewId, BOTTOM, views[index-1].first.id, BOTTOM)
                }
                views.add(Pair(imageView, buttonView))
                setViewListeners(imageView, buttonView, hasSingleCorrectAnswer)
            }
        }
        //link the first element to the title and the parent bottom
        set.connect(views[0].first.id, TOP, titleTextView.id, BOTTOM,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_top_bottom))
        // The first image runs from below the title down to the parent bottom, kept off it by the
        // content bottom margin plus the top-bottom spacing, and this sets the height the others
        // copy. Reading views[0] means at least one image is required.
        set.connect(views[0].first.id, BOTTOM, PARENT_ID, BOTTOM,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_choice_content_margin_bottom) +
                    resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_top_bottom))
        // Spreads the images evenly across the full parent width.
        set.createHorizontalChain(PARENT_ID, LEFT, PARENT_ID, RIGHT, parts, null, CHAIN_SPREAD)
        set.applyTo(parentLayout)
        views.forEachIndexed { index, viewPair ->
            setColumnViewMargin(viewPair.first, index, views.size)
        }
        // Stores a read-only copy for the listeners, getAnswer and showAnswerResults.
        this.viewList = views.toList()
    }

    private fun addViewData(dataList: List<InteractionImage>) {
        for ((index, viewPair) in viewList.withIndex()) {
            val imageView = viewPair.first
            val dataEntry = dataList[index]

            Image.loadTo(
                dataEntry.image,
                imageView
            )
            // The tag holds the image id as the Long that getAnswer and showAnswerResults cast it
            // back to.
            imageView.tag = dataEntry.id
        }
    }

    private fun setViewListeners(imageView: ImageView, compoundButton: CompoundButton, hasRadioButton: Boolean) {
        // Both the image and its button route to setCheckedRadioButton, so tapping either one
        // selects that option alone.
        if (hasRadioButton) {
            imageView.setOnClickListener {
                setCheckedRadioButton(compoundButton)
            }
            compoundButton.setOnClickListener {
                setCheckedRadioButton(compoundButton)
            }
        } else {
            // Tapping the image toggles the checkbox by hand. A tap on the checkbox toggles it by
            // itself, so that listener only calls invokeUserFirstAction.
            imageView.setOnClickListener {
                interactiveSlideHelper.invokeUserFirstAction()
                compoundButton.isChecked = !compoundButton.isChecked
            }
            compoundButton.setOnClickListener {
                interactiveSlideHelper.invokeUserFirstAction()
            }
        }
    }

    private fun setCheckedRadioButton(compoundButton: CompoundButton) {
        interactiveSlideHelper.invokeUserFirstAction()
        // Single selection is enforced here: only the button with the tapped id stays checked, and
        // every other button in viewList is cleared.
        for (viewPair in viewList) {
            viewPair.second.isChecked = compoundButton.id == viewPair.second.id
        }
    }
}
