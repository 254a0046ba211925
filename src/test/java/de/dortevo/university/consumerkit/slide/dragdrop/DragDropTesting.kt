package de.dortevo.university.consumerkit.slide.dragdrop

import android.view.DragEvent
import android.view.View
import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import org.robolectric.shadows.DragEventBuilder

/**
 * Drags [dragged] onto [target] as the system delivers a drag, through the views' own drag
 * listeners: DRAG_STARTED to every view with one, DROP on the target at ([x], [y]), DRAG_ENDED with
 * the drop's result to those that took the drag and are still attached. The default y lies below
 * every item. Gives the drop's result.
 */
fun drag(dragged: View, target: View, x: Float = 0f, y: Float = 100_000f): Boolean {
    val listening = descendants(dragged.rootView).filter { listenerOf(it) != null }
    val taking = listening.filter { send(it, DragEvent.ACTION_DRAG_STARTED, dragged) }
    val result = send(target, DragEvent.ACTION_DROP, dragged, x, y)
    taking.filter { it.isAttachedToWindow }.forEach { send(it, DragEvent.ACTION_DRAG_ENDED, dragged, result = result) }
    return result
}

private fun listenerOf(view: View): View.OnDragListener? {
    val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
        ?: return null
    return info.javaClass.getDeclaredField("mOnDragListener").apply { isAccessible = true }
        .get(info) as View.OnDragListener?
}

private fun send(view: View, action: Int, dragged: View, x: Float = 0f, y: Float = 0f, result: Boolean = false): Boolean {
    val event = DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged)
        .setX(x).setY(y).setResult(result).build()
    return listenerOf(view)!!.onDrag(view, event)
}

/** The first TextView under [root] that shows [text]. */
fun textView(root: View, text: String): TextView =
    descendants(root).filterIsInstance<TextView>().first { it.text.toString() == text }
