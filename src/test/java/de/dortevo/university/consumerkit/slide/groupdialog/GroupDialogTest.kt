/*
 * Tests the group dialog slide built directly from GroupDialogContent. It has three lines, each
 * with a speaker image id, an optional audio id and a side, plus three images. Lines appear one at
 * a time as the clock moves, each with its speaker's image, and a line with an audio id plays that
 * audio group's file. The second test makes that file fail to load through ShadowMediaPlayer and
 * checks that the dialog still moves on to the next line.
 */
package de.dortevo.university.consumerkit.slide.groupdialog

import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.ConsumerViewHost.Companion.inputData
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.audioGroup
import de.dortevo.university.consumerkit.slide.audioOf
import de.dortevo.university.consumerkit.slide.image
import de.dortevo.university.consumerkit.slide.imageDescriptions
import de.dortevo.university.consumerkit.slide.recordAudio
import de.dortevo.university.consumerkit.slide.results
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class GroupDialogTest {

    @Test
    fun linesAppearInTurnWithTheirAvatarAndReplyAudio() {
        // Audio group 21 is the one the first line refers to.
        val reply = audioGroup(21)
        val host = ConsumerViewHost()
        val played = recordAudio()
        host.bind(inputData("INTERACTION",
            GroupDialogContent(8, false, 0, listOf(audioGroup(20), reply),
                listOf(Dialog("Hi all", 2, 21, Dialog.LEFT), Dialog("Hello Anna", 3, null, Dialog.RIGHT),
                    Dialog("Hi Ben", 1, null, Dialog.LEFT)),
                listOf(image("kitten").copy(id = 1), image("giraffe").copy(id = 2), image("fish").copy(id = 3)))))
        // The lambda re-reads the list's texts on each call, so it sees lines added later.
        val chat = { ConsumerViewHost.textsOf(host.find(R.id.listView)) }

        // Only the first line is shown before the clock moves.
        assertEquals(listOf("Hi all"), chat())
        host.idle(10_000)
        assertEquals(listOf("Hi all", "Hello Anna", "Hi Ben"), chat())
        // Images follow the lines' speaker ids 2, 3 and 1, not the image list's order, so they are
        // matched by id.
        assertEquals(listOf("giraffe", "fish", "kitten"), host.imageDescriptions().take(3))
        // Only the referenced reply audio is played; audio group 20, which no line refers to, is
        // not.
        assertEquals(listOf(host.activity.audioOf(reply)), played)

        host.click(R.id.nextButton)
        // The slide is recorded as done once next is pressed.
        assertEquals(listOf(8L to true), host.results())
    }

    @Test
    fun aLineWhoseAudioFailsToLoadStillLeadsToTheNext() {
        val reply = audioGroup(21)
        val host = ConsumerViewHost()
        // The failure is registered before binding, so the first line's audio load throws.
        ShadowMediaPlayer.addException(host.activity.audioOf(reply), IOException("unreadable"))
        host.bind(inputData("INTERACTION",
            GroupDialogContent(8, false, 0, listOf(reply),
                listOf(Dialog("Hi all", 2, 21, Dialog.LEFT), Dialog("Hello Anna", 3, null, Dialog.RIGHT)),
                listOf(image("giraffe").copy(id = 2), image("fish").copy(id = 3)))))
        host.idle(10_000)
        // Both lines are shown despite the failed audio.
        assertEquals(listOf("Hi all", "Hello Anna"), ConsumerViewHost.textsOf(host.find(R.id.listView)))
    }
}
