/*
 * RecyclerView adapter that shows dialog items as chat bubbles, using the start layout for LEFT
 * items and the end layout for every other side. updateList replaces the whole list, while
 * addToList appends one item and animates only the insertion. Binding plays an item's animation
 * only the first time its position is reached.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogViewHolder
import de.dortevo.university.consumerkit.slide.common.dialog.EndChatViewHolder
import de.dortevo.university.consumerkit.slide.common.dialog.ListItemData
import de.dortevo.university.consumerkit.slide.common.dialog.StartChatViewHolder
import de.dortevo.university.consumerkit.util.inflate

internal class ListAdapter : RecyclerView.Adapter<DialogViewHolder>() {

    /**
     * Highest position animated so far; -1 means none, so position 0 animates first.
     */
    private var lastAnimatedIndex: Int = -1
    private val list = mutableListOf<ListItemData>()
    private val startViewType = 1
    private val endViewType = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder =
        if (viewType == startViewType) {
            val view = parent.inflate(R.layout.consumer_kit_dialog_item_start)
            StartChatViewHolder(view)
        } else {
            val view = parent.inflate(R.layout.consumer_kit_dialog_item_end)
            EndChatViewHolder(view)
        }

    override fun onBindViewHolder(holder: DialogViewHolder, position: Int) {
        if (holder is StartChatViewHolder) {
            holder.bindData(list[position])
        } else if (holder is EndChatViewHolder) {
            holder.bindData(list[position])
        }
        // With lastAnimatedIndex at 3, binding position 4 animates and stores 4, while rebinding
        // position 2 after scrolling clears any leftover animation.
        if (holder.bindingAdapterPosition > lastAnimatedIndex) {
            holder.startAnimation()
            lastAnimatedIndex = holder.bindingAdapterPosition
        } else {
            holder.clearAnimation()
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Every side other than LEFT, including any side added later, gets the end layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position].side) {
            ChatSide.LEFT -> startViewType
            else -> endViewType
        }
    }

    /**
     * Clears the animation here so a recycled holder does not resume a half-run animation when it
     * reappears.
     */
    override fun onViewDetachedFromWindow(holder: DialogViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clearAnimation()
    }

    /**
     * Pass true when loading a fresh dialog, so its items animate again from position 0.
     */
    fun updateList(newList: List<ListItemData>, resetAnimatedIndex: Boolean = false) {
        if (resetAnimatedIndex) lastAnimatedIndex = -1
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    fun addToList(item: ListItemData) {
        list.add(item)
        // Only the appended row is notified, so the rows already shown are not rebound and keep
        // their state.
        notifyItemInserted(list.lastIndex)
    }
}
