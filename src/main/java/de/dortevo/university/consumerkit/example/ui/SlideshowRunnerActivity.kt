/*
 * Runs a test screen for slideshows: the user types a numeric slideshow id, picks an environment
 * and loads content either as raw JSON or as a zip. Each load is one RxJava chain. It downloads
 * and unpacks the content, reads and parses data.json into InputData, fetches audio feedback for
 * the content's language, then binds everything to ConsumerView on the UI thread. Back, the view's
 * close button and onDestroy run the same deletion chain: zip first, then the extracted folder,
 * then the audio files. At start the activity also checks for a self-hosted update and offers to
 * install it. Every chain is collected in one CompositeDisposable.
 */
package de.dortevo.university.consumerkit.example.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText

import com.dortevo.university.statistic.core.ScoreCalculator
import com.dortevo.university.statistic.core.dto.CalculationType
import com.dortevo.university.statistic.core.dto.SlideScore
import com.dortevo.university.statistic.core.dto.SlideshowScore

import de.dortevo.university.consumerkit.ConsumerView
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.OnCloseViewListener
import de.dortevo.university.consumerkit.consumer.ScoreFeedbackAudio
import de.dortevo.university.consumerkit.example.R
import de.dortevo.university.consumerkit.example.ui.data.Assets
import de.dortevo.university.consumerkit.example.ui.data.AudioFeedback
import de.dortevo.university.consumerkit.example.ui.data.Environment
import de.dortevo.university.consumerkit.example.ui.data.SelfHostedUpdate
import de.dortevo.university.consumerkit.example.ui.data.Slideshow
import de.dortevo.university.consumerkit.output.OnSlideshowFinishListener
import de.dortevo.university.consumerkit.output.OutputData
import de.dortevo.university.consumerkit.output.SlideshowScoreResult
import de.dortevo.university.consumerkit.parser.ParseParameters
import de.dortevo.university.consumerkit.parser.Parser

import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import timber.log.Timber

/**
 * Load chains write the file paths and the audio list below, and the cleanup methods read them
 * later, so a load must finish recording before a cleanup can remove its files.
 */
class SlideshowRunnerActivity : AppCompatActivity() {
    /**
     * subscription() adds every chain here, and onDestroy clears it, which disposes chains that
     * are still running.
     */
    private val compositeDisposable : CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * showSlideshow runs on every load, and this flag keeps initializeConsumerView from
     * registering its listeners more than once.
     */
    private var consumerKitInitialized = false

    /**
     * These helpers are created on first use, with the activity as context.
     */
    private val slideshow : Slideshow by lazy { Slideshow(this@SlideshowRunnerActivity) }
    private val audioFeedback : AudioFeedback by lazy { AudioFeedback(this@SlideshowRunnerActivity) }

    private val selfHostedUpdate : SelfHostedUpdate by lazy { SelfHostedUpdate(this@SlideshowRunnerActivity) }

    /**
     * These hold the two strings emitted by prepareRaw/prepareZip (first and second of the pair).
     * A null value makes the matching dispose method emit true without calling Assets.delete.
     */
    private var downloadedZip         : String? = null
    private var extractedZip          : String? = null

    /**
     * Holds the asset paths of the last audio fetch, with a null path stored as an empty string.
     * Each load clears and refills it.
     */
    private val downloadedAudioFeedbackFiles : MutableList<String> = mutableListOf()

