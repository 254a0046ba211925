package de.dortevo.university.consumerkit.slide

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.descendants
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.consumer.Progression
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/*
 * What the slide tests share: the sample slideshows of the assets, slide data, what a learner taps
 * and presses, what the slide shows and which audio it plays.
 */

/** The sample slideshow [file] of the assets (src/main/assets/sampledata/), as JSON text. */
fun sampleJson(file: String): String = File("../src/main/assets/sampledata/$file").readText()

/** The sample slideshow [file], parsed after [edit] changed the JSON of its slides. */
fun sampleSlideshow(file: String, edit: (JSONObject) -> Unit = {}): InputData {
    val json = JSONObject(sampleJson(file))
    val slides = json.getJSONObject("_embedded").getJSONArray("slides")
    (0 until slides.length()).forEach { edit(slides.getJSONObject(it)) }
    return ConsumerViewHost.parse(json.toString())
}

/** The slide [slideId] of the sample slideshow [file], its JSON [edit]ed, alone in an INTERACTION slideshow. */
fun sampleSlide(file: String, slideId: Long, edit: (JSONObject) -> Unit = {}): InputData {
    val sample = sampleSlideshow(file) { if (it.getLong("id") == slideId) edit(it) }
    return sample.only(sample.slideList.single { it.slideId == slideId }, progression = "INTERACTION")
}

/** This slideshow holding only [slides] (copies get a weight of 1), run with [progression]. */
fun InputData.only(vararg slides: BaseContent, progression: String = this.progression.type) = copy(
    progression = Progression(progression),
    slideList = slides.toList(),
    slideshowScoreWeights = slides.map { slide ->
        slideshowScoreWeights.find { it.slideId == slide.slideId } ?: SlideScoreWeight(slide.slideId, 1.0, 1.0)
    }
)

fun image(name: String) = SimpleImage(image = "${ConsumerViewHost.ASSETS}image/$name.webp", imageDescription = name)

/** An audio group of one file, /audio/voice[id].mp3, played in the order of [index]. */
fun audioGroup(id: Long, index: Int = id.toInt()) =
    AudioGroup(id, listOf(AudioData(id, "voice$id", "/audio/voice$id.mp3")), 0, index)

/** The shown choice button labelled [label]. */
fun ConsumerViewHost.choice(label: String): CompoundButton =
    descendants(view).filterIsInstance<CompoundButton>().single { it.isShown && it.text.toString() == label }

/** Content descriptions of the shown images: slide images, result marks and navigation icons. */
fun ConsumerViewHost.imageDescriptions(): List<String> =
    descendants(view).filterIsInstance<ImageView>().filter { it.isShown }.mapNotNull { it.contentDescription?.toString() }

/** Taps [choices], presses check, then next. */
fun ConsumerViewHost.answer(vararg choices: View) {
    choices.forEach { click(it) }
    click(R.id.checkAnswerButton)
    click(R.id.nextButton)
}

fun ConsumerViewHost.checkEnabled() = find<View>(R.id.checkAnswerButton).isEnabled

/** Presses check (which must be enabled), then next; gives whether the output marks the slide's answer correct. */
fun ConsumerViewHost.checkAndNext(): Boolean {
    assertTrue("check enabled", checkEnabled())
    click(R.id.checkAnswerButton)
    click(R.id.nextButton)
    return outputs.single().answers.single().correct
}

/** Slide id and correct flag of each answer that onFinish received. */
fun ConsumerViewHost.results(): List<Pair<Long, Boolean>> = outputs.single().answers.map { it.slideId to it.correct }

/**
 * From now on records every audio source a media player loads, in order, each playing
 * [ConsumerViewHost.AUDIO_MILLIS]; call it after creating the host, which sets the plain length.
 */
fun recordAudio(): MutableList<DataSource> {
    val played = mutableListOf<DataSource>()
    ShadowMediaPlayer.setMediaInfoProvider {
        played += it
        ShadowMediaPlayer.MediaInfo(ConsumerViewHost.AUDIO_MILLIS, 0)
    }
    return played
}

/** The source a media player loads for the audio [file]. */
fun Context.audioOf(file: String): DataSource = DataSource.toDataSource(this, Uri.fromFile(File(file)))

fun Context.audioOf(group: AudioGroup): DataSource = audioOf(group.audios[0].file)

/** The item among [items] whose audio [file] was played last among these recorded sources. */
fun <T> List<DataSource>.lastOf(items: List<T>, context: Context, file: (T) -> String): T =
    asReversed().firstNotNullOf { source -> items.firstOrNull { source == context.audioOf(file(it)) } }
