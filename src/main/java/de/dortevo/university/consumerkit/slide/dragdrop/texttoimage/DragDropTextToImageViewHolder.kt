/*
 * Runs a drag-and-drop exercise in which up to four texts must each be dropped under their
 * matching image. The layout holds four columns, and each column has a source slot holding a
 * draggable text, an image and a destination slot. bindSlide trims the columns to the number of
 * text-image pairs, wires the shared listeners and fills in shuffled texts. Once
 * measureViewMaxHeight reports a height, bindContent sizes the slots, loads the images and tags
 * each destination with the text that belongs to its image. getAnswer and showAnswerResults then
 * compare each destination's dropped text with that tag.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.texttoimage

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.consumer.ShowAnswerSlideActions
import de.dortevo.university.consumerkit.slide.InteractiveSlideHelper
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.common.measureViewMaxHeight
import de.dortevo.university.consumerkit.slide.dragdrop.getDragListener
import de.dortevo.university.consumerkit.slide.dragdrop.getTouchListener
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.applyColorFilterIn
import de.dortevo.university.consumerkit.util.inflate
import de.dortevo.university.consumerkit.util.setTextColorCompat
import de.dortevo.university.consumerkit.validation.StringListValidation
import java.util.Date

class DragDropTextToImageViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DragDropTextToImageContent
) : BaseViewHolder<DragDropTextToImageContent, List<String>>,
    ShowAnswerSlide {

    private val context: Context = parentLayout.context
    private val resources: Resources = context.resources

    /**
     * Both listeners are lazy and shared by every column; the drag listener gets updateLayout as
     * its callback, so dropping a text can switch answer checking on or off.
     */
    private val touchListener: View.OnTouchListener by lazy { getTouchListener() }
    private val dragListener: View.OnDragListener by lazy { getDragListener({ updateLayout() }) }

    /**
     * This block must stay above the findViewById properties, because Kotlin runs initializers in
     * declaration order; otherwise the lookups would find no views and the non-null fields would
     * fail.
     */
    init {
        View.inflate(context, R.layout.consumer_kit_drag_drop_text_to_image_landscape, parentLayout)
    }

    private val dragFirstTextView: TextView = parentLayout.findViewById(R.id.dragFirstTextView)
    private val dragSecondTextView: TextView = parentLayout.findViewById(R.id.dragSecondTextView)
    private val dragThirdTextView: TextView = parentLayout.findViewById(R.id.dragThirdTextView)
    private val dragFourthTextView: TextView = parentLayout.findViewById(R.id.dragFourthTextView)

    private val firstImage: ImageView = parentLayout.findViewById(R.id.firstImage)
    private val secondImage: ImageView = parentLayout.findViewById(R.id.secondImage)
    private val thirdImage: ImageView = parentLayout.findViewById(R.id.thirdImage)
    private val fourthImage: ImageView = parentLayout.findViewById(R.id.fourthImage)

    private val firstSourceLayout: LinearLayout = parentLayout.findViewById(R.id.firstSourceLayout)
    private val firstDestinationLayout: LinearLayout = parentLayout.findViewById(R.id.firstDestinationLayout)
    private val secondSourceLayout: LinearLayout = parentLayout.findViewById(R.id.secondSourceLayout)
    private val secondDestinationLayout: LinearLayout = parentLayout.findViewById(R.id.secondDestinationLayout)
    private val thirdSourceLayout: LinearLayout = parentLayout.findViewById(R.id.thirdSourceLayout)
    private val thirdDestinationLayout: LinearLayout = parentLayout.findViewById(R.id.thirdDestinationLayout)
    private val fourthSourceLayout: LinearLayout = parentLayout.findViewById(R.id.fourthSourceLayout)
    private val fourthDestinationLayout: LinearLayout = parentLayout.findViewById(R.id.fourthDestinationLayout)

    /**
     * Column order is the index used into both the shuffled texts and the images; bindSlide
     * replaces this with a shorter sublist when the exercise has fewer than four pairs.
     */
    private var viewsList: List<CellView> = arrayListOf(
        CellView(
            firstSourceLayout,
            dragFirstTextView,
            firstImage,
            firstDestinationLayout
        ),
        CellView(
            secondSourceLayout,
            dragSecondTextView,
            secondImage,
            secondDestinationLayout
        ),
        CellView(
            thirdSourceLayout,
            dragThirdTextView,
            thirdImage,
            thirdDestinationLayout
        ),
        CellView(
            fourthSourceLayout,
            dragFourthTextView,
            fourthImage,
            fourthDestinationLayout
        )
    )

    override val interactiveSlideHelper = InteractiveSlideHelper()


    /**
     * validationAnswer has one entry per visible column, using "" for an untagged destination,
     * while answer only holds the columns whose destination holds exactly one TextView, so the two
     * lists can differ in length.
     */
    override fun getAnswer(): Answer<List<String>> {
            val validationAnswer =
                viewsList.map { it.destinationLayout.tag as? String ?: "" }
            val answer =
                viewsList.filter {
                    it.destinationLayout.childCount == 1 &&
                            it.destinationLayout.getChildAt(0) is TextView
                }
                    .map { (it.destinationLayout.getChildAt(0) as TextView).text.toString() }

            return Answer(
                content.slideId,
                answer,
                Date(),
                StringListValidation(validationAnswer, answer).isAnswerValid()
            )
        }

    /**
     * Only the check-answer listener is kept; the helper uses it when allowAnswerCheck or
     * blockAnswerCheck is called.
     */
    override fun setSlideActionsListener(actions: ShowAnswerSlideActions) {
        interactiveSlideHelper.checkAnswerStateListener = actions.checkAnswerStateListener
    }

    /**
     * Every column is marked before the two click blockers are added, and the blockers are
     * anchored to the parent and to the first column's source and destination slots.
     */
    override fun showAnswerResults() {
        viewsList.forEach { setViewResult(it) }

        interactiveSlideHelper.addClickBlockerWithConstraints(
            parentLayout.id,
            parentLayout.id,
            firstSourceLayout.id,
            firstSourceLayout.id,
            parentLayout
        )

        interactiveSlideHelper.addClickBlockerWithConstraints(
            parentLayout.id,
            parentLayout.id,
            firstDestinationLayout.id,
            firstDestinationLayout.id,
            parentLayout
        )
    }

    override fun isContentValidationBroken(): Boolean {
        return DragDropTextToImageContentValidator(content).isValidationBroken()
    }

    /**
     * Columns are trimmed before listeners are attached, so hidden columns never get listeners.
     * textImageList must have at most four entries, or subList throws. Texts are always shuffled,
     * and images only when the shuffle property is set.
     */
    override fun bindSlide() {
        viewsList = setUpViewsList(content.textImageList.size, viewsList)
        initDragListeners()
        val texts = content.textImageList.shuffled()
        viewsList.forEachIndexed { index, cellView ->
            cellView.dragTextView.text = texts[index].text
        }

        measureViewMaxHeight(viewsList.map { it.dragTextView }) { bindContent(it) }
    }

    /**
     * Example: with exerciseSize 3, the fourth column is hidden and columns 0 to 2 are returned.
     */
    private fun setUpViewsList(
        exerciseSize: Int,
        viewsList: List<CellView>
    ) : List<CellView> {
        viewsList.forEachIndexed { index, cellView -> cellView.isVisible = index < exerciseSize }
        return viewsList.subList(0, exerciseSize)
    }

    /**
     * Each destination's tag is the text paired with the image shown above it. The image height is
     * what remains after two text rows and their spacing; for example, a parent of 1000 px,
     * maxHeight 100, top-bottom spacing 16 and feedback spacing 24 give 1000 - 200 - 32 - 48 = 720
     * px.
     */
    private fun bindContent(maxHeight: Int) {
        val images =
            if (content.dragDropTextToImageProperties.shuffle) content.textImageList.shuffled()
            else content.textImageList

        val topBottomSpace = resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_top_bottom)
        val feedbackSpace = resources.getDimensionPixelSize(R.dimen.consumer_kit_space_feedback_drag_drop_text)

        viewsList.forEachIndexed { index, cell ->
            Image.loadTo(images[index].image, cell.imageView)

            cell.dragTextView.height = maxHeight
            cell.destinationLayout.tag = images[index].text

            updateChildHeight(cell.sourceLayout, maxHeight)
            updateChildHeight(cell.destinationLayout, maxHeight)
            updateChildHeight(cell.imageView, parentLayout.height - maxHeight * 2 - topBottomSpace * 2 - feedbackSpace * 2)
        }
    }

    /**
     * A column counts as correct only when its destination's first child is a TextView whose text
     * equals the tag. If so, the text is colored green and the source slot is emptied. Otherwise
     * both slots are replaced by hint views: the destination shows the expected text in yellow,
     * and the source shows the dropped text in red, or stays empty when nothing was dropped.
     */
    private fun setViewResult(column: CellView) {
        val destinationLayout = column.destinationLayout
        val sourceLayout = column.sourceLayout
        val answerText = (destinationLayout.getChildAt(0) as? TextView)?.text?.toString() ?: ""
        val validationText = destinationLayout.tag as String

        val textView = destinationLayout.getChildAt(0) as? TextView
        // textView is read before addFeedbackTextView clears the destination, so the dropped text
        // is still available for the red hint.
        if (textView != null && validationText == answerText) {
            interactiveSlideHelper.addResultImageOnTopCenter(destinationLayout, R.drawable.consumer_kit_ic_correct)
            textView.setTextColorCompat(R.color.consumer_kit_dark_color)
            textView.background.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_green))
            sourceLayout.removeAllViews()
        } else {
            interactiveSlideHelper.addResultImageOnTopCenter(destinationLayout, R.drawable.consumer_kit_ic_warning)
            interactiveSlideHelper.addResultImageOnBottomCenter(sourceLayout, R.drawable.consumer_kit_ic_wrong)

            val correctAnswer = addFeedbackTextView(destinationLayout)
            correctAnswer.text = validationText
            correctAnswer.background.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_yellow))

            val wrongAnswer = addFeedbackTextView(sourceLayout)
            wrongAnswer.background.applyColorFilterIn(ContextCompat.getColor(context, R.color.consumer_kit_dark_red))

            // if user has put one of the words in the wrong place
            textView?.let { wrongAnswer.text = answerText }
        }
    }

    /**
     * Source and destination slots both accept drops, so a text can be dragged back out of a
     * destination.
     */
    private fun initDragListeners(){
        viewsList.forEach {
            it.sourceLayout.setOnDragListener(dragListener)
            it.destinationLayout.setOnDragListener(dragListener)
            it.dragTextView.setOnTouchListener(touchListener)
        }
    }

    /**
     * Each call clones the whole constraint set from parentLayout and reapplies it, so the view
     * needs an id and must be a direct child of parentLayout; bindContent calls this three times
     * per column.
     */
    private fun updateChildHeight(view: View, height: Int){
        ConstraintSet().run {
            clone(parentLayout)
            constrainHeight(view.id, height)
            applyTo(parentLayout)
        }
    }

    internal fun updateLayout() {
        // Any child counts as filled, not only a TextView. Example: with 3 of 4 destinations
        // filled, checking stays blocked until the fourth text is dropped.
        val filledColumns = viewsList.filter { it.destinationLayout.childCount > 0 }
        if (filledColumns.size == viewsList.size) {
            interactiveSlideHelper.allowAnswerCheck()
        } else {
            interactiveSlideHelper.blockAnswerCheck()
        }
    }

    /**
     * Existing children are cleared first so the hint becomes child 0; the hint layout's root must
     * be a TextView, or the cast fails.
     */
    private fun addFeedbackTextView(layout: LinearLayout): TextView {
        layout.removeAllViews()
        layout.inflate(R.layout.consumer_kit_layout_drag_drop_text_hint, true)
        return (layout.getChildAt(0) as TextView)
    }
}
