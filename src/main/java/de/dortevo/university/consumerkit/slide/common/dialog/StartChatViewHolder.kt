/*
 * Binds a ListItemData into the left-side chat row. An optional circular image and its border are
 * shown or hidden, and the text margin is set for the LEFT side, which places it on END. The text
 * and bubble tint are applied whether or not there is an image.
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

internal class StartChatViewHolder(view: View) : DialogViewHolder(view) {
    private val startImage: ImageView =
        view.findViewById(R.id.startImage)
    private val startTextView: TextView = view.findViewById(R.id.startTextView)
    private val imageBorder: View = view.findViewById(R.id.imageBorder)

    fun bindData(data: ListItemData) {
        // Visibility is set in both branches because a reused holder may still show the image from
        // its previous item.
        if (data.image != null) {
            Image.loadCircularTo(data.image, startImage)
            setTextMargin(startTextView, true, ChatSide.LEFT)
            
            startImage.isVisible = true
            imageBorder.isVisible = true
        } else {
            startImage.isVisible = false
            imageBorder.isVisible = false
            // With no image, the no-icon margin resource is used, still placed on the END edge for
            // ChatSide.LEFT.
            setTextMargin(startTextView, false, ChatSide.LEFT)
        }
        Text.setText(data.text, startTextView)
        // The tint falls back to the dark color when ListItemData is built without a bubbleTint.
        startTextView.backgroundTintList =
            ContextCompat.getColorStateList(
                startTextView.context,
                data.bubbleTint
            )
    }
}
