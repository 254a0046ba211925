package de.dortevo.university.consumerkit

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.consumer.Progression
import de.dortevo.university.consumerkit.consumer.ScoreType
import de.dortevo.university.consumerkit.output.OnSlideshowFinishListener
import de.dortevo.university.consumerkit.output.OutputData
import de.dortevo.university.consumerkit.output.SlideshowScoreResult
import de.dortevo.university.consumerkit.parser.ParseParameters
import de.dortevo.university.consumerkit.parser.Parser
import de.dortevo.university.consumerkit.slide.quiz.SlideShowProperties
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Test host: a ConsumerView in an activity with every listener set, the way the sample app hosts
 * it. Robolectric's media player is told that every audio file plays for [AUDIO_MILLIS].
 */
class ConsumerViewHost {
    val activity: AppCompatActivity
    val view: ConsumerView
    val outputs = mutableListOf<OutputData>()
    val exceptions = mutableListOf<RuntimeException>()
    val infos = mutableListOf<String>()
    var closes = 0
    /** What onFinish returns, shown by the finish slide. */
    var scoreResult = SlideshowScoreResult(4, 0.9, 9, 10)

    init {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(AUDIO_MILLIS, 0) }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        view = ConsumerView(activity)
        activity.setContentView(view)
        view.setResponseListener(object : OnSlideshowFinishListener {
            override fun onFinish(outputData: OutputData): SlideshowScoreResult {
                outputs += outputData
                return scoreResult
            }
        })
        view.setExceptionListener { exceptions += it }
        view.setInfoListener { infos += it }
        view.setOnCloseViewListener(object : OnCloseViewListener {
            override fun onCloseView() {
                closes++
            }
        })
    }

    fun bind(inputData: InputData): ConsumerViewHost {
        view.bind(inputData)
        idle()
        return this
    }

    /** Parses a slideshow JSON as SlideshowRunnerActivity does, with the sample assets as asset path. */
    fun bindJson(json: String): ConsumerViewHost = bind(parse(json))

    /** Runs the main looper's due work, after moving its clock on by [millis]. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun <T : View> find(id: Int): T = view.findViewById(id)

    fun click(id: Int) = click(find<View>(id))

    fun click(target: View) {
        target.performClick()
        idle()
    }

    /** The texts of the visible TextViews on screen, in layout order. */
    fun texts(): List<String> = textsOf(view)

    companion object {
        const val AUDIO_MILLIS = 300
        const val ASSETS = "file:///android_asset/sampledata/"

        fun parse(json: String): InputData = Parser(ParseParameters(7, 8, ASSETS)).parseInputData(json)

        fun inputData(
            progression: String,
            vararg slides: BaseContent,
            scoreType: String = "A",
            properties: SlideShowProperties? = null
        ) = InputData(7, 8, Progression(progression), Language("english"), ScoreType(scoreType),
            slides.toList(), emptyList(), properties)

        fun textsOf(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** [view] and every view below it, in layout order. */
        fun descendants(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()
    }
}
