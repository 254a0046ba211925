package de.dortevo.university.consumerkit.slide.multiplechoice

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import java.io.File
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/*
 * What the tests of the presentation, dialogue and choice slides share: finding what a learner
 * taps, what the slide shows and which audio it plays.
 */

fun image(name: String) = SimpleImage(image = "${ConsumerViewHost.ASSETS}image/$name.webp", imageDescription = name)

/** An audio group of one file, /audio/voice[id].mp3, played in the order of [index]. */
fun audioGroup(id: Long, index: Int = id.toInt()) =
    AudioGroup(id, listOf(AudioData(id, "voice$id", "/audio/voice$id.mp3")), 0, index)

fun View.descendants(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).descendants() } else listOf(this)

/** The shown choice button labelled [label]. */
fun ConsumerViewHost.choice(label: String): CompoundButton =
    view.descendants().filterIsInstance<CompoundButton>().single { it.isShown && it.text.toString() == label }

/** Content descriptions of the shown images: slide images, result marks and navigation icons. */
fun ConsumerViewHost.imageDescriptions(): List<String> =
    view.descendants().filterIsInstance<ImageView>().filter { it.isShown }.mapNotNull { it.contentDescription?.toString() }

/** Taps [choices], presses check, then next. */
fun ConsumerViewHost.answer(vararg choices: View) {
    choices.forEach { click(it) }
    click(R.id.checkAnswerButton)
    click(R.id.nextButton)
}

/** Slide id and correct flag of each answer that onFinish received. */
fun ConsumerViewHost.results(): List<Pair<Long, Boolean>> = outputs.single().answers.map { it.slideId to it.correct }

/** From now on records every audio source a media player loads, in order. */
fun recordAudio(): List<DataSource> {
    val played = mutableListOf<DataSource>()
    ShadowMediaPlayer.setMediaInfoProvider {
        played += it
        ShadowMediaPlayer.MediaInfo(ConsumerViewHost.AUDIO_MILLIS, 0)
    }
    return played
}

fun Context.audioOf(group: AudioGroup): DataSource = DataSource.toDataSource(this, Uri.fromFile(File(group.audioGroup[0].file)))