    /**
     * Assigned in onCreate only after setContentView, because UIObjects looks up its views when it
     * is built. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var ui : UIObjects

    //
    // UI Lifecycle Handlers
    //
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // While a slideshow is shown, back does not leave the activity. It deletes the downloaded
        // files and returns to the form. Each deletion is chained with flatMap, so they run in
        // order. A failure goes to onCleanupFailed, which also restores the form.
        if (ui.consumerView.visibility == View.VISIBLE) {
            subscription(
                disposeDownloadedZip()
                    .flatMap { disposeExtractedZip() }
                    .flatMap { disposeDownloadedAudioFeedbackFiles() }
                    .subscribe({
                        // The success callback may run off the main thread, so the view changes
                        // are posted to it.
                        runOnUiThread { hideSlideshow() }
                    }, ::onCleanupFailed)
            )
        } else {
            // When the form is shown, back keeps its default behaviour.
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // ConsumerView gets the activity's resume and pause calls forwarded to it.
        ui.consumerView.onResume()
    }
    override fun onPause() {
        super.onPause()
        ui.consumerView.onPause()
    }

    override fun onDestroy() {
        status = getString(R.string.status_cleaning_up)
        // Errors here are only printed, because the screen is being torn down.
        subscription(
            disposeDownloadedZip()
                .flatMap { disposeExtractedZip() }
                .flatMap { disposeDownloadedAudioFeedbackFiles() }
                .subscribe({
                }, {
                    it.printStackTrace()
                })
        )

        compositeDisposable.clear()
        // The consumer view is destroyed before super.onDestroy, while the activity still holds
        // it.
        ui.consumerView.destroy()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_slideshowrunner)
        ui = UIObjects()

        // The spinner lists Environment.ENVIRONMENTS, and the selection listener indexes that same
        // list by position, so the two stay aligned.
        ui.environment.adapter = ArrayAdapter(this, R.layout.list_item_environment, Environment.ENVIRONMENTS)

        initializeListeners()
        initializeSelfHostedUpdate()

        status = getString(R.string.status_enter_slideshow_id)
    }

    //
    // RxJava
    //
    private fun subscription(disposable: Disposable) { compositeDisposable.add(disposable) }

    //
    // Handler registrations
    //
    private fun initializeListeners() {
        // environment spinner
        ui.environment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // For example, picking the second row (position 1) selects ENVIRONMENTS[1].
                selectedEnvironment = Environment.ENVIRONMENTS[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        // Input field listener
        ui.slideshowId.addTextChangedListener(object  : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // conditionalButtons must run first, because the status chosen next depends on the
                // loadZip state it has just set.
                conditionalButtons()
                status = if (ui.loadZip.isEnabled) getString(R.string.status_ready_to_load) else getString(R.string.status_enter_slideshow_id)
            }
            override fun afterTextChanged(p0: Editable?) { }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
        })

        // load raw json
        ui.loadRaw.setOnClickListener {
            // Disables the id field and both buttons, so a second load cannot start while this one
            // runs.
            loading()

            // The buttons are enabled only when the text parses as an Int (see
            // conditionalButtons), so this gets a numeric string. For example, "42" becomes 42L.
            val id = ui.slideshowId.text.toString().toLong()
            // The parsed InputData is kept here because the later flatMap replaces the chain's
            // value with the audio list, while the success handler needs both.
            val reference = AtomicReference<InputData>()
            val audioReference = AtomicReference<List<AudioFeedback.Data>>()
            // Steps in order: prepare the content, read <extracted>/data.json, parse it, fetch the
            // audio feedback for the content's language, then record the audio paths.
            subscription(
                slideshow.prepareRaw(id, environment)
                    .doOnSuccess {
                        // The paths are recorded right away, so a later cleanup can delete them
                        // even if a later step fails.
                        downloadedZip = it.first
                        extractedZip = it.second
                        status = String.format(getString(R.string.status_reconstructed_zip), it.second)
                    }
                    .flatMap { Assets.fetchText("${it.second}/data.json") }
                    .doOnSuccess { status = getString(R.string.status_content_fetched)}
                    .map { Parser(ParseParameters(slideshowId = id, contentUnitId = 0L, "$extractedZip/assets/")).parseInputData(it) }
                    .doOnSuccess { reference.set(it) }
                    .flatMap { audioFeedback.fetchAll(environment, Environment.LANGUAGE_MAP_NAME_TO_CODE[it.language.name]) }
                    .doOnSuccess {
                        audioReference.set(it)
                        // Cleared first, so only this load's audio files are deleted later.
                        downloadedAudioFeedbackFiles.clear()
                        it.forEach {
                                data ->
                            downloadedAudioFeedbackFiles.add(data.assetPath ?: "")
                        }
                    }
                    .subscribe(
                        {
                            // The chain's last value is the audio list, and it is turned into
                            // ScoreFeedbackAudio entries with the language code mapped back to a
                            // name.
                            runOnUiThread {
                                showSlideshow()
                                val feedbackAudios : MutableList<ScoreFeedbackAudio> = mutableListOf()
                                it.forEach {
                                    feedbackAudios.add(ScoreFeedbackAudio(it.assetPath ?: "", it.type, Environment.LANGUAGE_MAP_CODE_TO_NAME[it.language]))
                                }
                                // Binding can throw. In that case the form comes back with the
                                // error as status, and the slideshow is hidden again.
                                try {
                                    ui.consumerView.setScoreFeedbackAudios(feedbackAudios)
                                    ui.consumerView.bind(reference.get())
                                    ui.consumerView.reset()
                                } catch (error: Throwable) {
                                    error.printStackTrace()
                                    hideSlideshow()
                                    error()
                                    status = String.format(getString(R.string.status_throwable), error.toString())
                                }
                            }
                        },
                        {
                            // A failure anywhere in the chain lands here. error() re-enables the
                            // form, and the slideshow is never shown.
                            it.printStackTrace()
                            runOnUiThread {
                                error()
                                status = String.format(getString(R.string.status_throwable), it.toString())
                            }
                        }
                    )
            )
            // Set right after subscribing. The chain's own status messages replace it as its steps
            // complete.
            status = getString(R.string.status_downloading_raw)
        }

        // load zip file
        ui.loadZip.setOnClickListener {
            // This zip handler repeats the raw handler step for step, apart from prepareZip and
            // its status strings, so a change to one usually belongs in both.
            loading()

            val id = ui.slideshowId.text.toString().toLong()
            val reference = AtomicReference<InputData>()
            val audioReference = AtomicReference<List<AudioFeedback.Data>>()
            subscription(
                slideshow.prepareZip(id, environment)
                    .doOnSuccess {
                        downloadedZip = it.first
                        extractedZip = it.second
                        status = String.format(getString(R.string.status_extracted_zip), it.second)
                    }
                    .flatMap { Assets.fetchText("${it.second}/data.json") }
                    .doOnSuccess { status = getString(R.string.status_content_fetched)}
                    .map { Parser(ParseParameters(slideshowId = id, contentUnitId = 0L, "$extractedZip/assets/")).parseInputData(it) }
                    .doOnSuccess { reference.set(it) }
                    .flatMap { audioFeedback.fetchAll(environment, Environment.LANGUAGE_MAP_NAME_TO_CODE[it.language.name]) }
                    .doOnSuccess {
                        audioReference.set(it)
                        downloadedAudioFeedbackFiles.clear()
                        it.forEach {
                                data ->
                            downloadedAudioFeedbackFiles.add(data.assetPath ?: "")
                        }
                    }
                    .subscribe(
                        {
                            runOnUiThread {
                                showSlideshow()
                                val feedbackAudios : MutableList<ScoreFeedbackAudio> = mutableListOf()
                                it.forEach {
                                    feedbackAudios.add(ScoreFeedbackAudio(it.assetPath ?: "", it.type, Environment.LANGUAGE_MAP_CODE_TO_NAME[it.language]))
                                }
                                try {
                                    ui.consumerView.setScoreFeedbackAudios(feedbackAudios)
                                    ui.consumerView.bind(reference.get())
                                    ui.consumerView.reset()
                                } catch (error: Throwable) {
                                    error.printStackTrace()
                                    hideSlideshow()
                                    error()
                                    status = String.format(getString(R.string.status_throwable), error.toString())
                                }
                            }
                        },
                        {
                            it.printStackTrace()
                            runOnUiThread {
                                error()
                                status = String.format(getString(R.string.status_throwable), it.toString())
                            }
                        }
                    )
            )
            status = getString(R.string.status_downloading_zip)
        }
    }

    /**
     * Registers the score, exception, info and close listeners on ConsumerView.
     */
    private fun initializeConsumerView() {
        if (!consumerKitInitialized) {
            ui.consumerView.setResponseListener(object : OnSlideshowFinishListener {
                // Turns each answer into a SlideScore in the same order and scores them with
                // CalculationType.DEFAULT. It then copies the four result fields into the value
                // returned to the consumer kit. For example, three answers give three marked
                // slides.
                override fun onFinish(outputData: OutputData): SlideshowScoreResult {
                    val slideScores : MutableList<SlideScore> = mutableListOf()
                    outputData.answers.forEach { answer ->
                        slideScores.add(
                            SlideScore(
                                correct = answer.correct,
                                points = answer.score,
                                maxPoints = answer.maxScore,
                                weight = answer.weight
                            )
                        )
                    }

                    val score = SlideshowScore(
                        markedSlides = slideScores,
                        calculationType = CalculationType.DEFAULT
                    )

                    val calculator = ScoreCalculator()
                    val result = calculator.calculate(score)

                    return SlideshowScoreResult(
                        score = result.score,
                        scaledScore = result.scaledScore,
                        correctAnswersCount = result.correctAnswersCount,
                        totalAnswersCount = result.totalAnswersCount
                    )
                }
            })
            // Exceptions and info messages are both logged at error level.
            ui.consumerView.setExceptionListener { exception -> Timber.e("exception: ${exception.stackTraceToString()}") }
            ui.consumerView.setInfoListener { it -> Timber.e("-INFO- $it") }
            ui.consumerView.setOnCloseViewListener(object : OnCloseViewListener {
                // The close button runs the same deletion chain as back, so closing leaves no
                // downloaded files behind.
                override fun onCloseView() {
                    Timber.e("-INFO- onCloseView clicked")

                    subscription(
                        disposeDownloadedZip()
                            .flatMap { disposeExtractedZip() }
                            .flatMap { disposeDownloadedAudioFeedbackFiles() }
                            .subscribe({
                                runOnUiThread { hideSlideshow() }
                            }, ::onCleanupFailed)
                    )
                }
            })
            consumerKitInitialized = true
        }
    }

