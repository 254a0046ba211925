/*
 * Extensions for View and ViewGroup: layout and pre-draw callbacks that run once, showing and
 * hiding the keyboard, inflation, animation cleanup, and colors and backgrounds set from
 * resources.
 */
package de.dortevo.university.consumerkit.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

inline fun View.watchLayoutOnce(crossinline body: (view: View) -> Unit) {
    // Runs body at once if the view is already laid out. Otherwise it waits for the next global
    // layout and unregisters first, so body runs only once.
    if (isLaidOut) {
        body(this)
    } else {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                body(this@watchLayoutOnce)
            }
        })
    }
}

fun View.doOnPreDraw(action: (View) -> Unit) {
    val vto = viewTreeObserver
    vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        // Removes itself after the first call. If the observer captured at registration is no
        // longer alive, it removes itself from the view's current observer instead. Returning true
        // lets the draw go ahead.
        override fun onPreDraw(): Boolean {
            action(this@doOnPreDraw)
            if (vto.isAlive) {
                vto.removeOnPreDrawListener(this)
            } else {
                viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    })
}

/**
 * The nullable cast makes a missing input service a no-op.
 */
fun View.hideSoftKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showSoftKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

/**
 * With attachToRoot false by default, the parent only supplies layout params and the caller adds
 * the returned view.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun View.removeAnimatorAndListeners() {
    // Listeners are cleared before cancel, so the cancel never reaches the old listener callbacks.
    animate().setListener(null).setUpdateListener(null).cancel()
}

fun TextView.setTextColorCompat(@ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

fun View.setBackgroundCompat(@DrawableRes drawable: Int) {
    background = ContextCompat.getDrawable(context, drawable)
}

/**
 * Same as View.removeAnimatorAndListeners above, for callers that pass the view as an argument.
 */
@JvmName("removeAnimatorAndListenersOfView")
fun removeAnimatorAndListeners(view: View) = view.removeAnimatorAndListeners()
