/*
 * Binds a ListItemData into the right-side chat row. It loads the optional image as a circle,
 * shows or hides it together with its border, and sets the text margin for the RIGHT side, which
 * lands on START. It then sets the text and tints the bubble with data.bubbleTint.
 */
package de.dortevo.university.consumerkit.slide.common.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.util.Image
import de.dortevo.university.consumerkit.util.Text

internal class EndChatViewHolder(view: View) : DialogViewHolder(view) {
    private val endImage: ImageView = view.findViewById(R.id.endImage)
    private val endTextView: TextView = view.findViewById(R.id.endTextView)
    private val imageBorder: View = view.findViewById(R.id.imageBorder)

    fun bindData(data: ListItemData) {
        // Both branches set visibility explicitly because holders are reused, so a row without an
        // image must hide what an earlier binding showed.
        if (data.image != null) {
            Image.loadCircularTo(data.image, endImage)
            setTextMargin(endTextView, true, ChatSide.RIGHT)

            endImage.isVisible = true
            imageBorder.isVisible = true
        } else {
            setTextMargin(endTextView, false, ChatSide.RIGHT)

            endImage.isVisible = false
            imageBorder.isVisible = false
        }
        Text.setText(data.text, endTextView)
        // bubbleTint must be a color resource id, such as the values getChatBubbleBackground
        // returns.
        endTextView.backgroundTintList =
            ContextCompat.getColorStateList(
                endTextView.context,
                data.bubbleTint
            )
    }
}
