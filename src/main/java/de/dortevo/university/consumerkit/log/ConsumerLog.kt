/*
 * Routes the kit's error and info messages to listeners that the host sets, rather than throwing
 * or printing them. e() turns a message and a tag into a matching IllegalStateException subclass,
 * appends the slide show ids, and hands it to the exception listener. i() appends call frames
 * whose text contains "dortevo" and hands the text to the info listener. Both do nothing while
 * their listener is null. release() detaches both listeners but keeps the slide show info.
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

object ConsumerLog {

    /**
     * These are the tags accepted by e(). Each one except DEFAULT_ERROR selects its own exception
     * type.
     */
    const val DEFAULT_ERROR = "DEFAULT_ERROR"
    const val SLIDE_DATA_NOT_VALID = "SLIDE_DATA_NOT_VALID"
    const val DRAG_DROP = "DRAG_DROP"
    const val NAVIGATION_ERROR = "NAVIGATION_ERROR"
    const val TIMER_ERROR = "TIMER_ERROR"
    const val AUDIO_ERROR = "AUDIO_ERROR"
    const val VIDEO_ERROR = "VIDEO_ERROR"
    const val VIEW_ERROR = "VIEW_ERROR"
    const val SCORE_ERROR = "SCORE_ERROR"

    /**
     * Appended to every e() message. It holds a placeholder until attachSlideShowInfo runs.
     */
    private var slideShowInfo: String = "\n(slide show data not set)"
    private var exceptionListener: ((RuntimeException) -> Unit)? = null
    private var infoListener: ((String) -> Unit)? = null

    /**
     * Example: ids 7 and 42 give a block with "slideshowId: 7" and "contentUnitId: 42" between two
     * lines of stars.
     */
    fun attachSlideShowInfo(slideshowId: Long, contentUnitId: Long) {
        slideShowInfo = "\n*****************" +
                "\nslideshowId: $slideshowId\ncontentUnitId: $contentUnitId" +
                "\n*****************"
    }

    fun release() {
        exceptionListener = null
        infoListener = null
    }

    fun setExceptionListener(listener: ((RuntimeException) -> Unit)?) {
        exceptionListener = listener
    }

    fun setInfoListener(infoListener: ((String) -> Unit)?) {
        this.infoListener = infoListener
    }

    /**
     * Never throws, because the built exception is only passed to the listener. Any tag not listed
     * below, including DEFAULT_ERROR, falls through to DefaultConsumerException.
     */
    fun e(message: String, logTag: String = DEFAULT_ERROR) {
        val m = message + slideShowInfo

        val error = when (logTag) {
            SLIDE_DATA_NOT_VALID -> {
                SlideDataNotValidException(m)
            }
            DRAG_DROP -> {
                DragDropException(m)
            }
            NAVIGATION_ERROR -> {
                NavigationException(m)
            }
            TIMER_ERROR -> {
                TimerException(m)
            }
            AUDIO_ERROR -> {
                AudioException(m)
            }
            VIEW_ERROR -> {
                ViewException(m)
            }
            VIDEO_ERROR -> {
                VideoException(m)
            }
            SCORE_ERROR -> {
                ScoreException(m)
            }
            else -> {
                DefaultConsumerException(m)
            }
        }

        // With no listener set, the error is dropped silently.
        exceptionListener?.invoke(error)
    }

    fun i(message: String) {
        infoListener?.invoke("$message \nTrace: ${getStackTrace()}")
    }

    /**
     * Keeps only frames from "dortevo" code and drops every frame that mentions ConsumerLog, so
     * the trace starts at the caller of i(). If no frame matches, the trace is an empty string.
     */
    private fun getStackTrace(): String {
        val traces = Thread.currentThread().stackTrace
        val newTrace = traces.filter {
            val toString = it.toString()
            toString.contains("dortevo") && !toString.contains(ConsumerLog::class.java.simpleName)
        }
        return newTrace.joinToString(
            separator = "\n"
        )
    }
}
