/*
 * Checks that ConsumerLog.e turns each known tag into its own exception type and any other tag
 * into DefaultConsumerException. Each exception goes to the listener with the attached slideshow
 * info added to its message. After release, nothing reaches the listener.
 */
package de.dortevo.university.consumerkit.log

import de.dortevo.university.consumerkit.log.exceptions.AudioException
import de.dortevo.university.consumerkit.log.exceptions.DefaultConsumerException
import de.dortevo.university.consumerkit.log.exceptions.DragDropException
import de.dortevo.university.consumerkit.log.exceptions.NavigationException
import de.dortevo.university.consumerkit.log.exceptions.ScoreException
import de.dortevo.university.consumerkit.log.exceptions.SlideDataNotValidException
import de.dortevo.university.consumerkit.log.exceptions.TimerException
import de.dortevo.university.consumerkit.log.exceptions.VideoException
import de.dortevo.university.consumerkit.log.exceptions.ViewException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ConsumerLogTest {
    /**
     * Releases after each test, so the shared listener and slideshow info do not carry into
     * another test.
     */
    @After
    fun release() = ConsumerLog.release()

    @Test
    fun eachTagGivesItsExceptionWithTheSlideshowInfo() {
        val errors = mutableListOf<RuntimeException>()
        ConsumerLog.setExceptionListener { errors += it }
        // Attaches slideshowId 5 and contentUnitId 6, as the message check below shows.
        ConsumerLog.attachSlideShowInfo(5, 6)
        val tags = listOf("SLIDE_DATA_NOT_VALID", "DRAG_DROP", "NAVIGATION_ERROR", "TIMER_ERROR", "AUDIO_ERROR",
            "VIDEO_ERROR", "VIEW_ERROR", "SCORE_ERROR", "DEFAULT_ERROR", "OTHER")
        // Each tag is also used as the message.
        tags.forEach { ConsumerLog.e(it, it) }
        ConsumerLog.e("plain")
        // Ten tagged calls plus the untagged one make 11 exceptions; "OTHER" and the untagged call
        // both fall back to DefaultConsumerException.
        assertEquals(
            listOf(SlideDataNotValidException::class, DragDropException::class, NavigationException::class,
                TimerException::class, AudioException::class, VideoException::class, ViewException::class,
                ScoreException::class, DefaultConsumerException::class, DefaultConsumerException::class,
                DefaultConsumerException::class),
            errors.map { it::class }
        )
        // The message is followed by the slideshow info between two lines of asterisks.
        assertEquals("plain\n*****************\nslideshowId: 5\ncontentUnitId: 6\n*****************", errors.last().message)

        ConsumerLog.release()
        ConsumerLog.e("dropped")
        // The count stays at 11, so after release the call reaches no listener.
        assertEquals(11, errors.size)
    }
}
