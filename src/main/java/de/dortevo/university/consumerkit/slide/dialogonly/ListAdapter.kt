/*
 * Feeds a RecyclerView with chat dialog rows, using a start-side layout for LEFT items and an
 * end-side layout for every other side. It keeps its own mutable copy of the items, which
 * updateList replaces, addToList appends to and clear empties. lastAnimatedIndex tracks the
 * highest position already animated, so each row animates on its first bind and has its animation
 * cleared on later binds and on detach.
 */
package de.dortevo.university.consumerkit.slide.dialogonly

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

    private val list = mutableListOf<ListItemData>()
    /**
     * -1 means nothing is animated yet, so position 0 is still greater and animates.
     */
    private var lastAnimatedIndex = -1

    private val startViewType = 1
    private val endViewType = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder {
        return if (viewType == startViewType) {
            StartChatViewHolder(parent.inflate(R.layout.consumer_kit_dialog_item_start))
        } else {
            EndChatViewHolder(parent.inflate(R.layout.consumer_kit_dialog_item_end))
        }
    }

    override fun onBindViewHolder(holder: DialogViewHolder, position: Int) {
        when (holder) {
            is StartChatViewHolder -> holder.bindData(list[position])
            is EndChatViewHolder -> holder.bindData(list[position])
        }
        // Example: with lastAnimatedIndex 2, binding position 3 animates and moves the mark to 3,
        // while rebinding position 1 clears its animation instead.
        if (holder.bindingAdapterPosition > lastAnimatedIndex) {
            holder.startAnimation()
            lastAnimatedIndex = holder.bindingAdapterPosition
        } else {
            holder.clearAnimation()
        }
    }

    override fun getItemCount(): Int {
        // Resetting here means that once the list is empty, the next first item animates again.
        if (list.isEmpty()) {
            lastAnimatedIndex = -1
        }
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val side = list[position].side
        return when (side) {
            ChatSide.LEFT -> startViewType
            else -> endViewType
        }
    }

    override fun onViewDetachedFromWindow(holder: DialogViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clearAnimation()
    }

    /**
     * With resetAnimatedIndex false, positions up to the old mark stay unanimated after the
     * replacement.
     */
    fun updateList(newList: List<ListItemData>, resetAnimatedIndex: Boolean = false) {
        if (resetAnimatedIndex) {
            lastAnimatedIndex = -1
        }
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    fun addToList(item: ListItemData) {
        list.add(item)
        // Only the new last position is announced, so existing rows are not rebound.
        notifyItemInserted(list.lastIndex)
    }

    fun clear() {
        lastAnimatedIndex = -1
        list.clear()
        notifyDataSetChanged()
    }
}
