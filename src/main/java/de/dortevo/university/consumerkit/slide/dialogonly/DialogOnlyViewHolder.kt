package de.dortevo.university.consumerkit.slide.dialogonly

import android.os.Handler
import android.os.SystemClock
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.Visited
import de.dortevo.university.consumerkit.slide.RepeatSlide
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.dialog.ListItemData
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemImage
import de.dortevo.university.consumerkit.slide.common.dialog.getChatItemSide
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

/**
 * ViewHolder for handling the display and interaction logic for a dialog-only slide.
 *
 * This view holder shows the dialog sentences one after another in a list, playing the matching audio,
 * next to the dialog images.
 *
 * @param parentLayout The ConstraintLayout that serves as the parent view for displaying the slide.
 * @param content The content data used to bind the view holder to a specific slide.
 */
class DialogOnlyViewHolder(
    private val parentLayout: ConstraintLayout,
    private val content: DialogOnlyContent
) : BaseViewHolder<DialogOnlyContent, Visited>,
    RepeatSlide {
    private val context = parentLayout.context
    private val resources = context.resources
    private val listAdapter by lazy { ListAdapter() }
    /**
     * The no-argument Handler binds to the Looper of the thread that first uses it. That thread is
     * the one calling bindSlide or onRepeat.
     */
    private val handler by lazy { Handler() }
    private val audioPlayer by lazy { SlideAudioPlayerImpl(context) }
    /**
     * Set in bindContent and read by nextDialog, so bindContent must run before the first posted
     * step.
     */
    private lateinit var audioGroupsSorted: List<AudioGroup>
    private var dialogIndex = 0
    private var hasChatBubbles = false
    private val margin8dp =
        resources.getDimensionPixelSize(R.dimen.consumer_kit_code_8)


    private val listView: RecyclerView
    private val startImage: ImageView
    private val endImage: ImageView
    private val dialogImage: ImageView
    private val horizontalGuideline: Guideline

    init {
        // The layout is attached to parentLayout, which is what lets the findViewById calls below
        // find these views.
        ConstraintLayout.inflate(context, R.layout.consumer_kit_dialog_only_landscape, parentLayout)
        listView = parentLayout.findViewById(R.id.listView)
        startImage = parentLayout.findViewById(R.id.startImage)
        endImage = parentLayout.findViewById(R.id.endImage)
        dialogImage = parentLayout.findViewById(R.id.dialogImage)
        horizontalGuideline = parentLayout.findViewById(R.id.horizontalGuideline)
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener =
        object : SlideLifecycleListener {
            override fun onDestroy() {
                // A null token removes every pending callback and message of this handler, not
                // just one step.
                handler.removeCallbacksAndMessages(null)
                audioPlayer.release()
            }
        }

    override fun isContentValidationBroken() = DialogOnlyContentValidator(content).isValidationBroken()

    override fun getAnswer(): Answer<Visited> = Answer.visited(content.slideId)

    /**
     * Binds the dialog-only slide content to the respective views and starts the conversation playback.
     *
     * This method is called to initialize the dialog slide presentation by binding the provided
     * content to the UI and then starting the audio playback of the conversation.
     */
    override fun bindSlide() {
        bindContent(content)
        startPlayDialog()
    }

    /**
     * Handles the repeat of the dialog-only slide.
     *
     * Stops the current playback and plays the dialog again from the start.
     */
    override fun onRepeat() {
        // Clears all posted steps and releases the player before restarting, so the old chain
        // cannot keep adding sentences to the list that startPlayDialog just cleared.
        getSlideLifecycleListener().onDestroy()
        startPlayDialog()
    }

    /**
     * Binds the layout of the dialog-only slide and sets up the content.
     *
     * With the SINGLE_IMAGE layout or without an end image, the list is placed at the top and the start image
     * below it. Otherwise a tablet shows the start image, the list and the end image in three columns,
     * and a phone shows the list alone with the images in the chat bubbles.
     * Then the list is set up and the audio groups are sorted by their order.
     * @param content The dialog-only content to bind.
     */
    private fun bindContent(content: DialogOnlyContent) {
        when {
            // A missing end image always takes this branch, which is what makes the checkNotNull
            // on endImage in tabletImages hold.
            content.property.layout == "SINGLE_IMAGE" || content.endImage == null -> imageBottomListTop(content)
            resources.getBoolean(R.bool.consumer_kit_is_tablet) -> {
                hasChatBubbles = false
                tabletImages()
            }
            else -> {
                hasChatBubbles = true
                phoneImages()
            }
        }
        listView.setHasFixedSize(false)
        val dividerItemDecoration = DividerItemDecoration(listView.context, DividerItemDecoration.VERTICAL)
        // checkNotNull throws IllegalStateException if the divider drawable cannot be loaded.
        val drawable = checkNotNull(
            ContextCompat.getDrawable(listView.context, R.drawable.consumer_kit_item_decoration_dialog)
        )
        dividerItemDecoration.setDrawable(
            drawable
        )


        listView.addItemDecoration(dividerItemDecoration)
        listView.adapter = listAdapter
        // Sorting puts the audio groups in the same order as dialogSentences. sortedBy is stable,
        // so groups with equal order keep their given order.
        audioGroupsSorted = content.audioGroups.sortedBy { it.index }
    }

    private fun imageBottomListTop(content: DialogOnlyContent) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)
        constraintSet.setVisibility(dialogImage.id, ConstraintSet.VISIBLE)
        constraintSet.setVisibility(startImage.id, ConstraintSet.GONE)
        constraintSet.setVisibility(endImage.id, ConstraintSet.GONE)
        constraintSet.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin8dp)
        // Ends the list at the guideline, leaving the space below it for dialogImage.
        constraintSet.connect(listView.id, ConstraintSet.BOTTOM, horizontalGuideline.id, ConstraintSet.TOP)
        constraintSet.connect(listView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin8dp)
        constraintSet.applyTo(parentLayout)
        Image.loadTo(content.startImage, dialogImage)
    }

    private fun tabletImages() {
        val constraintSet = ConstraintSet()

        constraintSet.clone(parentLayout)
        constraintSet.setVisibility(startImage.id, ConstraintSet.VISIBLE)
        constraintSet.setVisibility(endImage.id, ConstraintSet.VISIBLE)
        constraintSet.setVisibility(dialogImage.id, ConstraintSet.GONE)

        // Bias 0 pins the start image to the left edge, inside its two parent constraints.
        constraintSet.setHorizontalBias(
            startImage.id,
            0.0f
        )
        constraintSet.connect(startImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin8dp)
        constraintSet.connect(startImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.constrainPercentWidth(
            startImage.id,
            ResourcesCompat.getFloat(resources, R.dimen.consumer_kit_tablet_image_column_percentage)
        )

        constraintSet.setHorizontalBias(listView.id, 0.0f)
        constraintSet.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.START, startImage.id, ConstraintSet.END, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.END, endImage.id, ConstraintSet.START, margin8dp)

        constraintSet.connect(endImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(endImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin8dp)
        // Bias 1 pins the end image to the right edge. Both images take the same width share from
        // the percentage resource.
        constraintSet.setHorizontalBias(endImage.id, 1.0f)
        constraintSet.constrainPercentWidth(
            endImage.id,
            ResourcesCompat.getFloat(context.resources, R.dimen.consumer_kit_tablet_image_column_percentage)
        )

        constraintSet.applyTo(parentLayout)

        // endImage is non-null here because bindContent only calls tabletImages when it is set.
        Image.loadTo(checkNotNull(content.endImage), endImage)
        Image.loadTo(content.startImage, startImage)
    }

    private fun phoneImages() {
        val constraintSet = ConstraintSet()

        constraintSet.clone(parentLayout)
        constraintSet.setVisibility(startImage.id, ConstraintSet.GONE)
        constraintSet.setVisibility(endImage.id, ConstraintSet.GONE)
        constraintSet.setVisibility(dialogImage.id, ConstraintSet.GONE)

        constraintSet.setHorizontalBias(listView.id, 0.0f)
        constraintSet.connect(listView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin8dp)
        constraintSet.connect(listView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin8dp)
        constraintSet.constrainPercentWidth(
            listView.id,
            1.0f
        )
        constraintSet.applyTo(parentLayout)
    }

    private fun startPlayDialog() {
        listAdapter.clear()
        dialogIndex = 0
        // Posting, rather than calling nextDialog directly, lets bindSlide return first. The first
        // sentence then appears on the next pass of the handler's loop.
        handler.postAtTime({ nextDialog() }, SystemClock.uptimeMillis())
    }

    /**
     * Adds the next dialog sentence to the list, then continues after its audio ends or,
     * without audio for it, after a delay.
     */
    private fun nextDialog() {
        val dialogSentences: List<String> = content.dialogSentences

        // Ends the chain once every sentence is shown. An empty list stops here at once.
        if (dialogIndex >= dialogSentences.size) {
            return
        }
        val sentence = dialogSentences[dialogIndex]
        val image = getChatItemImage(
            hasChatBubbles,
            getChatItemSide(dialogIndex, content.chatStartSide),
            content.startImage,
            content.endImage
        )
        val side = getChatItemSide(dialogIndex, content.chatStartSide)
        val data = ListItemData(sentence, side, image, null)
        listAdapter.addToList(data)
        listView.smoothScrollToPosition(listAdapter.itemCount - 1)

        when {
            // Sentences and audio groups are paired by index. Sentence i plays the i-th group in
            // sorted order, and sentences past the last group fall back to a delay.
            dialogIndex < audioGroupsSorted.size ->
                audioPlayer
                    .setAudioGroup(audioGroupsSorted[dialogIndex])
                    .setOnCompletionListener { nextDialog() }
                    .play()
            else -> {
                // This value is an absolute uptime for postAtTime. With no audio
                // at all it is 0, a time already past, so every sentence is added on the next loop
                // passes without a pause. Otherwise a sentence beyond the audio waits 800 ms, e.g.
                // sentence 3 of 3 with 2 audio groups.
                val postTime = if (audioGroupsSorted.isEmpty()) 0L else SystemClock.uptimeMillis() + 800
                handler.postAtTime({ nextDialog() }, postTime)
            }
        }

        // The next step runs only from the audio completion listener or a posted message, so this
        // increment always happens before nextDialog is called again.
        dialogIndex++
    }


}
