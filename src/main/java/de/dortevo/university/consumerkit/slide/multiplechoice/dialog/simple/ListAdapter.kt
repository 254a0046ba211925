/*
 * Backs the dialog RecyclerView with a private list of chat items. Each item's side picks its view
 * type, and the type picks a start or end chat layout and view holder. updateList replaces the
 * whole contents and triggers a full rebind.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.EndChatViewHolder
import de.dortevo.university.consumerkit.slide.common.dialog.ListItemData
import de.dortevo.university.consumerkit.slide.common.dialog.StartChatViewHolder
import de.dortevo.university.consumerkit.util.inflate

internal class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list: MutableList<ListItemData> = mutableListOf()
    private val startViewType: Int = 1
    private val endViewType: Int = 2

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            startViewType -> StartChatViewHolder(
                parent.inflate(R.layout.consumer_kit_dialog_item_start)
            )
            else -> EndChatViewHolder(
                parent.inflate(R.layout.consumer_kit_dialog_item_end)
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is StartChatViewHolder -> holder.bindData(list[position])
            is EndChatViewHolder -> holder.bindData(list[position])
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Only ChatSide.LEFT maps to the start layout; every other side uses the end layout.
     */
    override fun getItemViewType(position: Int): Int = when (list[position].side) {
        ChatSide.LEFT -> startViewType
        else -> endViewType
    }

    fun updateList(newList: List<ListItemData>) {
        // Copies the entries of newList, so later changes to the caller's list do not affect the
        // adapter. notifyDataSetChanged then rebinds every visible row.
        list.clear()
        list.addAll(newList)

        notifyDataSetChanged()
    }
}
