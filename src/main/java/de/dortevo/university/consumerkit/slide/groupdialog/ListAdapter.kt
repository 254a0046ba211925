/*
 * Shows a growing list of chat-style dialog lines in a RecyclerView and picks a start or end
 * layout for each item from its side. Items are appended one at a time with addItem and dropped
 * all at once with clear. lastAnimatedIndex makes each new position play its entry animation only
 * on its first bind.
 */
package de.dortevo.university.consumerkit.slide.groupdialog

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
     * Highest adapter position that has already played its animation. It starts at -1, so position
     * 0 animates on its first bind, and clear resets it so a refilled list animates again.
     */
    private var lastAnimatedIndex = INDEX_NOT_SELECTED

    private val list = mutableListOf<ListItemData>()

    private val startViewType = VIEW_TYPE_START
    private val endViewType = VIEW_TYPE_END

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DialogViewHolder =
        if (viewType == startViewType) {
            StartChatViewHolder(parent.inflate(R.layout.consumer_kit_dialog_item_start))
        } else {
            EndChatViewHolder(parent.inflate(R.layout.consumer_kit_dialog_item_end))
        }

    override fun onBindViewHolder(
        holder: DialogViewHolder,
        position: Int
    ) {
        // The when has no else branch, so a holder of any other DialogViewHolder subtype gets no
        // data but still goes through the animation step below.
        when (holder) {
            is StartChatViewHolder -> holder.bindData(list[position])
            is EndChatViewHolder -> holder.bindData(list[position])
        }

        // Only items beyond the last animated one are animated, so rebinding does not replay it
        if (holder.bindingAdapterPosition > lastAnimatedIndex) {
            // Example: the first bind of position 0 with the marker at -1 animates and stores 0.
            // Binding position 0 again compares 0 > 0, which is false, so the animation is cleared
            // instead.
            holder.startAnimation()
            lastAnimatedIndex = holder.bindingAdapterPosition
        } else {
            holder.clearAnimation()
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Only LEFT maps to the start layout. Every other side value falls through to the end layout.
     */
    override fun getItemViewType(position: Int): Int {
        val side = list[position].side

        return when (side) {
            ChatSide.LEFT -> startViewType
            else -> endViewType
        }
    }

    /**
     * Stops a running animation when a row leaves the window, so a recycled holder does not carry
     * it to another position.
     */
    override fun onViewDetachedFromWindow(holder: DialogViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clearAnimation()
    }

    /**
     * Reports only the single insertion at the end, so earlier rows are not rebound and do not
     * replay their animation.
     */
    fun addItem(item: ListItemData) {
        list.add(item)
        notifyItemInserted(list.lastIndex)
    }

    /**
     * The marker is reset before notifying, so items added afterwards animate again starting from
     * position 0.
     */
    fun clear() {
        lastAnimatedIndex = INDEX_NOT_SELECTED
        list.clear()
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_START = 1
        private const val VIEW_TYPE_END = 2
        private const val INDEX_NOT_SELECTED = -1
    }
}
