package de.dortevo.university.consumerkit.slide.dragdrop

import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.DragEventBuilder

/**
 * Drags as the system delivers them, through the views' own drag listeners: DRAG_STARTED to every
 * view with one, DROP on the target at (x, y), DRAG_ENDED with the drop's result to those that
 * took the drag and are still shown. The default y lies below every item.
 */
object ListenerDrags {

    /** The slide of the sample data.json that parses to [type], alone in an INTERACTION slideshow. */
    fun sampleHost(type: Class<out BaseContent>): ConsumerViewHost {
        val json = RuntimeEnvironment.getApplication().assets.open("sampledata/data.json")
            .bufferedReader().readText()
        val input = ConsumerViewHost.parse(json)
        return ConsumerViewHost().bind(input.copy(slideList = input.slideList.filter { type.isInstance(it) }))
    }

    fun drag(word: View, target: View, x: Float = 0f, y: Float = 100_000f): Boolean {
        val taking = listening(word.rootView).filter { send(it, DragEvent.ACTION_DRAG_STARTED, word) }
        val result = send(target, DragEvent.ACTION_DROP, word, x, y)
        taking.filter { it.isAttachedToWindow }.forEach { send(it, DragEvent.ACTION_DRAG_ENDED, word, result = result) }
        return result
    }

    private fun listenerOf(view: View): View.OnDragListener? {
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
            ?: return null
        return info.javaClass.getDeclaredField("mOnDragListener").apply { isAccessible = true }
            .get(info) as View.OnDragListener?
    }

    private fun listening(view: View): List<View> = listOfNotNull(view.takeIf { listenerOf(it) != null }) +
        ((view as? ViewGroup)?.children?.flatMap { listening(it) }?.toList() ?: emptyList())

    private fun send(view: View, action: Int, word: View, x: Float = 0f, y: Float = 0f, result: Boolean = false): Boolean {
        val event = DragEventBuilder.newBuilder().setAction(action).setLocalState(word)
            .setX(x).setY(y).setResult(result).build()
        return listenerOf(view)!!.onDrag(view, event)
    }

    fun checkEnabled(host: ConsumerViewHost) = host.find<View>(R.id.checkAnswerButton).isEnabled

    /** Presses the enabled check button, then next, and gives whether the output marks the answer correct. */
    fun checkAndFinish(host: ConsumerViewHost): Boolean {
        assertTrue(checkEnabled(host))
        host.click(R.id.checkAnswerButton)
        host.click(R.id.nextButton)
        return host.outputs.single().answers.single().correct
    }
}
