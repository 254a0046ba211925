/*
 * Renders a NarrationContent slide into a given ConstraintLayout. The narration layout is inflated
 * into it on construction, and its views are cached for later use. bindSlide chooses between a
 * two-column arrangement and a single-text arrangement, then rewrites the background image's end
 * constraint to match. The answer always reports the slide as visited, and validation never
 * reports a broken state.
 */
package de.dortevo.university.consumerkit.slide.narration

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.Visited
import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyContent
import de.dortevo.university.consumerkit.util.Color
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text

class NarrationViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: NarrationContent,

    ) : BaseViewHolder<ImageOnlyContent, Visited> {
    private val mainTextView: TextView
    private val secondaryTextView: TextView
    private val backgroundImageView: ImageView
    private val verticalGuide: Guideline

    /**
     * Inflation has to run before the lookups, because the views only exist in parentLayout once
     * the layout is attached to it as root.
     */
    init {
        View.inflate(parentLayout.context, R.layout.consumer_kit_narration, parentLayout)
        mainTextView = parentLayout.findViewById(R.id.mainTextView)
        secondaryTextView = parentLayout.findViewById(R.id.secondaryTextView)
        backgroundImageView = parentLayout.findViewById(R.id.backgroundImageView)
        verticalGuide = parentLayout.findViewById(R.id.verticalGuide)
    }

    override fun getAnswer(): Answer<Visited> {
        return Answer.visited(content.slideId)
    }

    override fun bindSlide() {
        // Two columns are used only when the layout property equals "TWO_COLUMNS" exactly and a
        // secondary text exists. For example, layout "TWO_COLUMNS" with secondaryText null falls
        // through to the single-text branch.
        if ("TWO_COLUMNS" == content.properties.layout
            && content.secondaryText != null
        ) {
            content.backgroundImage?.let { Image.loadTo(it, backgroundImageView) }
            // Null or blank color strings leave the view's current color unchanged.
            if (!content.backgroundColor.isNullOrBlank()) {
                backgroundImageView.setBackgroundColor(Color.forBackground(content.backgroundColor))
            }
            if (!content.textColor.isNullOrBlank()) {
                mainTextView.setTextColor(Color.forText(content.textColor))
            }

            secondaryTextView.visibility = View.VISIBLE
            Text.setText(content.secondaryText, mainTextView)
            Text.setText(content.text, secondaryTextView)

            // The background image only spans up to the vertical guide in the two-column layout
            ConstraintSet().apply {
                // Cloning copies all current constraints of the layout, so applying the set back
                // changes only the end constraint connected below.
                clone(parentLayout)
                connect(
                    backgroundImageView.id,
                    ConstraintSet.END,
                    verticalGuide.id,
                    ConstraintSet.END
                )
                applyTo(parentLayout)
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden view takes up no space in the layout.
            secondaryTextView.visibility = View.GONE
            Text.setText(content.text, mainTextView)

            // Pins the image's end to the parent's end, so the image spans the full width
            // whichever end constraint it had before.
            ConstraintSet().apply {
                clone(parentLayout)
                connect(
                    backgroundImageView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                applyTo(parentLayout)
            }
        }
    }

    /**
     * No user input is collected, so there is nothing to validate.
     */
    override fun isContentValidationBroken(): Boolean {
        return false
    }
}
