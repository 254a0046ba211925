/*
 * Drives the sample host MainActivity under Robolectric in two tests. One checks the start-up
 * slide, the volume stream across pause and resume, the two-step back press out of full screen,
 * and teardown. The other walks the whole interaction slideshow to its finish slide and compares
 * the answers it gave with those logged as JSON. Both tests read state through a Timber tree that
 * collects every log message, and they advance the main looper by hand with idle. leaveSlide,
 * answer and firstChoice together answer one slide and press next, so the walk only repeats
 * leaveSlide until the reset button appears.
 */
package de.dortevo.university.consumerkit.example.ui

import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.ConsumerView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.PlayedAudio
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.NotAnswerable
import de.dortevo.university.consumerkit.slide.ShowAnswerSlide
import de.dortevo.university.consumerkit.slide.narration.NarrationViewHolder
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.HiddenObjectViewHolder
import de.dortevo.university.consumerkit.slide.spelltype.SpellTypeViewHolder
import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyViewHolder
import java.io.File
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.consumerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import timber.log.Timber

/** P1: the sample host, MainActivity, with its interaction slideshow. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Messages logged through Timber during one test; JUnit builds a new instance for each test,
     * so the list starts empty every time.
     */
    private val logs = mutableListOf<String>()

    @Before
    fun plant() {
        // Every media file reports AUDIO_MILLIS as its length, so audio that a slide starts can
        // play and complete while the looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(ConsumerViewHost.AUDIO_MILLIS, 0) }
        // The tree keeps only the message text and drops priority, tag and throwable, so the
        // assertions match on message prefixes.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logs += message
            }
        })
    }

    /**
     * Removes the planted tree so a later test's logging does not reach this instance's list.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun startsOnTheFirstSlideAndForwardsLifecycleAndBack() {
        // setup() runs create, start and resume, so the first volume stream check sees the resumed
        // state.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val view = activity.consumerView
        // Moves the main looper clock 100 ms so the first slide is bound before its holder and
        // texts are inspected.
        idle(100)
        assertTrue(view.selectedViewHolder is NarrationViewHolder)
        assertTrue(ConsumerViewHost.textsOf(view).first().startsWith("header big 1"))
        // testParser copies and parses the sample JSON on the background poster.
        val copied = File(activity.filesDir, "sampledata/07_2021_data.json")
        // Polls up to 100 times at 100 ms, about 10 s, because the copy runs off the main thread;
        // the next assertion fails if the file never appears.
        repeat(100) { if (!copied.exists()) Thread.sleep(100) }
        assertTrue(copied.exists())
        // filePrepare found every sample asset it copies.
        assertTrue(logs.none { it.startsWith("copyAssetToFileDir") })

        assertEquals(AudioManager.STREAM_MUSIC, activity.volumeControlStream)
        // The music stream is set only while resumed, so pause and resume are checked as a pair.
        controller.pause()
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.volumeControlStream)
        controller.resume()
        assertEquals(AudioManager.STREAM_MUSIC, activity.volumeControlStream)

        // Steps forward until the video slide, whose full-screen button gives the back press
        // something to undo.
        while (view.selectedViewHolder !is VideoOnlyViewHolder) leaveSlide(view)
        click(view.findViewById(R.id.fullScreenButton))
        // The first back press only leaves full screen: the activity stays and the next button
        // shows again. The second one finishes the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(view.findViewById<View>(R.id.nextButton).isShown)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // After destroy the ConsumerView holds no child views.
        controller.destroy()
        assertEquals(0, view.childCount)
    }

    @Test
    fun interactionSlideshowWalksToTheFinishSlide() {
        // Created before the activity starts; its files() list is read at the end to find the last
        // audio played.
        val audio = PlayedAudio()
        val view = Robolectric.buildActivity(MainActivity::class.java).setup().get().consumerView
        // Maps slideId to isCorrect for each answer that is not NotAnswerable; a repeated slide
        // overwrites its earlier entry, so its latest answer counts.
        val given = mutableMapOf<Long, Boolean>()
        var slides = 0
        while (view.findViewById<View>(R.id.resetSlideShow) == null) {
            // Fails once the count reaches 60, so the loop ends even if the finish slide never
            // shows.
            assertTrue(++slides < 60)
            val answer = leaveSlide(view)
            if (answer != null && answer.answer !is NotAnswerable) given[answer.slideId] = answer.isCorrect
        }

        // onFinish logs the OutputData as JSON: one answer for each slide that gave one.
        val output = JSONObject(logs.single { it.startsWith("{") })
        val answers = output.getJSONArray("answers")
        // associate keeps only the last pair for a duplicate slideId, so the size check below
        // proves every logged slideId is distinct.
        val received = (0 until answers.length()).associate {
            answers.getJSONObject(it).getLong("slideId") to answers.getJSONObject(it).getBoolean("correct")
        }
        assertEquals(answers.length(), received.size)
        assertEquals(given, received)
        // More than 25 answered slides shows the walk went through the slideshow instead of ending
        // early.
        assertTrue(given.size > 25)

        // MainActivity returns score 5 for its COINS slideshow, and has a language-less audio for it.
        assertTrue(view.findViewById<View>(R.id.resultScoreCoin).isShown)
        // One second of looper time lets the finish slide's audio start before the last played
        // file is read.
        idle(1000)
        assertEquals("voice_giraffe.mp3", audio.files().last())
    }

    /**
     * Runs every task due on the main looper within the given time and moves its clock by that
     * amount.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Idles 50 ms after each click so the work that the click posts has run before the caller
     * asserts.
     */
    private fun click(view: View) {
        view.performClick()
        idle(50)
    }

    /**
     * Answers the shown slide as a learner does where that is simple (taps the first choice, taps
     * the picture, types a word), checks it, and presses next. Drag and game slides get the first
     * move that their drags and game rounds report to the slide.
     */
    private fun leaveSlide(view: ConsumerView): de.dortevo.university.consumerkit.answer.Answer<*>? {
        // Non-null because it is only called while a slide is shown.
        val holder = view.selectedViewHolder!!
        val check = view.findViewById<View>(R.id.checkAnswerButton)
        // Read before answering, so a slide without a check button returns its current answer
        // unchanged.
        var answer = holder.getAnswer()
        // Only answerable slides show the check button; the others go straight to next.
        if (check.isShown) {
            // When no simple input exists, the slide's first user action is fired instead. The
            // cast throws, failing the test, if a slide shows the check button but is not a
            // ShowAnswerSlide.
            if (!answer(view, holder)) (holder as ShowAnswerSlide).interactiveSlideHelper.invokeUserFirstAction()
            // The holder's class name is the failure message, so a slide whose check stays
            // disabled is named.
            assertTrue(holder.javaClass.simpleName, check.isEnabled)
            // The answer as given: showing the results may fill in the expected words.
            answer = holder.getAnswer()
            // Checking may change the view, which is why the answer was read just before.
            click(check)
        }
        val next = view.findViewById<View>(R.id.nextButton)
        // Next must show after the check, or the walk would stall on this slide.
        assertTrue(holder.javaClass.simpleName, next.isShown)
        click(next)
        return answer
    }

    /** False when the slide takes no simple answer (drags, games). */
    private fun answer(view: ConsumerView, holder: BaseViewHolder<*, *>): Boolean {
        // Each branch enters one simple answer; any other holder falls to tapping the first
        // clickable choice.
        when (holder) {
            is SpellTypeViewHolder -> view.findViewById<EditText>(R.id.editText).setText("word")
            is HiddenObjectViewHolder -> view.findViewById<View>(R.id.contentImage).let { image ->
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                    // Down and up use the same timestamp at the image's centre, so together they
                    // form a tap on its middle.
                    val now = SystemClock.uptimeMillis()
                    image.dispatchTouchEvent(MotionEvent.obtain(now, now, it, image.width / 2f, image.height / 2f, 0))
                }
            }
            else -> click(firstChoice(view) ?: return false)
        }
        // Lets the slide react to the input before the caller checks that the check button is
        // enabled.
        idle(50)
        return true
    }

    /**
     * The first shown CompoundButton with a click listener, in tree order. Null when the slide has
     * none, which makes answer return false.
     */
    private fun firstChoice(view: View): View? =
        ConsumerViewHost.descendants(view).firstOrNull { it.isShown && it is CompoundButton && it.hasOnClickListeners() }
}
