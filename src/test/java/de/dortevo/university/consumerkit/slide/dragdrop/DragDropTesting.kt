package de.dortevo.university.consumerkit.slide.dragdrop

import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.shadows.DragEventBuilder

/**
 * Drags [dragged] onto [target] as the system does once a drag has started: DRAG_STARTED to the
 * layout the view leaves and to the target, DROP on the target, DRAG_ENDED (with the drop's
 * result) to both.
 */
fun drag(dragged: View, target: View) {
    val listening = listOf(dragged.parent as View, target).distinct()
    listening.forEach { it.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, dragged)) }
    val dropped = target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, dragged))
    listening.forEach { it.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, dragged, dropped)) }
}

private fun dragEvent(action: Int, dragged: View, result: Boolean = false): DragEvent =
    DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged).setResult(result).build()

/** The first TextView under [root] that shows [text]. */
fun textView(root: View, text: String): TextView = textViews(root).first { it.text.toString() == text }

private fun textViews(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The sample slideshow [file] (assets sampledata/) cut down to its slide [slideId], [edit]ed, as
 * INTERACTION.
 */
fun sampleSlideshow(host: ConsumerViewHost, file: String, slideId: Long, edit: (JSONObject) -> Unit = {}): String {
    val json = JSONObject(host.activity.assets.open("sampledata/$file").bufferedReader().readText())
    val embedded = json.getJSONObject("_embedded")
    val slides = embedded.getJSONArray("slides")
    val kept = (0 until slides.length()).map { slides.getJSONObject(it) }.filter { it.getLong("id") == slideId }
    kept.forEach(edit)
    embedded.put("slides", JSONArray(kept))
    return json.put("progressionType", "INTERACTION").toString()
}

/** Presses check (which the drags must have enabled) and next; gives whether the output marks the slide correct. */
fun checkAndNext(host: ConsumerViewHost): Boolean {
    assertTrue("check enabled", host.find<View>(R.id.checkAnswerButton).isEnabled)
    host.click(R.id.checkAnswerButton)
    host.click(R.id.nextButton)
    return host.outputs.single().answers.single().correct
}
