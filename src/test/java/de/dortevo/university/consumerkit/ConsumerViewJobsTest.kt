/*
 * Drives a ConsumerView in a Robolectric activity the way a learner does, through
 * ConsumerViewHost. Each test binds input data, taps views, and moves the main looper's clock with
 * idle. It then checks the screen texts, the audio players created, and the answers handed to
 * onFinish. PlayedAudio records players through a static create listener, so it must be built
 * before bind; anything created earlier is not in its list. The companion builders make slides
 * whose alternative 1 is right and 2 is wrong, and tapChoice answers them by id.
 */
package de.dortevo.university.consumerkit

import android.app.Activity
import android.media.AudioManager
import android.os.SystemClock
import android.text.Layout
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.consumer.ScoreFeedbackAudio
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.log.exceptions.SlideDataNotValidException
import de.dortevo.university.consumerkit.output.SlideshowScoreResult
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.dialogonly.DialogOnlyContent
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent
import de.dortevo.university.consumerkit.slide.narration.NarrationContent
import de.dortevo.university.consumerkit.slide.quiz.SlideShowProperties
import de.dortevo.university.consumerkit.slide.quiz.pickanswer.PickAnswerContent
import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyContent
import de.dortevo.university.consumerkit.util.getRawResourceUri
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.ext.tables.TableRowSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The audio files that media players were created for, in order, with the clock time of each. */
internal class PlayedAudio {
    /**
     * Each shadow is kept with the uptime at which its player was created.
     */
    private val players = mutableListOf<Pair<ShadowMediaPlayer, Long>>()

    init {
        // The time is taken when the player is created, not when it starts. The tests read it as
        // the start time.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow to SystemClock.uptimeMillis() }
    }

    /**
     * sourceUri is read now, not at creation, so a data source set after creation is seen. Players
     * that still have none are dropped.
     */
    fun uris(): List<String> = players.mapNotNull { it.first.sourceUri?.toString() }

    /** File names of the slide audios (raw cues left out). */
    fun files(): List<String> = uris().filter { it.startsWith("file:") }.map { it.substringAfterLast('/') }

    /** File names with the time each started, relative to [from]. */
    fun timedFiles(from: Long) = players.filter { it.first.sourceUri?.scheme == "file" }
        .map { it.first.sourceUri!!.lastPathSegment!! to it.second - from }

    /**
     * Throws NoSuchElementException when no player has been created since this object was built.
     */
    fun last(): ShadowMediaPlayer = players.last().first

    /**
     * Builds the uri the same way the view does for a raw cue, so it can be compared with uris().
     * files() drops such uris because they are not file uris.
     */
    fun cue(activity: Activity, raw: Int) = activity.getRawResourceUri(raw).toString()
}

/** Jobs C1-C12: ConsumerView in an activity, driven as a learner drives it. */
@RunWith(RobolectricTestRunner::class)
class ConsumerViewJobsTest {

    /**
     * Checks three cases: invalid input shows one message and reports one exception, slides are
     * shown by ascending order, and a SUBJECT_TEST uses only slidesCount of its slides.
     */
    @Test
    fun c1_bindRejectsBadInputShowsSlidesByOrderAndSubjectTestTakesSlidesCount() {
        // Two faults at once: the slide list is empty, and the language name is capitalised
        // although names are lower-case English. The message must list both.
        val bad = ConsumerViewHost().bind(ConsumerViewHost.inputData("INTERACTION").copy(language = Language("English")))
        // single() also proves that the error message is the only text on screen.
        val message = bad.texts().single()
        assertTrue(message, message.startsWith("- there are no slides") && message.contains("language.name has wrong name"))
        assertTrue(bad.exceptions.single() is SlideDataNotValidException)
        assertTrue(bad.exceptions.single().message!!.contains("- there are no slides"))

        // The orders 5, -1 and 0 are given out of sequence, so the shown order can only come from
        // sorting by order.
        val host = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("PRESENTATION", narration(1, "five", order = 5), narration(2, "minus", order = -1),
                narration(3, "zero", order = 0))
        )
        // Reads each slide's text and then taps next. The third tap leaves the last slide.
        val shown = (1..3).map { mainText(host).also { host.click(R.id.nextButton) } }
        assertEquals(listOf("minus", "zero", "five"), shown)

