/*
 * Plays a DialogOnlyContent slide of three sentences and two audio groups through the test host.
 * It checks that the sentences appear as the audio plays, that the groups play in their index
 * order, which speaker image each bubble shows, and that reset starts the chat over.
 */
package de.dortevo.university.consumerkit.slide.dialogonly

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.audioGroup
import de.dortevo.university.consumerkit.slide.audioOf
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.recordAudio
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogOnlyTest {

    @Test
    fun sentencesFollowTheirAudioWithTheSpeakersInTheBubblesAndRepeatFromTheStart() {
        // The groups are passed second first, so their indexes 0 and 1, not the list order, set
        // the playing order.
        val first = audioGroup(11, index = 0)
        val second = audioGroup(12, index = 1)
        val host = ConsumerViewHost()
        // Recording starts after the host is created, as recordAudio requires.
        val played = recordAudio()
        host.bind(inputData("INTERACTION",
            DialogOnlyContent(7, false, 0, listOf(second, first), image("kitten"), image("giraffe"),
                listOf("Hello", "Hi there", "Bye"), DialogProperty("TWO_IMAGES"), ChatSide.LEFT)))
        val chat = { ConsumerViewHost.textsOf(host.find(R.id.listView)) }

        // Only the first sentence shows before any audio has played.
        assertEquals(listOf("Hello"), chat())
        // Letting five seconds pass plays the audio and reveals the other two sentences.
        host.idle(5_000)
        assertEquals(listOf("Hello", "Hi there", "Bye"), chat())
        assertEquals(listOf(host.activity.audioOf(first), host.activity.audioOf(second)), played)
        // on a phone each bubble shows its speaker, starting on the left
        assertEquals(listOf("kitten", "giraffe", "kitten"), host.imageDescriptions().take(3))

        host.click(R.id.resetSlideButton)
        assertEquals(listOf("Hello"), chat())

        host.click(R.id.nextButton)
        // Slide 7 is reported correct although no answer was given.
        assertEquals(listOf(7L to true), host.results())
    }
}
