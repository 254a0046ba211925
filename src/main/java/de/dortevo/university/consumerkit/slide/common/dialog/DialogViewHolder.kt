/*
 * Base view holder for chat dialog items. It fades the item's parentLayout in from transparent and
 * can reset it to fully opaque. It also sets a text view's side margin through a ConstraintSet
 * that is cloned from that view's ConstraintLayout parent and then applied back to it. Subclasses
 * bind the data and call setTextMargin.
 */
package de.dortevo.university.consumerkit.slide.common.dialog

import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.util.getIntegerLong
import de.dortevo.university.consumerkit.util.removeAnimatorAndListeners

internal abstract class DialogViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
  /**
   * Nullable: when the layout has no parentLayout, both animation methods do nothing.
   */
  private val parent: View? = view.findViewById(R.id.parentLayout)

  /**
   * Start recycler view item animation of dialog item.
   */
  fun startAnimation(
    animationDuration: Long = view.context.getIntegerLong(R.integer.consumer_kit_show_animation)
  ) {
    parent?.let {
      // Alpha is forced to 0 first, so each fade starts from transparent even if an earlier fade
      // left the item partly visible.
      it.alpha = 0.0f
      it
        .animate()
        .alpha(1.0f)
        .setInterpolator(AccelerateInterpolator())
        .setDuration(animationDuration)
        .start()
    }
  }

  /**
   * Clear recycler view item animation of dialog item.
   */
  fun clearAnimation() {
    // Restores full opacity so a reused item is not left partly faded when its animation is
    // cleared.
    parent?.alpha = 1.0f
    parent?.let { it.removeAnimatorAndListeners() }
  }

  fun setTextMargin(view: View, hasIcon: Boolean, side: ChatSide) {
    val set = ConstraintSet()
    // The parameter view shadows the holder's view. Its parent must be a ConstraintLayout, or the
    // cast throws.
    val layout = (view.parent as ConstraintLayout)

    set.clone(layout)

    val padding =
      if (hasIcon) {
        view.resources.getDimensionPixelSize(R.dimen.consumer_kit_chat_text_with_icon_padding)
      } else {
        view.resources.getDimensionPixelSize(R.dimen.consumer_kit_chat_text_no_icon_padding)
      }

    // LEFT puts the margin on END and RIGHT puts it on START, the edge opposite the chat side.
    if (side == ChatSide.LEFT) {
      set.setMargin(view.id, ConstraintSet.END, padding)
    } else {
      set.setMargin(view.id, ConstraintSet.START, padding)
    }

    set.applyTo(layout)
  }
}
