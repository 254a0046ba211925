/*
 * Shows a list of chat lines in a RecyclerView, using a start or end bubble layout depending on
 * each item's side. A row plays its entry animation only when it is bound at a position above the
 * highest one already animated, which lastAnimatedIndex tracks. updateList replaces the whole list
 * and can reset that mark so rows animate again.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image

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
     * Highest adapter position that has already played its entry animation; -1 means none has, so
     * position 0 animates on its first bind.
     */
    private var lastAnimatedIndex = -1
    private val list = mutableListOf<ListItemData>()

    private val startViewType = 1
    private val endViewType = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder {
        return if (viewType == startViewType)
            StartChatViewHolder(parent.inflate(R.layout.consumer_kit_dialog_item_start))
        else
            EndChatViewHolder(parent.inflate(R.layout.consumer_kit_dialog_item_end))
    }

    override fun onBindViewHolder(holder: DialogViewHolder, position: Int) {

        when (holder) {
            is StartChatViewHolder -> holder.bindData(list[position])
            is EndChatViewHolder -> holder.bindData(list[position])
        }

        // For example, with the mark at 4, binding position 5 animates and moves the mark to 5,
        // while rebinding position 3 after scrolling back clears any animation instead.
        if (holder.bindingAdapterPosition > lastAnimatedIndex) {
            holder.startAnimation()
            lastAnimatedIndex = holder.bindingAdapterPosition
        } else
            holder.clearAnimation()
    }

    override fun getItemCount() = list.size

    /**
     * Only LEFT uses the start layout; every other side uses the end layout.
     */
    override fun getItemViewType(position: Int) =
        when (list[position].side) {
            ChatSide.LEFT -> startViewType
            else -> endViewType
        }

    override fun onViewDetachedFromWindow(holder: DialogViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clearAnimation()
    }


    fun updateList(newList: List<ListItemData>, resetAnimatedIndex: Boolean = false) {
        if (resetAnimatedIndex)
            lastAnimatedIndex = -1

        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