    private fun initializeSelfHostedUpdate() {
        // checkForUpdates emits a Boolean. On true, the progress animation is shown and
        // downloadLatest supplies the downloaded file's path. On false, Maybe.empty completes
        // without a value, so the success handler and the dialog never run.
        Toast.makeText(applicationContext, getString(R.string.self_hosted_update_check), Toast.LENGTH_SHORT).show()

        selfHostedUpdate
            .checkForUpdates()
            .flatMap {
                when (it) {
                    true -> {
                        runOnUiThread {
                            ui.lottieAnimationUpdateInProgress.visibility = View.VISIBLE
                            Toast.makeText(applicationContext, getString(R.string.self_hosted_update_available), Toast.LENGTH_LONG).show()
                        }
                        selfHostedUpdate.downloadLatest()
                    }
                    else -> {
                        runOnUiThread {
                            Toast.makeText(applicationContext, getString(R.string.self_hosted_update_not_available), Toast.LENGTH_SHORT).show()
                        }
                        Maybe.empty()
                    }
                }
            }
            .subscribe({
                // The value reaching this handler is the path from downloadLatest, which the
                // dialog passes on to the installer.
                runOnUiThread {
                    ui.lottieAnimationUpdateInProgress.visibility = View.GONE
                    showSelfHostedUpdateAvailable(it)
                }
            }, {
                it.printStackTrace()
                ui.lottieAnimationUpdateInProgress.visibility = View.GONE
            })
            .let { subscription(it) }
    }

