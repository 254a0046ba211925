/*
 * Shows a group dialog as a chat list that reveals one line at a time. bindSlide first turns each
 * Dialog into a ListItemData with its matched avatar image and audio group, then starts playback.
 * nextDialog appends the next stored line, scrolls to it, and schedules itself again 400 ms after
 * the line's audio completes, or after 1500 ms when the line has no audio. The adapter's item
 * count serves as the playback cursor, so clearing the adapter restarts from the first line.
 * onRepeat and the lifecycle's onDestroy both cancel pending steps and release the audio player.
 */
package de.dortevo.university.consumerkit.slide.groupdialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.Visited
import de.dortevo.university.consumerkit.slide.RepeatSlide
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.ListItemData
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

/**
 *
 * Displays a group chat with avatar pictures
 */
internal class GroupDialogViewHolder(
    parentLayout: ConstraintLayout,
    private val content: GroupDialogContent
) : BaseViewHolder<GroupDialogContent, Visited>, RepeatSlide {

    private val context = parentLayout.context
    private val listAdapter: ListAdapter by lazy {
       ListAdapter()
    }

    private val handler: Handler by lazy {
        Handler()
    }
    /**
     * Filled only by bindContent and read by nextDialog, so bindSlide must run before onRepeat;
     * otherwise the access throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogList: MutableList<ListItemData>

    private val audioPlayer: SlideAudioPlayerImpl by lazy {
        SlideAudioPlayerImpl(context)
    }

    private val listView: RecyclerView

    init {
        ConstraintLayout.inflate(context, R.layout.consumer_kit_group_dialog, parentLayout)
        listView = parentLayout.findViewById(R.id.listView)
    }


    /**
     * Each call returns a new listener object, but onDestroy touches only shared fields, so
     * calling it on a fresh instance from onRepeat still cancels this holder's pending callbacks.
     */
    override fun getSlideLifecycleListener() = object : SlideLifecycleListener {

        override fun onSlidePause() {
            super.onSlidePause()
        }

        override fun onSlideResume() {
            super.onSlideResume()
        }

        override fun onDestroy() {
            handler.removeCallbacksAndMessages(null)
            audioPlayer.release()
        }
    }

    override fun isContentValidationBroken() = GroupDialogContentValidator(content).isValidationBroken()

    override fun getAnswer(): Answer<Visited> = Answer.visited(content.slideId)

    override fun bindSlide() {
        bindContent(content)
        startPlayDialog()
    }

    private fun bindContent(content: GroupDialogContent) {
        val dividerDecoration = DividerItemDecoration(listView.context, DividerItemDecoration.VERTICAL)
        val drawable: Drawable = ContextCompat.getDrawable(listView.context, R.drawable.consumer_kit_item_decoration_dialog)!!
        dividerDecoration.setDrawable(drawable)
        listView.addItemDecoration(dividerDecoration)
        listView.adapter = listAdapter
        dialogList = mutableListOf()
        content.dialogs.forEach {
            // A missing image or audio match yields null, and a null audioGroupId never matches.
            val image = content.images.firstOrNull { image -> image.id == it.avatarId }
            val  audio = content.audioGroups.firstOrNull { audio -> it.audioGroupId != null && audio.id == it.audioGroupId }
            val item = ListItemData(it.text, if(it.side == Dialog.LEFT) {ChatSide.LEFT} else { ChatSide.RIGHT}, image = image, audioGroup = audio)
            dialogList.add(item)
        }
    }

    override fun onRepeat() {

        // Cancels queued next-line callbacks and releases audio, so the previous run cannot append
        // lines after the adapter is cleared.
        getSlideLifecycleListener().onDestroy()
        startPlayDialog()
    }

    private fun startPlayDialog() {
        listAdapter.clear()
        nextDialog()

    }

    private fun nextDialog() {
        if(listAdapter.itemCount == dialogList.size) {return } // all dialogs are played
        val item  = dialogList[listAdapter.itemCount]
        listAdapter.addItem(item)
        listView.post { listView.smoothScrollToPosition(listAdapter.itemCount -1) }
        if(item.audioGroup != null) {
            audioPlayer
                .setAudioGroup(item.audioGroup) // set new audio
                .setOnCompletionListener {
                    // The 400 ms pause starts at audio completion; the inner post then queues the
                    // step on the list view's message queue.
                    handler.postAtTime({ listView.post { nextDialog() } }, SystemClock.uptimeMillis()+400L) // delay next dialog
                }
                .play()
        } else {
           // delay next dialog to simulate reading
            handler.postAtTime({ listView.post { nextDialog() } }, SystemClock.uptimeMillis()+1500L)
        }
    }

}
