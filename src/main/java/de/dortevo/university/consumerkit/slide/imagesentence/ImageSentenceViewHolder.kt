/*
 * Builds an image-and-sentence slide inside the given ConstraintLayout by inflating a landscape
 * layout, then adding image and text views in code and positioning them with ConstraintSet.
 * bindSlide chooses by imagesCount. More than one image produces a spread horizontal row, with
 * either one shared sentence under the row or a caption under each image. A single image gets its
 * text either beside it or below it. Each constraint helper clones the layout's current
 * constraints, edits them and applies them back, so views must be added to the parent before they
 * are constrained.
 */
package de.dortevo.university.consumerkit.slide.imagesentence

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.TextViewCompat
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.Visited
import de.dortevo.university.consumerkit.slide.common.setColumnViewMargin
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text
import de.dortevo.university.consumerkit.util.inflate

class ImageSentenceViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: ImageSentenceContent
) : BaseViewHolder<ImageSentenceContent, Visited> {


    private val context: Context = parentLayout.context
    private val resources: Resources = context.resources

    /**
     * Comes from the inflated landscape layout and is read only in the TEXT_TO_RIGHT branch, where
     * it bounds the image's end edge.
     */
    private val verticalGuideline: Guideline

    init {
        // Inflation must come first, because the guideline lookup on the next line only finds
        // views already attached to parentLayout.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_image_sentence_landscape, parentLayout)
        verticalGuideline = parentLayout.findViewById(R.id.verticalGuideline)
    }

    /**
     * The answer does not depend on anything bound or shown, only on the slide id.
     */
    override fun getAnswer(): Answer<Visited> = Answer.visited(content.slideId)

    override fun isContentValidationBroken(): Boolean = ImageSentenceContentValidator(content).isValidationBroken()

    override fun bindSlide() {
        // An imagesCount of 0 or 1 takes the single-image path, which reads imageList[0], so the
        // list must hold at least one entry.
        if (content.imagesCount > 1) {
            bindMultipleImages()
        } else {
            bindSingleImage()
        }
    }

    private fun bindMultipleImages() {
        // Only the first imagesCount entries are used; for example, a count of 3 with five list
        // entries yields three views, and a count larger than the list size makes subList throw.
        val images = content.imageList.subList(0, content.imagesCount)

        if (content.singleSentence) {
            val imageViews = addImages(parentLayout, images.size)
            val textView = addSingleTextView(parentLayout)

            // The chain must exist before the text is constrained. The text spans from the first
            // image's start to the last image's end and sits under the first image's bottom, which
            // the chain aligns with every other image.
            createImagesChain(parentLayout, imageViews)
            constraintTextToImagesBottom(parentLayout, imageViews.first().id, imageViews.last().id, textView.id)

            // A null sentence falls back to the first image's own text.
            val sentence = content.sentence ?: content.imageList[0].text
            Text.setText(sentence, textView)

            // The list index matches chain order, so imageList[i] always lands in the i-th view
            // from the left.
            imageViews.forEachIndexed { index, imageView ->
                Image.loadTo(content.imageList[index].image, imageView)
            }
        } else {
            val imageTextViews = addImagesWithTextView(parentLayout, images.size)
            createImagesTextViewChain(parentLayout, imageTextViews)

            // Each pair was created together, so image i and caption i come from the same list
            // entry.
            imageTextViews.forEachIndexed { index, pair ->
                Image.loadTo(content.imageList[index].image, pair.first)
                Text.setText(content.imageList[index].text, pair.second)
            }
        }
    }

    private fun bindSingleImage() {
        val imageView = addSingleImageNoText(parentLayout)
        val textView = addSingleTextView(parentLayout)

        // Any other layout value gives the stacked arrangement, with the text below the image.
        if (content.properties.layout == "TEXT_TO_RIGHT") {
            // The text is tied to the image's end before the image has constraints of its own;
            // this works because each helper re-clones the set, and positions are only resolved at
            // layout time.
            constrainTextToImageEnd(parentLayout, imageView.id, textView.id)
            constrainImageViewStart(parentLayout, imageView.id, verticalGuideline.id)
        } else {
            constraintTextToImageBottom(parentLayout, imageView.id, textView.id)
            constrainImageViewTop(parentLayout, imageView.id)
        }

        Image.loadTo(content.imageList[0].image, imageView)
        Text.setText(content.imageList[0].text, textView)
    }

    @Suppress("SameParameterValue")
    private fun addSingleImageNoText(parentLayout: ConstraintLayout): ImageView {
        // Inflating with attach true adds a fresh copy to the parent. Earlier copies have already
        // been given generated ids, so findViewById reaches only the new view, and renaming it at
        // once keeps the next inflation's lookup unambiguous.
        parentLayout.inflate(R.layout.consumer_kit_layout_image_sentence_no_text, true)
        return parentLayout.findViewById<ImageView>(R.id.compoundImageView).apply {
            id = View.generateViewId()
        }
    }

    private fun addSingleImageWithText(parentLayout: ConstraintLayout): Pair<ImageView, TextView> {
        parentLayout.inflate(R.layout.consumer_kit_layout_image_sentence_text, true)
        // Both fixed ids are replaced so that repeated inflations of this layout never leave two
        // views with the same id.
        val imageView = parentLayout.findViewById<ImageView>(R.id.compoundImageView).apply {
            id = View.generateViewId()
        }
        val textView = parentLayout.findViewById<TextView>(R.id.compoundTextView).apply {
            id = View.generateViewId()
        }

        return Pair(imageView, textView)
    }

    private fun addSingleTextView(parentLayout: ConstraintLayout): TextView {
        // Created in code rather than inflated, so it needs a generated id before any
        // ConstraintSet can refer to it.
        val textView = TextView(parentLayout.context)
        parentLayout.addView(textView)
        TextViewCompat.setTextAppearance(textView, R.style.ConsumerKit_TextAppearance_Selectable_Scrollable_Medium)
        textView.id = View.generateViewId()

        return textView
    }

    /**
     * Pairs are returned in creation order, which becomes the left-to-right order of the chain.
     */
    private fun addImagesWithTextView(parentLayout: ConstraintLayout, size: Int): List<Pair<ImageView, TextView>> =
        mutableListOf<Pair<ImageView, TextView>>()
            .apply {
                for (i in 0 until size) {
                    add(addSingleImageWithText(parentLayout))
                }
            }

    private fun addImages(parentLayout: ConstraintLayout, size: Int): List<ImageView> =
        mutableListOf<ImageView>()
            .apply {
                for (i in 0 until size) {
                    add(addSingleImageNoText(parentLayout))
                }
            }

    private fun createImagesTextViewChain(parentLayout: ConstraintLayout,
                                          imageTextPair: List<Pair<ImageView, TextView>>) {
        val imageViews = mutableListOf<ImageView>()

        // Each caption is placed under its own image and bounded by that image's width before the
        // images are chained.
        imageTextPair.forEach { pair ->
            constraintTextToImageBottom(parentLayout, pair.first.id, pair.second.id)
            imageViews.add(pair.first)
        }

        createImagesChain(parentLayout, imageViews)
    }

    private fun createImagesChain(parentLayout: ConstraintLayout, images: List<ImageView>) {
        // Holds the view ids in list order. createHorizontalChain takes this array as the
        // left-to-right sequence.
        val chain = IntArray(images.size)

        val set = ConstraintSet()
        set.clone(parentLayout)

        images.forEachIndexed { index, imageView ->
            chain[index] = imageView.id

            // Each later image copies the previous image's top and bottom, so the whole row
            // inherits the vertical placement of the first image. Only the first image is tied to
            // the parent vertically.
            if (index > 0) {
                set.connect(imageView.id, ConstraintSet.TOP, images[index - 1].id, ConstraintSet.TOP)
                set.connect(imageView.id, ConstraintSet.BOTTOM, images[index - 1].id, ConstraintSet.BOTTOM)
            }
        }

        set.connect(
            images.first().id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_spacing_top_bottom)
        )

        set.connect(
            images.first().id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.consumer_kit_image_sentence_bottom_space)
        )

        // Spans the whole parent width with CHAIN_SPREAD and no weights; for example, three images
        // get equal free space around them.
        set.createHorizontalChain(
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            chain,
            null,
            ConstraintSet.CHAIN_SPREAD
        )

        // Margins are set after applyTo, because applying the set rewrites each child's layout
        // params and would replace margins set earlier. setColumnViewMargin receives each index
        // and the total count.
        set.applyTo(parentLayout)

        images.forEachIndexed { index, imageView ->
            setColumnViewMargin(imageView, index, images.size)
        }
    }

    /**
     * Passing the same id as both start and end gives the text exactly the image's horizontal
     * extent.
     */
    private fun constraintTextToImageBottom(parentLayout: ConstraintLayout, imageViewId: Int, textViewId: Int) {
        constraintTextToImagesBottom(parentLayout, imageViewId, imageViewId, textViewId)
    }

    private fun constraintTextToImagesBottom(parentLayout: ConstraintLayout,
                                             imageStartId: Int, imageEndId: Int, textViewId: Int) {
        // The same spacing is used above the text and below it, toward the parent bottom.
        val fullSpacing = resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)

        constraintSet.connect(textViewId, ConstraintSet.START, imageStartId, ConstraintSet.START)
        constraintSet.connect(textViewId, ConstraintSet.END, imageEndId, ConstraintSet.END)
        constraintSet.connect(textViewId,
            ConstraintSet.TOP, imageStartId, ConstraintSet.BOTTOM, fullSpacing)
        constraintSet.connect(textViewId,
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, fullSpacing)
        // MATCH_CONSTRAINT lets the text fill the space between its four anchors instead of
        // wrapping its content.
        constraintSet.constrainWidth(textViewId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(textViewId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.applyTo(parentLayout)
    }

    /**
     * Places the text in the space from the image's end edge to the parent end, at full parent
     * height minus the spacing.
     */
    private fun constrainTextToImageEnd(parentLayout: ConstraintLayout, imageViewId: Int, textViewId: Int) {
        val fullSpacing = resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)

        constraintSet.connect(textViewId,
            ConstraintSet.START, imageViewId, ConstraintSet.END, fullSpacing)
        constraintSet.connect(textViewId,
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, fullSpacing)
        constraintSet.connect(textViewId,
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, fullSpacing)
        constraintSet.connect(textViewId,
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, fullSpacing)
        constraintSet.constrainWidth(textViewId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(textViewId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.applyTo(parentLayout)
    }

    /**
     * Confines the image between the parent start and the vertical guideline, filling that
     * column's full height minus the spacing.
     */
    private fun constrainImageViewStart(parentLayout: ConstraintLayout, imageId: Int, verticalGuidelineId: Int) {
        val fullSpacing = resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)

        constraintSet.connect(imageId,
            ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, fullSpacing)
        constraintSet.connect(imageId, ConstraintSet.END, verticalGuidelineId, ConstraintSet.END)
        constraintSet.connect(imageId,
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, fullSpacing)
        constraintSet.connect(imageId,
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, fullSpacing)
        constraintSet.constrainWidth(imageId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(imageId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.applyTo(parentLayout)
    }


    /**
     * Stretches the image across the parent width. Its bottom uses the image-sentence bottom space
     * rather than the general spacing, which sets how much height is left for the text anchored
     * under it.
     */
    private fun constrainImageViewTop(parentLayout: ConstraintLayout, imageId: Int) {
        val bottomSpacing = resources.getDimensionPixelSize(R.dimen.consumer_kit_image_sentence_bottom_space)
        val fullSpacing = resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)

        constraintSet.connect(imageId,
            ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, fullSpacing)
        constraintSet.connect(imageId,
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, fullSpacing)
        constraintSet.connect(imageId,
            ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, fullSpacing)
        constraintSet.connect(imageId,
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottomSpacing)
        constraintSet.constrainWidth(imageId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(imageId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.applyTo(parentLayout)
    }
}