    /**
     * Opens the system package installer on the downloaded APK and finishes this activity.
     */
    private fun installSelfHostedUpdate(filePath: String) {
        val activity : Activity = this

        val fileToInstall = File(filePath)
        var fileURI : Uri = Uri.fromFile(fileToInstall)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileURI = FileProvider.getUriForFile(activity, activity.packageName, fileToInstall)
        }
        val intent : Intent = Intent(Intent.ACTION_VIEW, fileURI)
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
        // The data is passed again together with the type, because setting a type alone clears the
        // intent's data.
        intent.setDataAndType(fileURI, "application/vnd.android.package-archive")
        // NEW_TASK with CLEAR_TASK starts the installer in a fresh task. The read grant lets it
        // open the content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
        activity.finish()
    }

    //
    // Property Access
    //
    private val environment : String
        get() = if (selectedEnvironment.isNotEmpty()) selectedEnvironment else Environment.DEVELOPMENT

    // The load chains set the status from RxJava's io thread; the write is posted to the UI thread.
    private var status : String
        get() = ui.status.text.toString()
        set(value) { runOnUiThread { ui.status.text = value } }

    /**
     * Set only by the spinner listener and empty until its first callback.
     */
    private var selectedEnvironment : String = ""

    //
    // Downloaded file cleanup
    //
    private fun disposeDownloadedZip(): Maybe<Boolean> = if (downloadedZip != null) Assets.delete(downloadedZip!!) else Maybe.just(true)

    private fun disposeExtractedZip() : Maybe<Boolean> = if (extractedZip != null) Assets.delete(extractedZip!!) else Maybe.just(true)

    /**
     * Emits true once every audio file deletion has finished.
     */
    private fun disposeDownloadedAudioFeedbackFiles() : Maybe<Boolean> {
        val singles : MutableList<Maybe<Boolean>> = mutableListOf()
        downloadedAudioFeedbackFiles.forEach { singles += Assets.delete(it) }
        // concat subscribes to the deletions one after another, and toList waits for all of them.
        // The individual results are discarded. With no files, concat is empty, toList gives an
        // empty list, and the map still yields true. One failed deletion fails the whole Maybe.
        return Maybe.concat(singles).toList().toMaybe().map { true }
    }

    //
    // Helper
    //
    private fun conditionalButtons() {
        // For example, "" and "12a" give false, "007" gives true, and "3000000000" gives false
        // because it exceeds the Int range.
        val numeric = (ui.slideshowId.text?.toString() ?: "").toIntOrNull() != null
        ui.loadRaw.isEnabled = numeric
        ui.loadZip.isEnabled = numeric
    }

    private fun loading() {
        ui.slideshowId.isEnabled = false
        ui.loadRaw.isEnabled = false
        ui.loadZip.isEnabled = false
        ui.loading.visibility = View.VISIBLE
    }

    /**
     * Undoes loading() after a failure but keeps the form visible. The buttons follow the current
     * text.
     */
    private fun error() {
        ui.slideshowId.isEnabled = true
        ui.loading.visibility = View.GONE
        conditionalButtons()
    }

    private fun showSlideshow() {
        ui.relativeLayout.visibility = View.GONE
        ui.loading.visibility = View.GONE

        // Called on every show, but it only registers the listeners the first time.
        initializeConsumerView()

        ui.consumerView.visibility = View.VISIBLE
    }
    // A failed deletion is shown on the form, which comes back all the same.
    private fun onCleanupFailed(throwable: Throwable) {
        throwable.printStackTrace()
        status = String.format(getString(R.string.status_throwable), throwable.toString())
        runOnUiThread { hideSlideshow() }
    }

    /**
     * Returns to the input form and restores the id field and the buttons.
     */
    private fun hideSlideshow() {
        ui.relativeLayout.visibility = View.VISIBLE
        ui.loading.visibility = View.GONE
        ui.consumerView.visibility = View.GONE

        ui.slideshowId.isEnabled = true
        conditionalButtons()
    }

    /**
     * The positive button starts the install. The negative button and a cancel just close the
     * dialog.
     */
    private fun showSelfHostedUpdateAvailable(filePath: String) {
        val dialogBuilder : AlertDialog.Builder = AlertDialog.Builder(this)
        dialogBuilder.setIcon(R.drawable.ic_alert_orange_24dp)
        dialogBuilder.setTitle(getString(R.string.self_hosted_update_available_title))
        dialogBuilder.setMessage(getString(R.string.self_hosted_update_available_body))

        dialogBuilder.setPositiveButton(getString(R.string.self_hosted_update_available_ok)) {
                _, _ ->
            Toast.makeText(applicationContext, getString(R.string.self_hosted_update_available_started), Toast.LENGTH_SHORT).show()
            installSelfHostedUpdate(filePath)
        }
        dialogBuilder.setNegativeButton(getString(R.string.self_hosted_update_available_cancel)) { _, _ -> }
        dialogBuilder.setCancelable(true)
        dialogBuilder.setOnCancelListener {  }

        val dialog : AlertDialog = dialogBuilder.create()
        // The window may be null before show(). In that case the custom background is skipped.
        dialog.window?.setBackgroundDrawableResource(R.drawable.warning_alert_background)

        dialog.show()
    }

    /**
     * An inner class, so findViewById resolves against this activity. Each view is looked up once,
     * when the instance is built in onCreate.
     */
    private inner class UIObjects {
        val consumerView              : ConsumerView                 = findViewById(R.id.consumerView)

        val environment               : Spinner                      = findViewById(R.id.environment)
        val slideshowId               : TextInputEditText            = findViewById(R.id.slideshowId)
        val status                    : TextView                     = findViewById(R.id.status)

        val loading                   : ProgressBar                  = findViewById(R.id.loading)

        val loadRaw                   : Button                       = findViewById(R.id.loadRaw)
        val loadZip                   : Button                       = findViewById(R.id.loadZip)

        val lottieAnimationUpdateInProgress : LottieAnimationView    = findViewById(R.id.lottieAnimationUpdateInProgress)

        val relativeLayout            : RelativeLayout               = findViewById(R.id.relativeLayout)
    }
}
