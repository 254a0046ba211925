/*
 * Tests the slideshow preview activity through its form against a local ContentServer that serves
 * stubs/slideshows on a free port. It runs in landscape with native graphics, so texts are really
 * measured. setUp points the development host property at the server and starts recording audio
 * data sources. tearDown stops the server and clears both host properties so the next test starts
 * from defaults. Loads run on a background scheduler, so load waits in waitUntil, idling the
 * looper and sleeping, until the slideshow or an error status shows. Each test is named after the
 * requirement it covers.
 */
package de.dortevo.university.consumerkit.example.ui

import ContentServer
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import de.dortevo.university.consumerkit.ConsumerView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.example.R
import de.dortevo.university.consumerkit.slide.audioOf
import de.dortevo.university.consumerkit.slide.recordAudio
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import de.dortevo.university.consumerkit.R as KitR

/**
 * P2 and R1-R7: the slideshow preview, driven through its form against stubs/ContentServer. In
 * landscape with real text measurement, so that the load chains' status texts wrap (issue 19).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SlideshowRunnerActivityTest {
    /**
     * One server for each test instance; start(0, folder) binds a free port and returns it for the
     * host URL.
     */
    private val server = ContentServer()
    /**
     * Filled from recordAudio; tests compare its entries with sources built by source for files
     * under filesDir.
     */
    private lateinit var audioSources: MutableList<DataSource>
    private lateinit var activity: SlideshowRunnerActivity

    @Before
    fun setUp() {
        // Takes the first of the two relative paths that is a directory, so the test finds the
        // stubs from either working directory.
        val folder = listOf("stubs/slideshows", "../stubs/slideshows").map { Paths.get(it) }.first { Files.isDirectory(it) }
        // Only the development host is set here; r7 sets the production host itself.
        System.setProperty(DEV, "http://127.0.0.1:${server.start(0, folder)}")
        audioSources = recordAudio()
    }

    @After
    fun tearDown() {
        server.stop()
        // Both properties are cleared because r7 also sets the production one.
        System.clearProperty(DEV)
        System.clearProperty(PROD)
    }

    private fun start() {
        // setup() creates and resumes the activity; idle() then runs the tasks that are already
        // due.
        activity = Robolectric.buildActivity(SlideshowRunnerActivity::class.java).setup().get()
        idle()
    }

    private fun <T : View> find(id: Int): T = activity.findViewById(id)
    private fun status() = find<TextView>(R.id.status).text.toString()
    /**
     * Matches the status against the part of status_throwable before its %s placeholder, so any
     * error message passed in counts as a failure.
     */
    private fun failed() = status().startsWith(activity.getString(R.string.status_throwable).substringBefore("%s"))
    private fun consumerView() = find<ConsumerView>(R.id.consumerView)
    private fun file(name: String) = File(activity.filesDir, name)
    /**
     * Maps a file under filesDir through audioOf, so it can be compared with the recorded audio
     * sources.
     */
    private fun source(name: String) = activity.audioOf(file(name).path)
    /**
     * With the default of 0 only tasks due now run, and the clock does not move.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun type(text: String) {
        // Idles after setting the text so the form's reaction has run before the caller asserts.
        find<TextView>(R.id.slideshowId).text = text
        idle()
    }

    private fun click(view: View) {
        // performClick does not check isEnabled, so this assertion stops a test from clicking a
        // button the user could not press.
        assertTrue("${view.javaClass.simpleName} enabled", view.isEnabled)
        view.performClick()
        idle()
    }

    /** Idles the main looper until [done], for the loads on RxJava's io scheduler (10 s at most). */
    private fun waitUntil(what: String, done: () -> Boolean) {
        // Deadline 10 s ahead, in nanoseconds.
        val end = System.nanoTime() + 10_000_000_000L
        while (!done()) {
            // check throws IllegalStateException with the current status once the deadline passes.
            check(System.nanoTime() < end) { "timed out waiting for $what; status: ${status()}" }
            // Idling moves the looper 10 ms; the real sleep gives the background threads wall time
            // to finish and post their results.
            idle(10)
            Thread.sleep(10)
        }
    }

    /** Types [id], presses the load button [button] and waits until the slideshow or an error shows. */
    private fun load(id: String, button: Int) {
        type(id)
        click(find(button))
        // Either outcome ends the wait, so the caller decides whether success or failure was
        // expected.
        waitUntil("load of $id") { consumerView().visibility == View.VISIBLE || failed() }
    }

    private fun assertShows(text: String) {
        assertEquals(activity.getString(R.string.status_content_fetched), status())
        assertEquals(View.VISIBLE, consumerView().visibility)
        assertEquals(View.GONE, find<View>(R.id.relativeLayout).visibility)
        // On failure the message lists every text shown, not just the missing one.
        assertTrue(ConsumerViewHost.textsOf(consumerView()).toString(), text in ConsumerViewHost.textsOf(consumerView()))
    }

    /**
     * The form's state after an error or after leaving a slideshow: form visible, slideshow and
     * spinner hidden, input and both buttons enabled.
     */
    private fun assertFormShown() {
        assertEquals(View.VISIBLE, find<View>(R.id.relativeLayout).visibility)
        assertEquals(View.GONE, consumerView().visibility)
        assertEquals(View.GONE, find<View>(R.id.loading).visibility)
        assertTrue(find<View>(R.id.slideshowId).isEnabled)
        assertTrue(find<View>(R.id.loadRaw).isEnabled && find<View>(R.id.loadZip).isEnabled)
    }

    /**
     * First shown TextView whose whole text equals text; the AssertionError lists every text when
     * none matches.
     */
    private fun viewWithText(text: String): View =
        ConsumerViewHost.descendants(consumerView()).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in ${ConsumerViewHost.textsOf(consumerView())}")

    @Test
    fun p2_startsWithTheFormAndTheEnvironments() {
        start()
        assertEquals(View.VISIBLE, find<View>(R.id.relativeLayout).visibility)
        assertEquals(View.GONE, consumerView().visibility)
        assertEquals(activity.getString(R.string.status_enter_slideshow_id), status())
        // Both load buttons stay disabled until an id is typed.
        assertFalse(find<Button>(R.id.loadRaw).isEnabled || find<Button>(R.id.loadZip).isEnabled)
        val environments = find<Spinner>(R.id.environment).adapter
        // The spinner order matters: r7 selects index 1 to reach production.
        assertEquals(listOf("development", "production"), (0 until environments.count).map { environments.getItem(it) })
    }

    @Test
    fun r1_aNumericIdEnablesTheLoadButtons() {
        start()
        val buttons = listOf(find<Button>(R.id.loadRaw), find<Button>(R.id.loadZip))
        type("101")
        assertTrue(buttons.all { it.isEnabled })
        assertEquals(activity.getString(R.string.status_ready_to_load), status())
        // An empty id and a non-numeric one each disable both buttons and bring back the prompt
        // status.
        for (text in listOf("", "12a")) {
            type(text)
            assertFalse(text, buttons.any { it.isEnabled })
            assertEquals(activity.getString(R.string.status_enter_slideshow_id), status())
        }
    }

    @Test
    fun r2_loadRawDownloadsTheSlideshowAndItsAssetsAndShowsIt() {
        start()
        load("101", R.id.loadRaw)
        assertShows("Look at the colours and listen.")
        // The downloaded data.json maps each asset id to its extension, and each asset is saved as
        // id.extension.
        val data = JSONObject(file("unzipped_101/data.json").readText())
        assertEquals("""{"1101":"png","1102":"mp3","1103":"png","1104":"mp3"}""",
            data.getJSONObject("assetExtensionsMapping").toString())
        assertEquals(listOf("1101.png", "1102.mp3", "1103.png", "1104.mp3"), file("unzipped_101/assets").list()!!.sorted())
        // One second lets the first slide start its audio, which must be 1102.mp3 from the
        // unzipped folder.
        idle(1_000)
        assertTrue(source("unzipped_101/assets/1102.mp3") in audioSources)
    }

    @Test
    fun r3_loadZipUnzipsTheBundleAndShowsIt() {
        start()
        load("102", R.id.loadZip)
        assertShows("Das ist eine Katze.")
        // The zip itself stays in filesDir next to the folder it was unpacked into.
        assertTrue(file("102.zip").isFile)
        assertEquals(listOf("1201.png", "1202.png", "1203.mp3", "1204.png"), file("unzipped_102/assets").list()!!.sorted())
    }

    @Test
    fun r2r3_anUnknownIdShowsTheErrorAndReenablesTheForm() {
        start()
        // Both buttons are tried with the unknown id 999; since the form comes back after the
        // first failure, the second load can run.
        for (button in listOf(R.id.loadRaw, R.id.loadZip)) {
            load("999", button)
            assertTrue(status(), failed())
            assertFormShown()
        }
    }

    @Test
    fun r4_backAndCloseDeleteTheDownloadsAndShowTheForm() {
        start()
        // Feedback audio that the load writes to the top of filesDir; leaving must delete it
        // together with the slideshow folder.
        val feedback = listOf("9100.mp3", "9105.mp3", "9200.mp3", "9205.mp3")
        load("101", R.id.loadRaw)
        assertTrue(feedback.all { file(it).isFile })
        activity.onBackPressed()
        // The form comes back asynchronously after back, so the test waits for it before
        // asserting.
        waitUntil("back") { find<View>(R.id.relativeLayout).visibility == View.VISIBLE }
        assertFormShown()
        assertFalse(file("unzipped_101").exists() || feedback.any { file(it).exists() })

        load("102", R.id.loadZip)
        assertTrue(file("102.zip").isFile && file("9305.mp3").isFile)
        // The close button comes from the kit's layout, so its id is taken from KitR.
        click(consumerView().findViewById(KitR.id.closeButton))
        waitUntil("close") { find<View>(R.id.relativeLayout).visibility == View.VISIBLE }
        assertFormShown()
        assertFalse(file("102.zip").exists() || file("unzipped_102").exists() || file("9305.mp3").exists())
    }

    /** Goes through slideshow 101 (narration, image, multiple choice) choosing [option]; the finish slide's audio. */
    private fun finish101(option: String): List<DataSource> {
        // The same next button is pressed on every slide of the walk.
        val next = consumerView().findViewById<View>(KitR.id.nextButton)
        // Passes the first two slides, waiting a second on each so its audio can start.
        repeat(2) {
            idle(1_000)
            click(next)
        }
        idle(1_000)
        click(viewWithText(option))
        click(consumerView().findViewById(KitR.id.checkAnswerButton))
        idle(1_000)
        // Cleared just before the last next, so the returned list holds only audio started by the
        // finish slide.
        audioSources.clear()
        click(next)
        idle(1_000)
        // The petrol meter shows only on the finish slide.
        assertEquals(View.VISIBLE, consumerView().findViewById<View>(KitR.id.petrolMeter).visibility)
        // A copy, so later clears of audioSources do not change the returned list.
        return audioSources.toList()
    }

    @Test
    fun r5_finishingScoresTheAnswersThroughTheScoreCalculator() {
        start()
        load("101", R.id.loadRaw)
        // 2 of 3 slides right is 0.67 of the points: below the default bands, grade 0; english audio.
        assertEquals(listOf(source("9200.mp3")), finish101("Blue"))
        // Reset starts the same slideshow again; choosing "Red" leads to 9205.mp3 instead, so the
        // audio follows the answers given.
        click(consumerView().findViewById(KitR.id.resetSlideShow))
        assertEquals(listOf(source("9205.mp3")), finish101("Red"))
    }

    @Test
    fun r6_theToastSaysNoUpdateIsAvailable() {
        start()
        // Checked right after start, with no further action, against the latest toast.
        assertEquals(activity.getString(R.string.self_hosted_update_not_available), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun r7_theEnvironmentSpinnerChoosesTheHost() {
        // Production gets the working server. Development gets a port whose socket use has already
        // closed, so the first load fails until the spinner selects production.
        System.setProperty(PROD, System.getProperty(DEV))
        System.setProperty(DEV, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        start()
        load("101", R.id.loadRaw)
        assertTrue(status(), failed())
        // Index 1 is production, per the order checked in p2.
        find<Spinner>(R.id.environment).setSelection(1)
        idle()
        load("101", R.id.loadRaw)
        assertShows("Look at the colours and listen.")
    }

    companion object {
        /**
         * System property names that the tests set to point an environment at the local server.
         */
        const val DEV = "consumerkit.domain.development"
        const val PROD = "consumerkit.domain.production"
    }
}
