/*
 * Drives a two-slide audio dialog and records every audio the slide plays. Spoken lines appear one
 * by one, each with its own audio, while the gapped last line comes without one. Checking an
 * answer plays the success or incorrect sound. A correct answer is then followed by the slide's
 * own feedback audio.
 */
package de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.audioGroup
import de.dortevo.university.consumerkit.slide.audioOf
import de.dortevo.university.consumerkit.slide.choice
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.recordAudio
import de.dortevo.university.consumerkit.slide.results
import de.dortevo.university.consumerkit.util.getRawResourceUri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DialogAudioMultipleChoiceTest {

    /**
     * Three spoken audio groups for the three dialog lines, plus one feedback group played after a
     * correct answer.
     */
    private val spoken = listOf(audioGroup(61), audioGroup(62), audioGroup(63))
    private val feedback = audioGroup(64)

    /**
     * The answer is "home" and the only extra term is "away". The second sentence holds the gap.
     */
    private fun slide(id: Long) = DialogAudioMultipleChoiceContent(id, true, id.toInt(), spoken, listOf(feedback),
        image("kitten"), image("giraffe"), listOf("Where do you go?", "I go $1.", "See you"),
        listOf("away"), "home", DialogProperty("TWO_IMAGES"), ChatSide.LEFT)

    @Test
    fun theLastLineFollowsTheSpokenOnesAndTheSlidePlaysItsOwnResultSound() {
        val host = ConsumerViewHost()
        val played = recordAudio()
        host.bind(inputData("INTERACTION", slide(1), slide(2)))
        val chat = { ConsumerViewHost.textsOf(host.find(R.id.listView)) }
        // Turns a raw resource id into the same data source form that the recorder logs, so
        // expected sounds can be compared with played ones.
        val sound = { raw: Int -> DataSource.toDataSource(host.activity, host.activity.getRawResourceUri(raw)) }

        // Before any time passes, only the first line and the gapped line are shown, the gap as
        // "...".
        assertEquals(listOf("Where do you go?", "I go ... ."), chat())
        // Idling five seconds lets the dialog advance to its last line.
        host.idle(5_000)
        assertEquals(listOf("Where do you go?", "I go ... .", "See you"), chat())
        // one audio a spoken line, the last line has none
        assertEquals(spoken.take(2).map { host.activity.audioOf(it) }, played)

        host.click(host.choice("home"))
        host.click(R.id.checkAnswerButton)
        host.idle(5_000)
        assertEquals(listOf("Where do you go?", "I go home.", "See you"), chat())
        // The first two played entries are the spoken lines; after a correct check come the
        // success sound and then the feedback group.
        assertEquals(listOf(sound(R.raw.consumer_kit_success), host.activity.audioOf(feedback)), played.drop(2))
        host.click(R.id.nextButton)

        // The second slide's dialog needs the same idle before its choices are used.
        host.idle(5_000)
        host.click(host.choice("away"))
        host.click(R.id.checkAnswerButton)
        // A wrong choice ends with the incorrect sound.
        assertEquals(sound(R.raw.consumer_kit_incorrect), played.last())
        host.click(R.id.nextButton)

        assertEquals(listOf(1L to true, 2L to false), host.results())
    }
}
