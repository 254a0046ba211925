/*
 * Builds and fills the view for an image-only slide. Construction inflates the landscape layout
 * into the given parent, and bindSlide loads the single image into it. The answer is always a
 * visited answer for the slide id, and validation is delegated to ImageOnlyContentValidator.
 */
package de.dortevo.university.consumerkit.slide.imageonly

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.Visited
import de.dortevo.university.consumerkit.util.Image

internal class ImageOnlyViewHolder(
    parentLayout: ConstraintLayout,
    private val content: ImageOnlyContent
) : BaseViewHolder<ImageOnlyContent, Visited> {

    private val singleImage: ImageView

    /**
     * Inflation attaches the layout to parentLayout, so findViewById on the parent can reach
     * singleImage only after this step.
     */
    init {
        ConstraintLayout.inflate(
            parentLayout.context,
            R.layout.consumer_kit_image_only_landscape,
            parentLayout
        )
        singleImage = parentLayout.findViewById(R.id.singleImage)
    }

    override fun getAnswer(): Answer<Visited> =
        Answer.visited(content.slideId)

    override fun isContentValidationBroken(): Boolean =
        ImageOnlyContentValidator(content).isValidationBroken()

    override fun bindSlide() {
        Image.loadTo(content.image, singleImage)
    }
}