        // Four slides but slidesCount 2. Which two are used is not fixed, so only the count and
        // the id range are checked.
        val test = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("SUBJECT_TEST", pick(1), pick(2), pick(3), pick(4),
                properties = SlideShowProperties(slidesCount = 2))
        )
        // Each tap answers a slide and moves on, so two taps finish the test and produce one
        // output.
        tapChoice(test, 2)
        tapChoice(test, 1)
        val ids = test.outputs.single().answers.map { it.slideId }
        assertEquals(2, ids.toSet().size)
        assertTrue(ids.all { it in 1L..4L })
    }

    /**
     * Covers an INTERACTION: check stays disabled until an answer is picked, check gives the cue
     * and the result, reset replays the audio, and back and close work.
     */
    @Test
    fun c2_interactionChecksAnswerMovesRepeatsAndCloses() {
        val audio = PlayedAudio()
        val host = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("INTERACTION", choice(1, audio = listOf(group(0, "question.mp3" to 0L))),
                video(2, audio = listOf(group(0, "video.mp3" to 0L))))
        )
        val check = host.find<View>(R.id.checkAnswerButton)
        val next = host.find<View>(R.id.nextButton)
        // Before an answer, check is shown but disabled and next is hidden.
        assertTrue(check.isShown && !check.isEnabled && !next.isShown)
        assertEquals("1 / 2", host.find<TextView>(R.id.progressTextView).text.toString())
        // The first slide offers no way back.
        assertFalse(host.find<View>(R.id.beforeButton).isShown)
        // 1000 ms covers the 800 ms lead before the first file plus the 300 ms file (see c12).
        host.idle(1000)
        host.click(R.id.resetSlideButton)
        host.idle(1000)
        // Reset played the question audio a second time.
        assertEquals(listOf("question.mp3", "question.mp3"), audio.files())

        tapChoice(host, 1)
        assertTrue(check.isEnabled)
        host.click(check)
        // A right answer on check plays the success cue from raw resources.
        assertEquals(audio.cue(host.activity, R.raw.consumer_kit_success), audio.uris().last())
        assertTrue(resultIcons(host).contains("Correct"))
        // Once checked, next replaces check.
        assertTrue(next.isShown && !check.isShown)

        host.click(next)
        // The video slide waits behind a play button.
        assertEquals(View.VISIBLE, host.find<View>(R.id.playButton).visibility)
        host.click(R.id.resetSlideButton)
        host.idle(1000)
        // After reset and 1000 ms, the play button is gone and the player controls are shown.
        assertEquals(View.GONE, host.find<View>(R.id.playButton).visibility)
        assertEquals(View.VISIBLE, host.find<View>(R.id.playerControllerLayout).visibility)
        assertEquals("video.mp3", audio.files().last())

        host.click(R.id.beforeButton)
        assertTrue(host.texts().contains("title 1"))
        host.click(R.id.closeButton)
        // close reaches the OnCloseViewListener exactly once.
        assertEquals(1, host.closes)
    }

    /**
     * Covers a PRESENTATION: progress text, back and next, and marking every slide correct when it
     * finishes.
     */
    @Test
    fun c3_presentationGoesNextAndPreviousAndMarksAllCorrect() {
        val host = ConsumerViewHost().bind(ConsumerViewHost.inputData("PRESENTATION", narration(1, "one"), video(2)))
        val progress = host.find<TextView>(R.id.progressTextView)
        assertEquals("1 / 2", progress.text.toString())
        assertFalse(host.find<View>(R.id.beforeButton).isShown)
        host.click(R.id.nextButton)
        assertEquals("2 / 2", progress.text.toString())
        host.click(R.id.beforeButton)
        assertEquals("one", mainText(host))
        host.click(R.id.nextButton)
        // The second tap is on the last slide and finishes the slideshow.
        host.click(R.id.nextButton)

        // The video was never watched, so its own answer is wrong; a presentation marks it correct.
        val answers = host.outputs.single().answers
        assertEquals(listOf(1L, 2L), answers.map { it.slideId })
        // Every answer is correct, and none carries a score.
        assertTrue(answers.all { it.correct && it.score == null })
    }

    /**
     * Covers a QUIZ with a 5 s duration: the timer counts down, a right answer moves on, and the
     * timeout ends the quiz.
     */
    @Test
    fun c4_quizCountsDownAndTimeOutFillsUnansweredSlidesAsWrong() {
        val audio = PlayedAudio()
        val host = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("QUIZ", pick(1), pick(2), pick(3), properties = SlideShowProperties(duration = 5))
        )
        val timer = host.find<TextView>(R.id.timerTextView)
        // The duration shows as minutes and seconds.
        assertEquals("00:05", timer.text.toString())
        tapChoice(host, 1)
        assertEquals(audio.cue(host.activity, R.raw.consumer_kit_success), audio.uris().last())
        // A quiz needs no check; a tap plays the cue and moves to the next slide at once.
        assertTrue(host.texts().contains("pick 2"))
        host.idle(2000)
        // After 2 s of the 5 s, 3 s are left and nothing has been output yet.
        assertEquals("00:03", timer.text.toString())
        assertTrue(host.outputs.isEmpty())

        // 2000 + 3000 ms reaches the 5 s duration.
        host.idle(3000)
        val answers = host.outputs.single().answers
        assertEquals(listOf(1L, 2L, 3L), answers.map { it.slideId })
        // Slides not reached by the timeout come out wrong with a null score. The answered slide
        // scores 1.0.
        assertEquals(listOf(true, false, false), answers.map { it.correct })
        assertEquals(listOf(1.0, null, null), answers.map { it.score })
    }

    /**
     * Covers GAME progression: there are no navigation buttons, and slides move on by themselves.
     */
    @Test
    fun c5_selfNavigationMovesOnByItself() {
        // Content of a type the view has no slide for, and that needs no answer.
        val unknown = object : BaseContent {
            override val slideId = 2L
            override val order = 0
            override val requiresAnswer = false
        }
        val host = ConsumerViewHost().bind(ConsumerViewHost.inputData("GAME", pick(1), unknown, pick(3)))
        // findViewById is null, so the next button does not exist at all, not merely hidden.
        assertEquals(null, host.view.findViewById<View>(R.id.nextButton))
        tapChoice(host, 1)
        assertFalse(host.texts().contains("pick 1"))
        // Within 5000 ms the unknown content passes by itself and pick 3 shows.
        host.idle(5000)
        assertTrue(host.texts().contains("pick 3"))
        tapChoice(host, 2)

        val answers = host.outputs.single().answers
        // Only the two picks are in the output; the unknown content adds no answer.
        assertEquals(listOf(1L to true, 3L to false), answers.map { it.slideId to it.correct })
    }

    /**
     * Covers the finish slide with COINS: one coin per fifth, feedback audio chosen by score and
     * language, and repeat starting over.
     */
    @Test
    fun c6_finishShowsScoreResultPlaysFeedbackAndRepeatRestarts() {
        val audio = PlayedAudio()
        val host = ConsumerViewHost()
        host.scoreResult = SlideshowScoreResult(3, 0.6, 3, 5)
        // For score 3 the german file does not fit the english slideshow, so the one with no
        // language is chosen; two.mp3 is for another score.
        host.view.setScoreFeedbackAudios(
            listOf(ScoreFeedbackAudio("/two.mp3", 2, "english"), ScoreFeedbackAudio("/three-de.mp3", 3, "german"),
                ScoreFeedbackAudio("/three.mp3", 3, null))
        )
        host.bind(ConsumerViewHost.inputData("INTERACTION", narration(1, "one"), scoreType = "COINS"))
        host.click(R.id.nextButton)

        assertEquals(listOf(1L), host.outputs.single().answers.map { it.slideId })
        val coins = host.find<ViewGroup>(R.id.resultScoreCoin)
        assertTrue(coins.isShown)
        // Five coins: the first 3, one per fifth of the score, are opaque and the rest are at 0.4
        // alpha.
        assertEquals(listOf(1f, 1f, 1f, 0.4f, 0.4f), (0 until coins.childCount).map { coins.getChildAt(it).alpha })
        assertEquals(listOf("three.mp3"), audio.files())

        // Repeat starts again at the first slide.
        host.click(R.id.resetSlideShow)
        assertEquals("one", mainText(host))
        host.click(R.id.nextButton)
        assertEquals(2, host.outputs.size)
        // The second output holds only the second run's answer, not both runs.
        assertEquals(1, host.outputs.last().answers.size)
    }

    /**
     * Covers the finish slide for grade A, and for the gauge in GAME.
     */
    @Test
    fun c6_finishSlideForGradeAndGauge() {
        val grade = ConsumerViewHost()
        grade.scoreResult = SlideshowScoreResult(2, 0.4, 2, 5)
        grade.bind(ConsumerViewHost.inputData("PRESENTATION", narration(1, "one"), scoreType = "A"))
        grade.click(R.id.nextButton)
        val letters = grade.find<ViewGroup>(R.id.resultScoreA)
        assertTrue(letters.isShown)
        val drawables = (0 until letters.childCount).map { shadowOf((letters.getChildAt(it) as ImageView).drawable).createdFromResId }
        assertEquals(2, drawables.count { it == R.drawable.consumer_kit_ic_score_a })
        // Score 2 colours two letters and greys the rest.
        assertEquals(letters.childCount - 2, drawables.count { it == R.drawable.consumer_kit_ic_score_a_grey })
        // Repeat is offered only for INTERACTION and GAME.
        assertFalse(grade.find<View>(R.id.resetSlideShow).isShown)

        // Built only now, so the grade host's players are not recorded.
        val audio = PlayedAudio()
        val gauge = ConsumerViewHost()
        gauge.scoreResult = SlideshowScoreResult(4, 0.8, 4, 5)
        gauge.view.setScoreFeedbackAudios(listOf(ScoreFeedbackAudio("/four.mp3", 4, "english")))
        gauge.bind(ConsumerViewHost.inputData("GAME", pick(1), scoreType = "GAUGE"))
        tapChoice(gauge, 1)
        // In a GAME, the finish slide appears within 2000 ms of the last answer.
        gauge.idle(2000)
        assertTrue(gauge.find<View>(R.id.petrolMeter).isShown)
        // A score of 4 sets the needle at 135 degrees.
        assertEquals(135f, gauge.find<View>(R.id.petrolMeterNeedle).rotation, 0.01f)
        assertEquals(listOf("four.mp3"), audio.files())
    }

    /**
     * Covers quiz retries: a wrong answer is asked once more at the end, and going back to answer
     * right cancels that.
     */
    @Test
    fun c7_wrongQuizAnswersAreRepeatedOnce() {
        val host = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("QUIZ", pick(1), pick(2), properties = SlideShowProperties(duration = 0))
        )
        // Duration 0 means no timer is shown.
        assertFalse(host.find<View>(R.id.timerTextView).isShown)
        tapChoice(host, 2)
        tapChoice(host, 1)
        // Slide 2 was answered right, so the wrong slide 1 comes back.
        assertTrue(host.texts().contains("pick 1"))
        // The repeat is answered wrong again: Configuration.slideNrOfRetries is 1, so no second repeat.
        tapChoice(host, 2)
        // The repeated slide comes after slide 2 in the output, with its last answer.
        assertEquals(listOf(2L to true, 1L to false), host.outputs.single().answers.map { it.slideId to it.correct })

        // Going back and answering right removes the pending repeat.
        val back = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("QUIZ", pick(1), pick(2), properties = SlideShowProperties(duration = 0))
        )
        tapChoice(back, 2)
        back.click(R.id.beforeButton)
        tapChoice(back, 1)
        tapChoice(back, 1)
        // Each slide appears once, correct, and no repeat is left over.
        assertEquals(listOf(1L to true, 2L to true), back.outputs.single().answers.map { it.slideId to it.correct })
    }

    /**
     * Covers full screen on a video slide. onBackPressed returns true only when it has left full
     * screen.
     */
    @Test
    fun c8_videoEntersAndLeavesFullScreenAndBackLeavesIt() {
        val host = ConsumerViewHost().bind(ConsumerViewHost.inputData("PRESENTATION", video(1), narration(2, "two")))
        val decor = host.activity.window.decorView
        val next = host.find<View>(R.id.nextButton)
        host.click(R.id.fullScreenButton)
        assertFalse(next.isShown || host.find<View>(R.id.closeButton).isShown)
        // Full screen hides next and close and sets the system fullscreen flag.
        assertTrue(decor.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)

        assertTrue(host.view.onBackPressed())
        assertTrue(next.isShown)
        // Leaving full screen leaves only LAYOUT_STABLE in the system UI flags.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.systemUiVisibility)
        // Back is no longer handled, so it returns false.
        assertFalse(host.view.onBackPressed())

        host.click(R.id.fullScreenButton)
        // Toggling twice leaves full screen, so back again has nothing to handle.
        host.click(R.id.fullScreenButton)
        assertTrue(next.isShown)
        assertFalse(host.view.onBackPressed())
    }

    /**
     * Covers the lifecycle: onPause stops audio and leaves full screen, onResume sets the volume
     * stream, and destroy releases everything and stops the timer.
     */
    @Test
    fun c9_pauseStopsAudioAndFullScreenResumeAndDestroyReleaseAll() {
        val audio = PlayedAudio()
        val host = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("PRESENTATION", video(1, audio = listOf(group(0, "v.mp3" to 0L))))
        )
        // At 900 ms the file started at 800 ms is still inside its 300 ms.
        host.idle(900)
        assertTrue(audio.last().isReallyPlaying)
        host.click(R.id.fullScreenButton)

        host.view.onPause()
        // onPause ended the player, not merely paused it.
        assertEquals(ShadowMediaPlayer.State.END, audio.last().state)
        assertTrue(host.find<View>(R.id.nextButton).isShown)
        // While paused, the volume keys are not tied to music.
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, host.activity.volumeControlStream)

        host.view.onResume()
        assertEquals(AudioManager.STREAM_MUSIC, host.activity.volumeControlStream)
        // Reset after resume brings the audio back.
        host.click(R.id.resetSlideButton)
        host.idle(900)
        assertTrue(audio.last().isReallyPlaying)

        host.view.destroy()
        assertEquals(0, host.view.childCount)
        assertEquals(ShadowMediaPlayer.State.END, audio.last().state)
        val reported = host.exceptions.size
        ConsumerLog.e("after destroy")
        // After destroy, ConsumerLog errors no longer reach the view's exception listener.
        assertEquals(reported, host.exceptions.size)

        val quiz = ConsumerViewHost().bind(
            ConsumerViewHost.inputData("QUIZ", pick(1), properties = SlideShowProperties(duration = 1))
        )
        quiz.view.destroy()
        // The 1 s quiz timer would have run out by 2000 ms; after destroy it outputs nothing.
        quiz.idle(2000)
        assertTrue(quiz.outputs.isEmpty())
    }

    /**
     * Covers ConsumerLog messages: they reach the info and exception listeners, and bad content
     * shows an error text.
     */
    @Test
    fun c10_consumerLogReachesTheViewsListeners() {
        // A multiple choice slide with a single alternative, which the view rejects as invalid
        // content.
        val broken = MultipleChoiceTextContent(2, true, 0, emptyList(), emptyList(), "t", listOf(SelectableAnswerData(1, true, "a")))
        val host = ConsumerViewHost().bind(ConsumerViewHost.inputData("INTERACTION", narration(1, "one"), broken))
        // Going back from the first slide logs an info message with its trace.
        host.click(R.id.beforeButton)
        assertTrue(host.infos.single().contains("is smaller than 1") && host.infos.single().contains("Trace:"))

        host.click(R.id.nextButton)
        assertTrue(host.texts().any { it.startsWith("Content data not valid") })
        val error = host.exceptions.single()
        assertTrue(error is SlideDataNotValidException)
        // The 7 and 8 from inputData identify the slideshow and content unit in the message.
        assertTrue(error.message!!.contains("slideshowId: 7\ncontentUnitId: 8"))
    }

    /**
     * Covers the markdown in slide text: heading, styled span, strong, align tag, soft break and
     * table.
     */
    @Test
    fun c11_markdownWithHtmlIsRenderedInSlideTexts() {
        val markdown = "# Head\n" +
            "<span style=\"color:#cb1f1f; font-size:20px\">red</span> <strong>bold</strong>\n" +
            "<align center>middle</align>\n" +
            "soft\nbreak\n\n" +
            "| a | b |\n| - | - |\n| 1 | 2 |"
        val host = ConsumerViewHost().bind(ConsumerViewHost.inputData("PRESENTATION", narration(1, markdown)))
        val text = host.find<TextView>(R.id.mainTextView).text as Spanned

        // Returns the text that a span covers.
        fun covered(span: Any) = text.substring(text.getSpanStart(span), text.getSpanEnd(span))
        assertEquals("Head", covered(text.getSpans(0, text.length, HeadingSpan::class.java).single()).trim())
        // Compared as a full-alpha ARGB int, because the style colour has no alpha.
        val red = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single { it.foregroundColor == 0xffcb1f1f.toInt() }
        assertEquals("red", covered(red))
        assertEquals(20, text.getSpans(0, text.length, AbsoluteSizeSpan::class.java).single().size)
        // any() is used because other StrongEmphasisSpans may be present as well.
        assertTrue(text.getSpans(0, text.length, StrongEmphasisSpan::class.java).any { covered(it) == "bold" })
        val align = text.getSpans(0, text.length, AlignmentSpan.Standard::class.java).single()
        assertEquals(Layout.Alignment.ALIGN_CENTER, align.alignment)
        assertEquals("middle", covered(align).trim())
        // The soft break stays a newline instead of being joined into one line.
        assertTrue(text.contains("soft\nbreak"))
        assertTrue(text.getSpans(0, text.length, TableRowSpan::class.java).isNotEmpty())
    }

    /**
     * Covers audio order and timing: groups, repeats and delays; focus handling; feedback after a
     * wrong answer; and chat sentences that follow their audio.
     */
    @Test
    fun c12_audioGroupsChatAndFeedbackPlayInOrderWithTheirDelays() {
        val audio = PlayedAudio()
        // Group 1 is listed before group 0, so the playing order can only come from the index.
        // first.mp3 is repeated once and waits 100 ms after each play.
        val slide = choice(
            1, audio = listOf(group(1, "last.mp3" to 0L), group(0, "first.mp3" to 100L, repeat = 1)),
            feedback = listOf(group(0, "feedback.mp3" to 0L))
        )
        val host = ConsumerViewHost()
        val start = SystemClock.uptimeMillis()
        host.bind(ConsumerViewHost.inputData("INTERACTION", slide, chat(2)))
        host.idle(1000)
        val focus = shadowOf(host.activity.getSystemService(AudioManager::class.java))
        // Taken at 1000 ms, while the first file plays.
        val firstFileFocus = focus.lastAudioFocusRequest
        host.idle(2000)
        // Focus is given up after each file and asked for again before the next one.
        assertNotSame(firstFileFocus, focus.lastAudioFocusRequest)
        // Groups by index, a group repeated `repeat` more times, 800 ms before the first file, and
        // each file's delay after it ends (files play 300 ms here).
        val played = audio.timedFiles(start)
        assertEquals(listOf("first.mp3", "first.mp3", "last.mp3"), played.map { it.first })
        // Trace: first.mp3 at 800 ms, ends at 1100, plus 100 ms gives 1200 for the repeat, which
        // ends at 1500, plus 100 gives 1600 for last.mp3.
        listOf(800L, 1200L, 1600L).zip(played) { expected, (_, at) -> assertAbout(expected, at) }

        tapChoice(host, 2)
        host.click(R.id.checkAnswerButton)
        // A wrong answer on check plays the incorrect cue.
        assertEquals(audio.cue(host.activity, R.raw.consumer_kit_incorrect), audio.uris().last())
        host.idle(1200)
        // The feedback group follows the cue within 1200 ms.
        assertEquals("feedback.mp3", audio.files().last())
        host.click(R.id.resetSlideButton)
        host.idle(900)
        // After feedback, reset replays the feedback rather than the question audio.
        assertEquals(listOf("feedback.mp3", "feedback.mp3"), audio.files().takeLast(2))

        host.click(R.id.nextButton)
        val list = host.find<RecyclerView>(R.id.listView)
        // Only the first sentence shows at first.
        assertEquals(1, list.adapter!!.itemCount)
        host.idle(3000)
        // By 3000 ms the second sentence has been added.
        assertEquals(2, list.adapter!!.itemCount)
        // Each sentence plays its audio group (sorted by index); the next sentence and its audio
        // follow when the audio and its delay are over.
        val chat = audio.timedFiles(0).takeLast(2)
        assertEquals(listOf("chat0.mp3", "chat1.mp3"), chat.map { it.first })
        // chat0.mp3 plays 300 ms, waits its 500 ms delay, then 800 ms pass before chat1.mp3
        // starts: 1600 ms apart.
        assertAbout(300L + 500L + 800L, chat[1].second - chat[0].second)
    }

    companion object {
        /**
         * Builds a FULLSCREEN narration whose text is shown in mainTextView.
         */
        fun narration(id: Long, text: String, order: Int = 0, audio: List<AudioGroup> = emptyList()) =
            NarrationContent(id, true, order, audio, text, SlideProperties("FULLSCREEN"), null, null, null, null)

        /** Alternative 1 is right, 2 is wrong. */
        fun choice(id: Long, audio: List<AudioGroup> = emptyList(), feedback: List<AudioGroup> = emptyList()) =
            MultipleChoiceTextContent(id, true, 0, audio, feedback, "title $id",
                listOf(SelectableAnswerData(1, true, "right"), SelectableAnswerData(2, false, "wrong")))

        /** Alternative 1 is right, 2 is wrong. */
        fun pick(id: Long) = PickAnswerContent(id, true, 0, emptyList(), "pick $id",
            SimpleImage(image = ConsumerViewHost.ASSETS + "image/fish.webp"),
            listOf(SelectableAnswerData(1, true, "right"), SelectableAnswerData(2, false, "wrong")), SlideProperties("WIDE"))

        /**
         * A video slide with no slide audio unless it is given.
         */
        fun video(id: Long, audio: List<AudioGroup> = emptyList()) =
            VideoOnlyContent(id, true, 0, audio, SimpleVideo("/video.mp4", "BLACK", "CONTAIN"))

        /**
         * Two sentences whose groups are listed out of index order, to check that they are sorted.
         */
        fun chat(id: Long) = DialogOnlyContent(id, true, 0,
            listOf(group(1, "chat1.mp3" to 0L), group(0, "chat0.mp3" to 500L)),
            SimpleImage(image = ConsumerViewHost.ASSETS + "image/fish.webp"), null, listOf("Hello", "Hi"),
            DialogProperty("SINGLE_IMAGE"), ChatSide.LEFT)

        /**
         * Each file gets its position as id and "/name" as path, which the view plays as a file
         * uri whose last segment files() keeps.
         */
        fun group(index: Int, vararg files: Pair<String, Long>, repeat: Int = 0) = AudioGroup(index.toLong(),
            files.mapIndexed { i, (name, delay) -> AudioData(i.toLong(), name, "/$name", delay) }, repeat, index)

        /** Robolectric's frames may move the clock on a little past a due time. */
        fun assertAbout(expected: Long, actual: Long) = assertTrue("$actual", actual in expected until expected + 50)

        /**
         * The text of the slide's main TextView.
         */
        fun mainText(host: ConsumerViewHost) = host.find<TextView>(R.id.mainTextView).text.toString()

        /** Taps the answer whose id is [id], on its button as a learner does. */
        fun tapChoice(host: ConsumerViewHost, id: Long) {
            // Answer views carry their id as a Long tag.
            val tagged = host.view.findViewWithTag<View>(id)
            // The tagged view is either the button itself or the sibling just before it.
            val button = tagged as? CompoundButton
                ?: (tagged.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(tagged) + 1) }
            // A real click, so the view's own listener handles the answer.
            host.click(button)
        }

        /**
         * Result icons are found by their content description anywhere in the view tree.
         */
        fun resultIcons(host: ConsumerViewHost): List<String> =
            ConsumerViewHost.descendants(host.view).filterIsInstance<ImageView>().mapNotNull { it.contentDescription?.toString() }
    }
}
