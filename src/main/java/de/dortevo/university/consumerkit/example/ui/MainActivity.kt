/*
 * Hosts one ConsumerView, forwards the activity lifecycle and back presses to it, and feeds it a
 * slideshow assembled in code from sample assets. onCreate runs prepare first so the lateinit
 * SampleData exists, registers the finish, exception, info and close listeners, binds the
 * InputData from interactionSlide and then sets score feedback audios. Every slide builder fills
 * an ArrayList<BaseContent> whose content objects read file references from data, often through
 * the shared audio-group helpers. It wraps that list in InputData whose weights come from the
 * getScoreWeights extension. Finished output is only logged, and teardown clears the main-thread
 * handler and shuts the background poster down.
 */
package de.dortevo.university.consumerkit.example.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.ConsumerView
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.OnCloseViewListener
import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.consumer.Progression
import de.dortevo.university.consumerkit.consumer.ScoreFeedbackAudio
import de.dortevo.university.consumerkit.consumer.ScoreType
import de.dortevo.university.consumerkit.example.R
import de.dortevo.university.consumerkit.example.ui.util.BackgroundThreadPoster
import de.dortevo.university.consumerkit.output.OnSlideshowFinishListener
import de.dortevo.university.consumerkit.output.OutputData
import de.dortevo.university.consumerkit.output.SlideshowScoreResult
import de.dortevo.university.consumerkit.parser.DragDropCrosswordsSlideParser
import de.dortevo.university.consumerkit.parser.ParseParameters
import de.dortevo.university.consumerkit.parser.Parser
import de.dortevo.university.consumerkit.slide.common.InteractionImage
import de.dortevo.university.consumerkit.slide.common.SelectableAnswerData
import de.dortevo.university.consumerkit.slide.common.SimpleImage
import de.dortevo.university.consumerkit.slide.common.SimpleVideo
import de.dortevo.university.consumerkit.slide.common.SlideProperties
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight
import de.dortevo.university.consumerkit.slide.common.TextImageData
import de.dortevo.university.consumerkit.slide.common.audio.AudioData
import de.dortevo.university.consumerkit.slide.common.audio.AudioGroup
import de.dortevo.university.consumerkit.slide.common.dialog.ChatSide
import de.dortevo.university.consumerkit.slide.common.dialog.DialogProperty
import de.dortevo.university.consumerkit.slide.dialogonly.DialogOnlyContent
import de.dortevo.university.consumerkit.slide.dragdrop.crossword.DragDropCrosswordContent
import de.dortevo.university.consumerkit.slide.dragdrop.letters.DragDropLetterProperties
import de.dortevo.university.consumerkit.slide.dragdrop.letters.DragDropLettersContent
import de.dortevo.university.consumerkit.slide.dragdrop.matchpairs.DragDropMatchPairsContent
import de.dortevo.university.consumerkit.slide.dragdrop.matchpairs.SentencePair
import de.dortevo.university.consumerkit.slide.dragdrop.missingwords.DragDropMissingWordsContent
import de.dortevo.university.consumerkit.slide.dragdrop.sentencebuilder.SentenceBuilderContent
import de.dortevo.university.consumerkit.slide.dragdrop.sequence.DragDropSequenceContent
import de.dortevo.university.consumerkit.slide.dragdrop.sequenceranking.DragDropSequenceRankingContent
import de.dortevo.university.consumerkit.slide.dragdrop.sortwords.DragDropSortWordsContent
import de.dortevo.university.consumerkit.slide.dragdrop.sortwords.WordsGroup
import de.dortevo.university.consumerkit.slide.dragdrop.text.DragDropTextContent
import de.dortevo.university.consumerkit.slide.dragdrop.text.DragDropTextProperties
import de.dortevo.university.consumerkit.slide.dragdrop.text.TextToTextDrag
import de.dortevo.university.consumerkit.slide.dragdrop.texttoimage.DragDropTextToImageContent
import de.dortevo.university.consumerkit.slide.dragdrop.texttoimage.DragDropTextToImageProperties
import de.dortevo.university.consumerkit.slide.dragdrop.word.DragDropWordsContent
import de.dortevo.university.consumerkit.slide.game.bingo.BingoGameContent
import de.dortevo.university.consumerkit.slide.game.bingo.BingoItem
import de.dortevo.university.consumerkit.slide.game.bingo.BingoProperties
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObject
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsContent
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsProperties
import de.dortevo.university.consumerkit.slide.game.memory.MemoryGameContent
import de.dortevo.university.consumerkit.slide.game.memory.MemoryItem
import de.dortevo.university.consumerkit.slide.game.memory.MemoryProperties
import de.dortevo.university.consumerkit.slide.game.password.PasswordGameContent
import de.dortevo.university.consumerkit.slide.game.password.PasswordProperties
import de.dortevo.university.consumerkit.slide.game.windows.WindowsGameContent
import de.dortevo.university.consumerkit.slide.game.windows.WindowsItem
import de.dortevo.university.consumerkit.slide.game.windows.WindowsProperties
import de.dortevo.university.consumerkit.slide.groupdialog.Dialog
import de.dortevo.university.consumerkit.slide.groupdialog.GroupDialogContent
import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyContent
import de.dortevo.university.consumerkit.slide.imagesentence.ImageSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.completesentence.CompleteSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.audio.DialogAudioMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.image.DialogImageMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.dialog.simple.DialogMultipleChoiceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.images.MultipleChoiceImagesContent
import de.dortevo.university.consumerkit.slide.multiplechoice.imagesentence.MultipleChoiceImageSentenceContent
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent
import de.dortevo.university.consumerkit.slide.narration.NarrationContent
import de.dortevo.university.consumerkit.slide.quiz.SlideShowProperties
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.HiddenObjectContent
import de.dortevo.university.consumerkit.slide.quiz.hiddenobject.ObjectProperties
import de.dortevo.university.consumerkit.slide.quiz.pickanswer.PickAnswerContent
import de.dortevo.university.consumerkit.slide.speechbubble.SpeechBubbleContent
import de.dortevo.university.consumerkit.slide.spelltype.SpellTypeContent
import de.dortevo.university.consumerkit.slide.videoonly.VideoOnlyContent
import de.dortevo.university.consumerkit.slide.videosentence.VideoSentenceContent

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

import timber.log.Timber

/**
 * Setup happens in a fixed order: the fields exist at construction, data appears only once prepare
 * has run inside onCreate, and the view is bound exactly once, in onCreate. None of the other
 * callbacks rebind it. A fresh slideshow therefore only comes from a new onCreate, which rebuilds
 * SampleData and the whole slide list from scratch.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Assigned only in prepare. Every slide builder and all three audio-group helpers read file
     * references from this one instance, so calling any of them before prepare throws
     * UninitializedPropertyAccessException. That is why onCreate calls prepare ahead of bind.
     */
    private lateinit var data: SampleData
    /**
     * Created eagerly with the activity and shut down in onDestroy. prepare posts data.testParser
     * to it, so that call is handed off instead of running inside the body of onCreate. It is the
     * only task this activity gives the poster.
     */
    private val mBackgroundThreadPoster = BackgroundThreadPoster()
    /**
     * by lazy creates the Handler on first access and binds it to the main looper, whichever
     * thread touches it first. The default lazy mode is synchronized, so even concurrent first
     * reads produce one instance. Passing null to removeCallbacksAndMessages, as onPause and
     * onDestroy do, drops every pending callback and message on this handler, not just those with
     * one token.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Resume is forwarded after super.onResume, and onPause below pauses the view after
     * super.onPause, so the view's pause and resume always follow the activity's own transitions.
     */
    override fun onResume() {
        super.onResume()
        consumerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        consumerView.onPause()
        // Pending main-thread work is dropped every time the activity leaves the foreground, not
        // only at destruction. Because the handler is lazy, this call creates it on the first
        // pause if nothing touched it before.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // A true result from the view ends handling here, so the view gets the first say over
        // every back press. Only a false result falls through to the default AppCompatActivity
        // behaviour, which normally finishes the activity.
        if (!consumerView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Teardown runs in the order view, handler, poster, and only then super.onDestroy, so the
        // activity is still in its pre-destroy state while each of these three calls runs. The
        // handler is cleared here as well as in onPause, which also covers work queued between the
        // last pause and destruction.
        consumerView.destroy()
        handler.removeCallbacksAndMessages(null)
        // shutDown is called only here. The single task prepare posted, data.testParser, may still
        // be queued or running at this point.
        mBackgroundThreadPoster.shutDown()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before anything reads consumerView. That synthetic property looks
        // the view up in the activity's content, which holds nothing until setContentView has
        // inflated activity_main.
        setContentView(R.layout.activity_main)

        // prepare has to come before the bind call further down, because interactionSlide and the
        // audio-group helpers read every image, video and voice reference from data.
        prepare()

        // Registered before bind, so it is already in place once the view has its slideshow.
        // Whatever outputData contains, the listener hands back the same SlideshowScoreResult
        // built from the constants 5, 1.0, 1 and 1. The result returned to the view therefore
        // never depends on the answers given.
        consumerView.setResponseListener(object : OnSlideshowFinishListener {
            override fun onFinish(outputData: OutputData): SlideshowScoreResult {
                // finishedSlideShow runs synchronously inside onFinish, on whichever thread the
                // view calls onFinish from. Both log lines are written before the result object is
                // created and returned.
                finishedSlideShow(outputData)
                // A new SlideshowScoreResult is made on each finish with the same four constants,
                // so repeated finishes all report an identical result.
                return SlideshowScoreResult(5, 1.0, 1, 1)
            }
        })

        // The lambda converts to the listener's single method. Each reported item goes to Timber
        // at error level and nothing else reacts to it, so an exception inside the view is visible
        // only in the log.
        consumerView.setExceptionListener { Timber.e(it) }
        // Info events are turned into text with toString before logging at info level, so what the
        // log shows depends entirely on that type's toString.
        consumerView.setInfoListener { Timber.i(it.toString()) }
        // Closing only writes a debug line. Nothing here calls finish, so the activity stays open
        // after the view reports that it was closed, and back presses still go through
        // onBackPressed as usual.
        consumerView.setOnCloseViewListener(object : OnCloseViewListener {
            override fun onCloseView() {
                Timber.d("consumer view closed")
            }
        })

        // Only the interaction slideshow is bound here. quizSlide, dragDropSlide, gameSlide,
        // presentationSlide and presentationSlideWithVideoOnly each return InputData of the same
        // shape, so any of them fits this argument. interactionSlide parses data.crosswordJson
        // with org.json, so malformed JSON there throws JSONException out of this call and aborts
        // onCreate.
        consumerView.bind(inputData = interactionSlide())

        // Set after bind. The four entries pair voice_banana with 0 and "english", voice_guitar
        // with 2 and null, voice_baseball with 1 and "italian", and voice_giraffe with 5 and null.
        // The integers are neither sorted nor consecutive, and two entries name a language while
        // two leave it null. Only one named language equals the bound slideshow's
        // Language("english").
        consumerView.setScoreFeedbackAudios(
            listOf(
                ScoreFeedbackAudio(data.voice_banana, 0, "english"),
                ScoreFeedbackAudio(data.voice_guitar, 2, null),
                ScoreFeedbackAudio(data.voice_baseball, 1, "italian"),
                ScoreFeedbackAudio(data.voice_giraffe, 5, null),
            )
        )

    }

    /**
     * Builds a three-slide quiz. Two hidden-object slides place ellipses of the same 224 by 224
     * size at x 570, y 86 and at x 386, y 126, on different images and layouts. One pick-answer
     * slide has four alternatives, where only id 12, "time", has isCorrect true. This is the only
     * builder that passes slideShowProperties, as SlideShowProperties(30), and the only one that
     * names the argument of Progression, Language and ScoreType.
     */
    private fun quizSlide(): InputData {
        // The explicit BaseContent type argument keeps the list an ArrayList<BaseContent>.
        // getScoreWeights is an extension on exactly that type, and since ArrayList is invariant,
        // a list whose element type was inferred as something else would not find it. The trailing
        // comma after the last slide is allowed in Kotlin argument lists.
        val slides = arrayListOf<BaseContent>(


            HiddenObjectContent(
                34L,
                true,
                0,
                listOf(),
                image = SimpleImage(image = data.tongue),
                title = "other things you need when you dont need",
                objectProperties = ObjectProperties(type = "ellipse", x = 570, y = 86, height = 224, width = 224),
                properties = SlideProperties(layout = "FULLSCREEN")
            ),


            HiddenObjectContent(
                24L,
                true,
                0,
                listOf(),
                image = SimpleImage(image = data.head),
                title = "things you need when you dont need",
                objectProperties = ObjectProperties(type = "ellipse", x = 386, y = 126, height = 224, width = 224),
                properties = SlideProperties(layout = "WITH_TEXT")
            ),


            PickAnswerContent(
                25L,
                true,
                0,
                listOf(),
                sentence = "things you need when you dont need",
                image = SimpleImage(image = data.lule),
                alternatives = listOf(
                    SelectableAnswerData(
                        id = 21,
                        isCorrect = false,
                        text = "bel bel"
                    ),
                    SelectableAnswerData(
                        id = 12,
                        isCorrect = true,
                        text = "time"
                    ),
                    SelectableAnswerData(
                        id = 13,
                        isCorrect = false,
                        text = "peace"
                    ),
                    SelectableAnswerData(
                        id = 31,
                        isCorrect = false,
                        text = "dream"
                    ),
                ),
                properties = SlideProperties(layout = "WIDE")
            ),


            )

        // Weights for this list: ids 24 and 25 lie in 1..25 and keep the default 1.0, and id 34
        // gets no entry at all. No slide has id 20, so the firstOrNull lookup yields null and
        // slide 20 falls back to 1.0. Entries for 23 and 21 are still appended with 100.0 and
        // 20.0, although no quiz slide carries those ids.
        return InputData(
            contentUnitId = 32L,
            slideshowId = 25L,
            progression = Progression(type = "QUIZ"),
            language = Language(name = "english"),
            scoreType = ScoreType(type = "COINS"),
            slideList = slides,
            slideshowScoreWeights = slides.getScoreWeights(),
            slideShowProperties = SlideShowProperties(30)
        )
    }

    /**
     * Builds the slideshow that onCreate binds, covering narration, drag-and-drop, dialog,
     * multiple-choice, quiz, game, spelling and media content. Audio groups come from
     * listOfAudioGroupsShort and listOfAudioGroupsSimple, and each call builds new objects, so no
     * two slides share one list instance. Index lists line up with their data like this: in the
     * word slide, fixedTermsIndexes 1, 2, 3, 4 and 6 of the seven words leave index 0 "You" and
     * index 5 "of" outside the list. In the letter slide, fixedIndexes 0, 4 and 5 pick "P", "W"
     * and "o".
     */
    private fun interactionSlide(): InputData {

        val slides = arrayListOf<BaseContent>(

            NarrationContent(
                33L,
                true,
                0,
                listOf(),
                data.markdownText,
                SlideProperties(layout = "TWO_COLUMNS"),
                data.markdownText,
                SimpleImage(image = data.fish),
                "#9773AC73",
                "#71282E"
            ),

            SentenceBuilderContent(
                38L,
                true,
                0,
                audioGroups = listOfAudioGroupsShort(),
                feedbackAudioGroups = listOfAudioGroupsShort(),
                title = " I want you to think of its possibilities, I am not trying to prove it. I am just putting it forward as a possibility of life to think about.",
                correctCombination = listOf("If", "you ", "awaken ", "from ", "this ", "illusion ", "and ", "you", " understand ", "that ", "black ", "implies", " white"),
                feedbackSentence = "If you awaken from this illusion and you understand that black implies white",
                properties = SlideProperties(layout = "NO_IMAGE"),
                image = SimpleImage(image = data.tongue),
                additionalTerms = listOf("1----", "2-----", "3-------")
            ),

            DragDropMissingWordsContent(
                30L,
                true,
                0,
                listOf(),
                listOf(),
                fullSentence = "If you awaken        from this *illusion* \nand you *understand* that black implies white, \nself implies other, life implies *death* (or shall I say death implies life?), \nyou can feel yourself \u2013 not as a stranger in the world, \nnot as something here on probation, not as something that has *arrived* here by fluke - but you can begin to feel your own existence as absolutely fundamental.  \nI am not trying to sell you on this idea in the sense of converting you to it, I want you to play with it. *Test*\n",
                correctCombinations = listOf(
                    "illusion",
                    "understand",
                    "death",
                    "arrived",
                    "Test",
                ),
                additionalTerms = listOf("dream", "underestimate", "__anthropomorphized")
            ),

            VideoOnlyContent(
                8L,
                true,
                0,
                audioGroups = listOfAudioGroupsShort(),
                video = SimpleVideo(videoSource = data.video1, background = "BLACK", objectFit = "COVER")
            ),

            CompleteSentenceContent(
                17L,
                true,
                0,
                listOfAudioGroupsSimple(),
                listOfAudioGroupsShort(),
                answer = "answer 1 | answer |2",
                additionalTerms = listOf("fail1 | 0 \na\ns\nd\nf\ng\n---", "fail2\nd\nww", "fail3"),
                properties = SlideProperties("WITH_VIDEO"),
                image = SimpleImage(image = data.motor),
                video = SimpleVideo(
                    background = "WHITE",
                    videoSource = data.video1,
                    objectFit = "CONTAIN"
                ),

                text = "what would you like to do if money were no object?$1."
            ),

            VideoSentenceContent(
                10L,
                true,
                0,
                audioGroups = listOfAudioGroupsShort(),
                video = SimpleVideo(videoSource = data.video1, background = "WHITE", objectFit = "CONTAIN"),
                sentence = """
# header big 1

this is normal text

## next header 2
<br>
### next header 3
<br>
#### next header 4
<br>
##### next header 5
<br>
###### next header 6
<br>
another normal text
**bold**${'\u00a0'}*italic*
<span style="color:#cb1f1f">colored red</span>

<br>
<br>
<br>
- - -

a
<br>
<br>
<br>
<br/>
| col 1 | col2 |
| ----- | ---- |
| value 1.1 | value 1.2 |
""".trimIndent(),
                properties = SlideProperties("TEXT_BELOW")
            ),

            DragDropCrosswordContent(
                14L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                crossword = DragDropCrosswordsSlideParser().run {
                    // Inside run, the receiver is the new DragDropCrosswordsSlideParser, so this
                    // assignment sets that object's parser property before parse is called in the
                    // same block. ParseParameters receives the fixed literals 1L, 2L and "path/",
                    // not values taken from the surrounding InputData.
                    parser = Parser(ParseParameters(1L, 2L, "path/"))
                    // JSONObject parses data.crosswordJson eagerly and throws JSONException on
                    // malformed text, which would propagate out of interactionSlide. Only the
                    // crossword property of the parse result is kept. run returns it as the value
                    // of the crossword argument, and the parser object itself is discarded.
                    parse(JSONObject(data.crosswordJson)).crossword
                },
                properties = SlideProperties(layout = "WITH_TEXT"),
                imageList = listOf(
                    SimpleImage(image = data.head),
                    SimpleImage(image = data.motor),
                    SimpleImage(image = data.lule)
                ),
                textHintList = listOf(
                    """# header big 1
this is normal text
## next header 2
<br>
### next header 3
""",
                    "And you would, naturally, as you began on this adventure of dreams, you would fulfill all your wishes",
                    "text goes here"
                )
            ),

            DragDropSequenceRankingContent(
                35L,
                true,
                0,
                listOf(),
                listOf(),
                title = "what would you like to do \nif money were no object?",
                sentences = listOf(
                    "1. painters",
                    "2. poets",
                    "3. writers",
                    "4. live an out-of-doors \n life \n camping",
                    "5. ride horses, bicycles and motors",
                    "6. something",
                ),
                fixedIndexes = listOf(0, 5),
                layoutType = "SEQUENCE"
            ),

            DragDropTextContent(
                16L,
                true,
                0,
                listOf(),
                listOf(),
                textToTextDragList = listOf(
                    TextToTextDrag(
                        id = 1,
                        title = "Lorem ipsum dolor sit amet consectetur",
                        description = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Suspendisse imperdiet convallis justo ut condimentum. Phasellus dapibus mauris suscipit."
                    ),
                    TextToTextDrag(
                        id = 2,
                        title = "Mauris eleifend dolor nec justo",
                        description = "Mauris eleifend dolor nec justo sollicitudin tristique. Maecenas quis est velit. Aenean sed eros orci. Cras felis massa, accumsan a fringilla eget, auctor nec ipsum. Aliquam vehicula lobortis."
                    ),
                    TextToTextDrag(
                        id = 3,
                        title = "Kilo",
                        description = "K"
                    ),
                    TextToTextDrag(
                        id = 4,
                        title = "Echo",
                        description = "E"
                    )

                ),
                dragDropTextProperties = DragDropTextProperties(shuffle = false)
            ),

            DragDropTextToImageContent(
                11L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                textImageList = listOf(
                    TextImageData(
                        id = 1,
                        image = SimpleImage(image = data.vinyl),
                        text = "1 Then you would get more and more adventurous"
                    ),
                    TextImageData(
                        id = 2,
                        image = SimpleImage(image = data.head),
                        text = "2 That's everybody is"
                    ),
                    TextImageData(
                        id = 3,
                        image = SimpleImage(image = data.motor),
                        text = "3 Better to have a short life"
                    ),
                    TextImageData(
                        id = 4,
                        image = SimpleImage(image = data.tongue),
                        text = "4 It never gets there."
                    )
                ),
                dragDropTextToImageProperties = DragDropTextToImageProperties(
                    shuffle = true
                )
            ),

            DragDropMatchPairsContent(
                29L,
                false,
                0,
                listOf(),
                listOf(),
                sentences = listOf(
                    SentencePair(
                        firstPart = "Hello darkness, \nasdasd",
                        secondPart = "my old friend\n!!\n!"
                    ),
                    SentencePair(
                        firstPart = "I've come to talk",
                        secondPart = " with you again"
                    ),
                    SentencePair(
                        firstPart = "In restless dreams ",
                        secondPart = "I walked alone"
                    ),
                    SentencePair(
                        firstPart = "And touched the ",
                        secondPart = "sound of silence"
                    ),
                    SentencePair(
                        firstPart = "Silence like ",
                        secondPart = "a cancer grows"
                    ),
                ),
                shuffleSentences = false,
                layoutFixedPosition = "SENTENCE_START"
            ),

            DragDropWordsContent(
                12L,
                true,
                0,
                listOf(),
                listOf(),
                feedbackSentence = "You would dream the dream of life",
                correctCombination = listOf("You", "would", "dream", "the", "dream", "of", "life"),
                additionalTerms = listOf("test1", "test2", "test3", "test4", "test5"),
                fixedTermsIndexes = listOf(1, 2, 3, 4, 6)
            ),

            DragDropLettersContent(
                13L,
                true,
                0,
                listOf(),
                listOf(),
                correctCombination = listOf("P", "a", "s", "s", "W", "o", "r", "d"),
                additionalTerms = listOf(),
                properties = DragDropLetterProperties(
                    fixedIndexes = listOf(0, 4, 5),
                    imageLayout = "WITH_IMAGE"
                ),
                image = SimpleImage(
                    image = data.head
                ),
            ),

            DragDropSequenceContent(
                31L,
                true,
                0,
                listOf(),
                listOf(),
                title = "what would you like to do \nif money were no object?",
                sentences = listOf(
                    "1. painters",
                    "2. poets",
                    "3. writers",
                    "4. live an out-of-doors life",
                    "5. ride horses, bicycles and motors",
                    "6. something"
                )
            ),

            DragDropSequenceRankingContent(
                31L,
                true,
                0,
                listOf(),
                listOf(),
                title = "what would you like to do \nif money were no object?",
                sentences = listOf(
                    "1. painters",
                    "2. poets",
                    "3. writers",
                    "4. live an out-of-doors life",
                    "5. ride horses, bicycles and motors",
                    "6. something"
                ),
                fixedIndexes = listOf(1, 2, 3),
                layoutType = "SEQUENCE"
            ),

            DragDropSortWordsContent(
                28L,
                true,
                0,
                listOf(),
                listOf(),
                startGroup = WordsGroup(
                    name = "group start",
                    words = listOf(
                        "giraffe",
                        "monkey",
                        "butterfly",
                        "bird",
                        "fish",
                        "cat",
                    )
                ),
                endGroup = WordsGroup(
                    name = "group end",
                    words = listOf(
                        "cannabis",
                        "algae",
                        "lemon",
                        "grass",
                        "tomato",
                    )
                )
            ),

            GroupDialogContent(
                37L,
                true,
                0,
                audioGroups = listOfAudioGroupsSimple(),
                images = listOf(
                    SimpleImage(image = data.head, id = 1),
                    SimpleImage(image = data.motor, id = 2),
                    SimpleImage(image = data.tongue, id = 3),
                    SimpleImage(image = data.skate, id = 4),
                    SimpleImage(image = data.lule, id = 5),
                ),
                dialogs = listOf(

                    Dialog(
                        text = "voice_banana",
                        avatarId = 1,
                        audioGroupId = 0,
                        side = "RIGHT"
                    ),
                    Dialog(
                        text = "voice_helicopter",
                        avatarId = 2,
                        audioGroupId = 1,
                        side = "LEFT"
                    ),
                    Dialog(
                        text = "voice_baseball",
                        avatarId = 3,
                        audioGroupId = 2,
                        side = "LEFT"
                    ),
                    Dialog(
                        text = "voice_skate",
                        avatarId = 4,
                        audioGroupId = 3,
                        side = "RIGHT"
                    ),
                    Dialog(
                        text = "voice_bridge",
                        avatarId = 5,
                        audioGroupId = 4,
                        side = "RIGHT"
                    ),
                    Dialog(
                        text = "voice_helicopter",
                        avatarId = 2,
                        audioGroupId = 1,
                        side = "LEFT"
                    ),
                    Dialog(
                        text = "And you would, naturally, as you began on this adventure of dreams, you would fulfill all your wishes",
                        avatarId = 2,
                        audioGroupId = -1,
                        side = "RIGHT"
                    ),
                    Dialog(
                        text = """# header big 1
this is normal text
## next header 2
<br>
### next header 3
""",
                        avatarId = 2,
                        audioGroupId = -1,
                        side = "LEFT"
                    ),
                )
            ),

            DialogOnlyContent(
                6L,
                false,
                0,
                audioGroups = listOfAudioGroupsSimple(),
                startImage = SimpleImage(image = data.water),
                endImage = SimpleImage(image = data.giraffe),
                dialogSentences = listOf(
                    "And you would, naturally, as you began on this adventure of dreams",
                    "And you would, naturally, as you began on this adventure of dreams, you would fulfill all your wishes",
                    "You would have every kind of pleasure you could conceive",
                    "You would have every kind of pleasure you could conceive. And after several nights of 75 years ",
                    "of total pleasure each you would say ",
                    "Well that was pretty great. But now let's have a surprise",
                ),
                property = DialogProperty(layout = "TWO_IMAGES"),
                chatStartSide = ChatSide.RIGHT
            ),


            DialogAudioMultipleChoiceContent(
                27L,
                true,
                0,
                audioGroups = listOfAudioGroupsSimple(),
                feedbackAudioGroups = listOfAudioGroupsShort(),
                endImage = SimpleImage(image = data.water),
                startImage = SimpleImage(image = data.head),
                dialogSentences = listOf(
                    "And you would, naturally, as you began on this adventure of dreams",
                    "And you would, naturally, as you began on this adventure of dreams, you would fulfill all your wishes",
                    "You would have every kind of pleasure you could conceive",
                    "You would have every kind of pleasure you could conceive. And after several nights of 75 years ",
                    "of total pleasure each you would say $1.",
                    "Well that was pretty great. But now let's have a surprise $2!",
                ),
                additionalTerms = listOf("additional 1", "additional 2", "additional 3"),
                answer = "voice_helicopter | xxx",
                property = DialogProperty(layout = "TWO_IMAGES"),
                chatStartSide = ChatSide.LEFT
            ),

            DialogImageMultipleChoiceContent(
                26L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                dialogImage = SimpleImage(image = data.water),
                dialogSentences = listOf(
                    "$1 What do you desire?$1.",
                    "$2 What sort of a situation would you like?"
                ),
                answer = "i don't have an answer|you also do not have",
                additionalTerms = listOf("additional 1| 1,2", "additional 2", "additional 3"),
                chatStartSide = ChatSide.LEFT
            ),

            DialogMultipleChoiceContent(
                5L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                startImage = SimpleImage(image = data.water),
                imagesCount = 2,
                dialogSentences = listOf(
                    "What ",
                    "What sort of a situation would you like?",
                    "what would you like to do if money were no object?$2.",
                    "$1 What do I desire?"
                ),
                answer = "i dont' have an answer|2",
                additionalTerms = listOf("additional 1\nsss", "additional 2", "additional 3"),
                endImage = SimpleImage(0, data.giraffe, "", 1),
                chatStartSide = ChatSide.LEFT
            ),

            HiddenObjectContent(
                24L,
                true,
                0,
                listOf(),
                image = SimpleImage(image = data.head),
                title = "things you need when you dont need",
                objectProperties = ObjectProperties(type = "ellipse", x = 392, y = 92, height = 236, width = 236),
                properties = SlideProperties(layout = "WITH_TEXT")
            ),

            HiddenObjectContent(
                24L,
                true,
                0,
                listOf(),
                image = SimpleImage(image = data.head),
                title = "things you need when you dont need",
                objectProperties = ObjectProperties(type = "ellipse", x = 392, y = 92, height = 236, width = 236),
                properties = SlideProperties(layout = "WITH_TEXT")
            ),

            SpeechBubbleContent(
                36L,
                true,
                0,
                audioGroups = listOfAudioGroupsShort(),
                sentence = data.markdownText,
                video = SimpleVideo(videoSource = data.videoPresentation, background = "WHITE", objectFit = "CONTAIN")
            ),
            PickAnswerContent(
                25L,
                true,
                0,
                listOf(),
                sentence = "things you need when you dont need",
                image = SimpleImage(image = data.lule),
                alternatives = listOf(
                    SelectableAnswerData(
                        id = 21,
                        isCorrect = false,
                        text = "bel bel"
                    ),
                    SelectableAnswerData(
                        id = 12,
                        isCorrect = true,
                        text = "time"
                    ),
                    SelectableAnswerData(
                        id = 13,
                        isCorrect = false,
                        text = "peace"
                    ),
                    SelectableAnswerData(
                        id = 31,
                        isCorrect = false,
                        text = "dream"
                    ),
                ),
                properties = SlideProperties(layout = "WIDE")
            ),

            FallingObjectsContent(
                23L,
                true,
                0,
                feedbackAudioGroups = listOfAudioGroupsShort(),
                gameProperties = FallingObjectsProperties(gameDifficulty = 7, moveTimeMilliseconds = 10000),
                items = listOf(
                    FallingObject(
                        AudioData(1, "voice_banana", data.voice_banana),
                        "banana",
                        SimpleImage(0, data.banana, "banana", 1)
                    ),
                    FallingObject(
                        AudioData(2, "voice_game", data.voice_game),
                        "game",
                        SimpleImage(0, data.game)
                    ),
                    FallingObject(
                        AudioData(3, "voice_helicopter", data.voice_helicopter),
                        "helicopter",
                        SimpleImage(0, data.helicopter)
                    ),
                    FallingObject(
                        AudioData(4, "baseball", data.voice_baseball),
                        "baseball",
                        SimpleImage(0, data.baseball)
                    ),
                    FallingObject(
                        AudioData(5, "skate", data.voice_skate),
                        "skate",
                        SimpleImage(0, data.skate)
                    ),
                    FallingObject(
                        AudioData(6, "voice_bridge", data.voice_bridge),
                        "bridge",
                        SimpleImage(0, data.bridge)
                    ),
                    FallingObject(
                        AudioData(7, "voice_building", data.voice_building),
                        "building",
                        SimpleImage(0, data.building)
                    ),
                    FallingObject(
                        AudioData(8, "voice_drum", data.voice_drum),
                        "drum",
                        SimpleImage(0, data.drum)
                    ),
                    FallingObject(
                        AudioData(9, "voice_eye", data.voice_eye),
                        "eye",
                        SimpleImage(0, data.eye)
                    ),
                    FallingObject(
                        AudioData(10, "voice_flowers", data.voice_flowers),
                        "flowers",
                        SimpleImage(0, data.flowers)
                    ),
                ),
                backgroundImage = SimpleImage(image = data.giraffe)
            ),
            PasswordGameContent(
                21L,
                true,
                0,
                listOf(),
                listOfAudioGroupsShort(),
                word = "Banana",
                hint = "εέρτιϊΐ",
                gameProperties = PasswordProperties(numberOfTries = 10)
            ),

            SpellTypeContent(
                32L,
                true,
                0,
                audioGroups = listOfAudioGroupsShort(),
                feedbackAudioGroups = listOfAudioGroupsShort(),
                question = "what would you like to do if money were no object?\n-----\n******\n|||||||||",
                sentence = "We'd like \nto be $1. Like you! \n-----\n******\n|||||||||",
                answer = "poets",
                correctVariations = listOf(
                    "Poets123456",
                    "poetS",
                    "POETS",
                    "PoeTS"
                ),
                properties = SlideProperties("WITH_IMAGE"),
                image = SimpleImage(image = data.tongue)
            ),


            MultipleChoiceTextContent(
                15L,
                true,
                0,
                listOf(),
                listOf(),
                title = "things you\n need \nwhen\n you\n dont\n need",
                alternatives = listOf(
                    SelectableAnswerData(
                        id = 21,
                        isCorrect = true,
                        text = "bel \nbel"
                    ),
                    SelectableAnswerData(
                        id = 12,
                        isCorrect = true,
                        text = "dd\ndd"
                    ),
                    SelectableAnswerData(
                        id = 13,
                        isCorrect = false,
                        text = "peace"
                    ),
                    SelectableAnswerData(
                        id = 31,
                        isCorrect = false,
                        text = "dream"
                    ),
                )
            ),

            MultipleChoiceImagesContent(
                3L,
                true,
                0,
                listOf(),
                listOf(),
                title = "\nvvv \n bb \nbbbb\n###### **<span class=\"colour\" style=\"color:rgb(196, 64, 26)\">*WOMEN*</span>**\n\n**big** *italic*",
                images = listOf(
                    InteractionImage(21, SimpleImage(image = data.mask), false),
                    InteractionImage(22, SimpleImage(image = data.mask), false),
                    InteractionImage(23, SimpleImage(image = data.mask), isSelected = true),
                )
            ),

            MultipleChoiceImageSentenceContent(
                4L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                sentence = "things you need when you dont need",
                image = SimpleImage(image = data.lule),
                alternatives = listOf(
                    SelectableAnswerData(
                        id = 21,
                        isCorrect = false,
                        text = "bel bel\n---\n---"
                    ),
                    SelectableAnswerData(
                        id = 12,
                        isCorrect = true,
                        text = "time\n---\n---"
                    ),
                    SelectableAnswerData(
                        id = 13,
                        isCorrect = true,
                        text = "peace\n---\n---"
                    ),
                    SelectableAnswerData(
                        id = 31,
                        isCorrect = false,
                        text = "dream\n---\n---"
                    ),
                ),
                properties = SlideProperties(layout = "WIDE")
            ),

            ImageSentenceContent(
                9L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                imageList = listOf(
                    TextImageData(
                        id = 1,
                        image = SimpleImage(image = data.school),
                        text = "# header 1\n\n### What is Lorem Ipsum?\n\n##### **<span style=\"color:#000000\">Lorem Ipsum</span>**<span style=\"color:#000000\"> is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of </span>*<span style=\"color:#117b42\">Lorem Ipsum</span>*<span style=\"color:#000000\">.</span>\n<br>\n<br>\n# size 1\n\n## size 2\n\n### size 3\n\n#### size 4\n\nsize 5(default)\n\n##### size 6\n\n###### size 7"
                    ),
                    TextImageData(
                        id = 2,
                        image = SimpleImage(image = data.head),
                        text = "2 That's everybody is"
                    ),
                    TextImageData(
                        id = 3,
                        image = SimpleImage(image = data.motor),
                        text = "3 Better to have a short life"
                    ),
                    TextImageData(
                        id = 4,
                        image = SimpleImage(image = data.tongue),
                        text = "4 It never gets there."
                    )
                ),
                imagesCount = 1,
                sentence = "I want you to think of its pos are not.",
                singleSentence = false,
                properties = SlideProperties(layout = "TEXT_TO_RIGHT")
            ),

            WindowsGameContent(
                20L,
                true,
                0,
                feedbackAudioGroups = listOf(),
                gameProperties = WindowsProperties(numberOfRounds = 20, openingTime = 8),
                items = listOf(
                    WindowsItem(
                        1,
                        AudioData(1, "voice_banana", data.voice_banana),
                        SimpleImage(0, data.banana, "banana", 1),
                        "banana"
                    ),
                    WindowsItem(
                        2,
                        AudioData(2, "voice_game", data.voice_game),
                        SimpleImage(0, data.game),
                        "game"
                    ),
                    WindowsItem(
                        3,
                        AudioData(3, "voice_helicopter", data.voice_helicopter),
                        SimpleImage(0, data.helicopter),
                        "helicopter"
                    ),
                    WindowsItem(
                        4,
                        AudioData(4, "baseball", data.voice_baseball),
                        SimpleImage(0, data.baseball),
                        "baseball"
                    ),
                    WindowsItem(
                        5,
                        AudioData(5, "skate", data.voice_skate),
                        SimpleImage(0, data.skate),
                        "skate"
                    ),
                    WindowsItem(
                        6,
                        AudioData(6, "voice_bridge", data.voice_bridge),
                        SimpleImage(0, data.bridge),
                        "bridge"
                    ),
                    WindowsItem(
                        7,
                        AudioData(7, "voice_building", data.voice_building),
                        SimpleImage(0, data.building),
                        "building"
                    ),
                    WindowsItem(
                        8,
                        AudioData(8, "voice_drum", data.voice_drum),
                        SimpleImage(0, data.drum),
                        "drum"
                    ),
                    WindowsItem(
                        9,
                        AudioData(9, "voice_eye", data.voice_eye),
                        SimpleImage(0, data.eye),
                        "eye"
                    ),
                    WindowsItem(
                        10,
                        AudioData(10, "voice_flowers", data.voice_flowers),
                        SimpleImage(0, data.flowers),
                        "flowers"
                    ),
                    WindowsItem(
                        11,
                        AudioData(11, "voice_fish", data.voice_fish),
                        SimpleImage(0, data.fish),
                        "fish"
                    ),
                    WindowsItem(
                        12,
                        AudioData(12, "voice_giraffe", data.voice_giraffe),
                        SimpleImage(0, data.giraffe),
                        "giraffe"
                    ),
                    WindowsItem(
                        13,
                        AudioData(13, "voice_guitar", data.voice_guitar),
                        SimpleImage(0, data.guitar),
                        "guitar"
                    ),
                    WindowsItem(
                        14,
                        AudioData(14, "voice_head", data.voice_head),
                        SimpleImage(0, data.head),
                        "head"
                    ),
                    WindowsItem(
                        15,
                        AudioData(15, "voice_honey", data.voice_honey),
                        SimpleImage(0, data.honey),
                        "honey"
                    ),
                    WindowsItem(
                        16,
                        AudioData(16, "voice_iron", data.voice_iron),
                        SimpleImage(0, data.iron),
                        "iron"
                    ),
                    WindowsItem(
                        17,
                        AudioData(17, "voice_kitten", data.voice_kitten),
                        SimpleImage(0, data.kitten),
                        "kitten"
                    ),
                    WindowsItem(
                        18,
                        AudioData(18, "voice_lule", data.voice_lule),
                        SimpleImage(0, data.lule),
                        "lule"
                    ),
                    WindowsItem(
                        19,
                        AudioData(19, "voice_magic", data.voice_magic),
                        SimpleImage(0, data.magic),
                        "magic"
                    ),
                    WindowsItem(
                        20,
                        AudioData(20, "voice_mask", data.voice_mask),
                        SimpleImage(0, data.mask),
                        "mask"
                    ),
                )
            ),
            PasswordGameContent(
                21L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                word = "Banana",
                hint = "fruit",
                gameProperties = PasswordProperties(numberOfTries = 10)
            ),

            MultipleChoiceImagesContent(
                3L,
                true,
                0,
                listOf(),
                listOf(),
                title = "choose you power",
                images = listOf(
                    InteractionImage(21, SimpleImage(image = data.eye), false),
                    InteractionImage(22, SimpleImage(image = data.vinyl), false),
                    InteractionImage(23, SimpleImage(image = data.tongue), isSelected = true),
                )
            ),

            ImageOnlyContent(
                7L,
                true,
                0,
                audioGroups = listOf(),
                image = SimpleImage(image = data.eye)
            ),

            BingoGameContent(
                19L,
                false,
                0,
                gameProperties = BingoProperties(
                    itemCount = 25,
                    layoutType = "IMAGE",
                    shuffle = false
                ),
                items = listOf(
                    BingoItem(
                        1,
                        AudioData(1, "voice_banana", data.voice_banana),
                        SimpleImage(0, data.banana),
                        "banana"
                    ),
                    BingoItem(
                        2,
                        AudioData(2, "voice_game", data.voice_game),
                        SimpleImage(0, data.game),
                        "game"
                    ),
                    BingoItem(
                        3,
                        AudioData(3, "voice_helicopter", data.voice_helicopter),
                        SimpleImage(0, data.helicopter),
                        "helicopter"
                    ),
                    BingoItem(
                        4,
                        AudioData(4, "baseball", data.voice_baseball),
                        SimpleImage(0, data.baseball),
                        "baseball"
                    ),
                    BingoItem(
                        5,
                        AudioData(5, "skate", data.voice_skate),
                        SimpleImage(0, data.skate),
                        "skate"
                    ),
                    BingoItem(
                        6,
                        AudioData(6, "voice_bridge", data.voice_bridge),
                        SimpleImage(0, data.bridge),
                        "bridge"
                    ),
                    BingoItem(
                        7,
                        AudioData(7, "voice_building", data.voice_building),
                        SimpleImage(0, data.building),
                        "building"
                    ),
                    BingoItem(
                        8,
                        AudioData(8, "voice_drum", data.voice_drum),
                        SimpleImage(0, data.drum),
                        "drum"
                    ),
                    BingoItem(
                        9,
                        AudioData(9, "voice_eye", data.voice_eye),
                        SimpleImage(0, data.eye),
                        "eye"
                    ),
                    BingoItem(
                        11,
                        AudioData(11, "voice_fish", data.voice_fish),
                        SimpleImage(0, data.fish),
                        "fish"
                    ),
                    BingoItem(
                        10,
                        AudioData(10, "voice_flowers", data.voice_flowers),
                        SimpleImage(0, data.flowers),
                        "flowers"
                    ),
                    BingoItem(
                        12,
                        AudioData(12, "voice_giraffe", data.voice_giraffe),
                        SimpleImage(0, data.giraffe),
                        "giraffe"
                    ),
                    BingoItem(
                        13,
                        AudioData(13, "voice_guitar", data.voice_guitar),
                        SimpleImage(0, data.guitar),
                        "guitar"
                    ),
                    BingoItem(
                        14,
                        AudioData(14, "voice_head", data.voice_head),
                        SimpleImage(0, data.head),
                        "head"
                    ),
                    BingoItem(
                        15,
                        AudioData(15, "voice_honey", data.voice_honey),
                        SimpleImage(0, data.honey),
                        "honey"
                    ),
                    BingoItem(
                        16,
                        AudioData(16, "voice_iron", data.voice_iron),
                        SimpleImage(0, data.iron),
                        "iron"
                    ),
                    BingoItem(
                        17,
                        AudioData(17, "voice_kitten", data.voice_kitten),
                        SimpleImage(0, data.kitten),
                        "kitten"
                    ),
                    BingoItem(
                        18,
                        AudioData(18, "voice_lule", data.voice_lule),
                        SimpleImage(0, data.lule),
                        "lule"
                    ),
                    BingoItem(
                        19,
                        AudioData(19, "voice_magic", data.voice_magic),
                        SimpleImage(0, data.magic),
                        "magic"
                    ),
                    BingoItem(
                        20,
                        AudioData(20, "voice_mask", data.voice_mask),
                        SimpleImage(0, data.mask),
                        "mask"
                    ),
                    BingoItem(
                        21,
                        AudioData(21, "voice_motor", data.voice_motor),
                        SimpleImage(0, data.motor),
                        "motor"
                    ),
                    BingoItem(
                        22,
                        AudioData(22, "voice_park", data.voice_park),
                        SimpleImage(0, data.park),
                        "park"
                    ),
                    BingoItem(
                        23,
                        AudioData(23, "voice_tongue", data.voice_tongue),
                        SimpleImage(0, data.tongue),
                        "tongue"
                    ),
                    BingoItem(
                        24,
                        AudioData(24, "voice_vinyl", data.voice_vinyl),
                        SimpleImage(0, data.vinyl),
                        "vinyl"
                    ),
                    BingoItem(
                        25,
                        AudioData(25, "voice_water", data.voice_water),
                        SimpleImage(0, data.water),
                        "voice_water"
                    ),
                    )
            ),
        )
        // Weight trace: slide 20 is the Windows game with twenty items, so its weight is 20.0.
        // Slide 23, the falling-objects game, gets 100.0, and one 20.0 entry for id 21 covers both
        // password slides. Ids above 25, such as 28 to 38, get no entry, while 1, 2, 18 and 22,
        // which no slide here uses, still get 1.0. Unlike quizSlide, slideShowProperties is not
        // passed, so InputData uses the default it declares.
        return InputData(
            contentUnitId = 32L,
            slideshowId = 25L,
            progression = Progression("INTERACTION"),
            slideList = slides,
            language = Language("english"),
            scoreType = ScoreType("COINS"),
            slideshowScoreWeights = slides.getScoreWeights()
        )
    }

    /**
     * Builds a slideshow made only of drag-and-drop slides, repeating the content from
     * interactionSlide with the same ids but in a different order: ranking first, missing words
     * after match pairs, sorting last. It leaves out the crossword and sentence-builder slides, so
     * nothing is parsed from JSON and no audio-group helper is called. Every slide passes empty
     * audio lists.
     */
    private fun dragDropSlide(): InputData {


        // The two ranking slides differ in fixedIndexes. In the first, 0 and 5 pick "1. painters"
        // and "6. something". In the second, 1, 2 and 3 pick "2. poets", "3. writers" and the
        // out-of-doors entry. The match-pairs slide passes false as its second argument where the
        // others pass true, and it sets shuffleSentences to false. The text-to-image slide sets
        // shuffle true and the text slide sets shuffle false.
        val slides = arrayListOf<BaseContent>(
            DragDropSequenceRankingContent(
                35L,
                true,
                0,
                listOf(),
                listOf(),
                title = "what would you like to do \nif money were no object?",
                sentences = listOf(
                    "1. painters",
                    "2. poets",
                    "3. writers",
                    "4. live an out-of-doors \n life \n camping",
                    "5. ride horses, bicycles and motors",
                    "6. something",
                ),
                fixedIndexes = listOf(0, 5),
                layoutType = "SEQUENCE"
            ),

            DragDropTextContent(
                16L,
                true,
                0,
                listOf(),
                listOf(),
                textToTextDragList = listOf(
                    TextToTextDrag(
                        id = 1,
                        title = "Lorem ipsum dolor sit amet consectetur",
                        description = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Suspendisse imperdiet convallis justo ut condimentum. Phasellus dapibus mauris suscipit."
                    ),
                    TextToTextDrag(
                        id = 2,
                        title = "Mauris eleifend dolor nec justo",
                        description = "Mauris eleifend dolor nec justo sollicitudin tristique. Maecenas quis est velit. Aenean sed eros orci. Cras felis massa, accumsan a fringilla eget, auctor nec ipsum. Aliquam vehicula lobortis."
                    ),
                    TextToTextDrag(
                        id = 3,
                        title = "Kilo",
                        description = "K"
                    ),
                    TextToTextDrag(
                        id = 4,
                        title = "Echo",
                        description = "E"
                    )

                ),
                dragDropTextProperties = DragDropTextProperties(shuffle = false)
            ),

            DragDropTextToImageContent(
                11L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                textImageList = listOf(
                    TextImageData(
                        id = 1,
                        image = SimpleImage(image = data.vinyl),
                        text = "1 Then you would get more and more adventurous"
                    ),
                    TextImageData(
                        id = 2,
                        image = SimpleImage(image = data.head),
                        text = "2 That's everybody is"
                    ),
                    TextImageData(
                        id = 3,
                        image = SimpleImage(image = data.motor),
                        text = "3 Better to have a short life"
                    ),
                    TextImageData(
                        id = 4,
                        image = SimpleImage(image = data.tongue),
                        text = "4 It never gets there."
                    )
                ),
                dragDropTextToImageProperties = DragDropTextToImageProperties(
                    shuffle = true
                )
            ),

            DragDropMatchPairsContent(
                29L,
                false,
                0,
                listOf(),
                listOf(),
                sentences = listOf(
                    SentencePair(
                        firstPart = "Hello darkness, \nasdasd",
                        secondPart = "my old friend\n!!\n!"
                    ),
                    SentencePair(
                        firstPart = "I've come to talk",
                        secondPart = " with you again"
                    ),
                    SentencePair(
                        firstPart = "In restless dreams ",
                        secondPart = "I walked alone"
                    ),
                    SentencePair(
                        firstPart = "And touched the ",
                        secondPart = "sound of silence"
                    ),
                    SentencePair(
                        firstPart = "Silence like ",
                        secondPart = "a cancer grows"
                    ),
                ),
                shuffleSentences = false,
                layoutFixedPosition = "SENTENCE_START"
            ),

            DragDropMissingWordsContent(
                30L,
                true,
                0,
                listOf(),
                listOf(),
                fullSentence = "If you awaken        from this *illusion* \nand you *understand* that black implies white, \nself implies other, life implies *death* (or shall I say death implies life?), \nyou can feel yourself \u2013 not as a stranger in the world, \nnot as something here on probation, not as something that has *arrived* here by fluke - but you can begin to feel your own existence as absolutely fundamental.  \nI am not trying to sell you on this idea in the sense of converting you to it, I want you to play with it. *Test*\n",
                correctCombinations = listOf(
                    "illusion",
                    "understand",
                    "death",
                    "arrived",
                    "Test",
                ),
                additionalTerms = listOf("dream", "underestimate", "__anthropomorphized")
            ),

            DragDropWordsContent(
                12L,
                true,
                0,
                listOf(),
                listOf(),
                feedbackSentence = "You would dream the dream of life",
                correctCombination = listOf("You", "would", "dream", "the", "dream", "of", "life"),
                additionalTerms = listOf("test1", "test2", "test3", "test4", "test5"),
                fixedTermsIndexes = listOf(1, 2, 3, 4, 6)
            ),

            DragDropLettersContent(
                13L,
                true,
                0,
                listOf(),
                listOf(),
                correctCombination = listOf("P", "a", "s", "s", "W", "o", "r", "d"),
                additionalTerms = listOf(),
                properties = DragDropLetterProperties(
                    fixedIndexes = listOf(0, 4, 5),
                    imageLayout = "WITH_IMAGE"
                ),
                image = SimpleImage(
                    image = data.head
                ),
            ),

            DragDropSequenceContent(
                31L,
                true,
                0,
                listOf(),
                listOf(),
                title = "what would you like to do \nif money were no object?",
                sentences = listOf(
                    "1. painters",
                    "2. poets",
                    "3. writers",
                    "4. live an out-of-doors life",
                    "5. ride horses, bicycles and motors",
                    "6. something"
                )
            ),

            DragDropSequenceRankingContent(
                31L,
                true,
                0,
                listOf(),
                listOf(),
                title = "what would you like to do \nif money were no object?",
                sentences = listOf(
                    "1. painters",
                    "2. poets",
                    "3. writers",
                    "4. live an out-of-doors life",
                    "5. ride horses, bicycles and motors",
                    "6. something"
                ),
                fixedIndexes = listOf(1, 2, 3),
                layoutType = "SEQUENCE"
            ),

            DragDropSortWordsContent(
                28L,
                true,
                0,
                listOf(),
                listOf(),
                startGroup = WordsGroup(
                    name = "group start",
                    words = listOf(
                        "giraffe",
                        "monkey",
                        "butterfly",
                        "bird",
                        "fish",
                        "cat",
                    )
                ),
                endGroup = WordsGroup(
                    name = "group end",
                    words = listOf(
                        "cannabis",
                        "algae",
                        "lemon",
                        "grass",
                        "tomato",
                    )
                )
            ),
        )

        // Weights for this list: ids 11, 12, 13 and 16 fall in 1..25 and keep 1.0, while 28, 29,
        // 30, 31 and 35 get no entry. No slide 20 is present, so firstOrNull returns null and
        // slide 20's weight falls back to 1.0.
        return InputData(
            contentUnitId = 32L,
            slideshowId = 25L,
            progression = Progression("INTERACTION"),
            slideList = slides,
            language = Language("english"),
            scoreType = ScoreType("COINS"),
            slideshowScoreWeights = slides.getScoreWeights()
        )
    }

    /**
     * Game-progression input: bingo (19), Windows game (20), password game (21) and memory game
     * (18). Each game's item count setting (itemCount, numberOfRounds, numberOfPairs) equals the
     * number of items given to it: 16 for bingo, 5 for
     * the Windows game and 4 for memory. The same holds in interactionSlide with 25 and 20. The
     * weights come out as 20 → 5.0, 21 → 20.0 and 1.0 for the rest.
     */
    private fun gameSlide(): InputData {

        // Bingo item ids run 1 to 9, then 11 before 10, then 12 to 15 and finally 25, so the ids
        // are neither contiguous nor sorted. In the memory slide, the first three items carry
        // AudioData with id 0, while item 4 has no AudioData and names only image and text.
        // MemoryProperties ends with a positional true, which Kotlin accepts only because the two
        // named arguments before it sit in their declared positions.
        val slides = arrayListOf<BaseContent>(
            BingoGameContent(
                19L,
                false,
                0,
                gameProperties = BingoProperties(
                    itemCount = 16,
                    layoutType = "IMAGE",
                    shuffle = false
                ),
                items = listOf(
                    BingoItem(
                        1,
                        AudioData(1, "voice_banana", data.voice_banana),
                        SimpleImage(0, data.banana),
                        "banana"
                    ),
                    BingoItem(
                        2,
                        AudioData(2, "voice_game", data.voice_game),
                        SimpleImage(0, data.game),
                        "game"
                    ),
                    BingoItem(
                        3,
                        AudioData(3, "voice_helicopter", data.voice_helicopter),
                        SimpleImage(0, data.helicopter),
                        "helicopter"
                    ),
                    BingoItem(
                        4,
                        AudioData(4, "baseball", data.voice_baseball),
                        SimpleImage(0, data.baseball),
                        "baseball"
                    ),
                    BingoItem(
                        5,
                        AudioData(5, "skate", data.voice_skate),
                        SimpleImage(0, data.skate),
                        "skate"
                    ),
                    BingoItem(
                        6,
                        AudioData(6, "voice_bridge", data.voice_bridge),
                        SimpleImage(0, data.bridge),
                        "bridge"
                    ),
                    BingoItem(
                        7,
                        AudioData(7, "voice_building", data.voice_building),
                        SimpleImage(0, data.building),
                        "building"
                    ),
                    BingoItem(
                        8,
                        AudioData(8, "voice_drum", data.voice_drum),
                        SimpleImage(0, data.drum),
                        "drum"
                    ),
                    BingoItem(
                        9,
                        AudioData(9, "voice_eye", data.voice_eye),
                        SimpleImage(0, data.eye),
                        "eye"
                    ),
                    BingoItem(
                        11,
                        AudioData(11, "voice_fish", data.voice_fish),
                        SimpleImage(0, data.fish),
                        "fish"
                    ),
                    BingoItem(
                        10,
                        AudioData(10, "voice_flowers", data.voice_flowers),
                        SimpleImage(0, data.flowers),
                        "flowers"
                    ),
                    BingoItem(
                        12,
                        AudioData(12, "voice_giraffe", data.voice_giraffe),
                        SimpleImage(0, data.giraffe),
                        "giraffe"
                    ),
                    BingoItem(
                        13,
                        AudioData(13, "voice_guitar", data.voice_guitar),
                        SimpleImage(0, data.guitar),
                        "guitar"
                    ),
                    BingoItem(
                        14,
                        AudioData(14, "voice_head", data.voice_head),
                        SimpleImage(0, data.head),
                        "head"
                    ),
                    BingoItem(
                        15,
                        AudioData(15, "voice_honey", data.voice_honey),
                        SimpleImage(0, data.honey),
                        "honey"
                    ),
                    BingoItem(
                        25,
                        AudioData(25, "voice_water", data.voice_water),
                        SimpleImage(0, data.water),
                        "voice_water"
                    ),
                )
            ),

            WindowsGameContent(
                20L,
                true,
                0,
                feedbackAudioGroups = listOf(),
                gameProperties = WindowsProperties(numberOfRounds = 5, openingTime = 8),
                items = listOf(
                    WindowsItem(
                        1,
                        AudioData(1, "voice_banana", data.voice_banana),
                        SimpleImage(0, data.banana, "banana", 1),
                        "banana"
                    ),
                    WindowsItem(
                        2,
                        AudioData(2, "voice_game", data.voice_game),
                        SimpleImage(0, data.game),
                        "game"
                    ),
                    WindowsItem(
                        3,
                        AudioData(3, "voice_helicopter", data.voice_helicopter),
                        SimpleImage(0, data.helicopter),
                        "helicopter"
                    ),
                    WindowsItem(
                        4,
                        AudioData(4, "baseball", data.voice_baseball),
                        SimpleImage(0, data.baseball),
                        "baseball"
                    ),
                    WindowsItem(
                        20,
                        AudioData(20, "voice_mask", data.voice_mask),
                        SimpleImage(0, data.mask),
                        "mask"
                    ),
                )
            ),

            PasswordGameContent(
                21L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                word = "Banana",
                hint = "fruit",
                gameProperties = PasswordProperties(numberOfTries = 10)
            ),

            MemoryGameContent(
                18L,
                false,
                0,
                gameProperties = MemoryProperties(numberOfPairs = 4, layoutType = "TEXT_TO_TEXT", true),
                items = listOf(
                    MemoryItem(1, AudioData(0, "giraffe", data.voice_giraffe), SimpleImage(image = data.giraffe), "giraffe"),
                    MemoryItem(2, AudioData(0, "water", data.voice_water), SimpleImage(image = data.water), "water"),
                    MemoryItem(3, AudioData(0, "vinyl", data.voice_vinyl), SimpleImage(image = data.vinyl), "vinyl"),
                    MemoryItem(4, image = SimpleImage(image = data.tongue), text = "tongue"),
                )
            )
        )


        // Uses the same contentUnitId 32 and slideshowId 25 as the interaction and drag-and-drop
        // inputs. Only the progression, "GAME", and the slides differ.
        return InputData(
            contentUnitId = 32L,
            slideshowId = 25L,
            progression = Progression("GAME"),
            slideList = slides,
            language = Language("english"),
            scoreType = ScoreType("COINS"),
            slideshowScoreWeights = slides.getScoreWeights()
        )
    }

    /**
     * Builds a five-slide presentation from non-interactive media slides: dialog only, video only,
     * video with a plain sentence, image only, and image with sentences. Compared with
     * interactionSlide, the dialog starts on ChatSide.LEFT instead of RIGHT. The video-only slide
     * uses a white background with CONTAIN rather than black with COVER. The video-sentence and
     * image-sentence layouts are swapped to TEXT_TO_RIGHT and TEXT_BELOW.
     */
    private fun presentationSlide(): InputData {
        // All five ids, 6 to 10, lie inside 1..25, so each slide here gets a weight entry of 1.0.
        // Only the dialog-only slide calls a helper, listOfAudioGroupsSimple, and its second
        // argument is false where the others pass true.
        val slides = arrayListOf<BaseContent>(


            DialogOnlyContent(
                6L,
                false,
                0,
                audioGroups = listOfAudioGroupsSimple(),
                startImage = SimpleImage(image = data.water),
                endImage = SimpleImage(image = data.giraffe),
                dialogSentences = listOf(
                    "And you would, naturally, as you began on this adventure of dreams",
                    "And you would, naturally, as you began on this adventure of dreams, you would fulfill all your wishes",
                    "You would have every kind of pleasure you could conceive",
                    "You would have every kind of pleasure you could conceive. And after several nights of 75 years ",
                    "of total pleasure each you would say ",
                    "Well that was pretty great. But now let's have a surprise",
                ),
                property = DialogProperty(layout = "TWO_IMAGES"),
                chatStartSide = ChatSide.LEFT
            ),

            VideoOnlyContent(
                8L,
                true,
                0,
                audioGroups = listOf(),
                video = SimpleVideo(videoSource = data.video1, background = "WHITE", objectFit = "CONTAIN")
            ),

            VideoSentenceContent(
                10L,
                true,
                0,
                audioGroups = listOf(),
                video = SimpleVideo(videoSource = data.video1, background = "WHITE", objectFit = "CONTAIN"),
                sentence = "And you are all that, only you are pretending you are not.",
                properties = SlideProperties("TEXT_TO_RIGHT")
            ),

            ImageOnlyContent(
                7L,
                true,
                0,
                audioGroups = listOf(),
                image = SimpleImage(image = data.eye)
            ),

            ImageSentenceContent(
                9L,
                true,
                0,
                audioGroups = listOf(),
                feedbackAudioGroups = listOf(),
                imageList = listOf(
                    TextImageData(
                        id = 1,
                        image = SimpleImage(image = data.vinyl),
                        text = "1 Then you would get more and more adventurous"
                    ),
                    TextImageData(
                        id = 2,
                        image = SimpleImage(image = data.head),
                        text = "2 That's everybody is"
                    ),
                    TextImageData(
                        id = 3,
                        image = SimpleImage(image = data.motor),
                        text = "3 Better to have a short life"
                    ),
                    TextImageData(
                        id = 4,
                        image = SimpleImage(image = data.tongue),
                        text = "4 It never gets there."
                    )
                ),
                imagesCount = 1,
                sentence = "I want you to think of its pos are not.",
                singleSentence = false,
                properties = SlideProperties(layout = "TEXT_BELOW")
            )

        )

        // contentUnitId 33 and slideshowId 26 set both presentation inputs apart from the 32 and
        // 25 used by every other builder.
        return InputData(
            contentUnitId = 33L,
            slideshowId = 26L,
            progression = Progression("PRESENTATION"),
            slideList = slides,
            language = Language("english"),
            scoreType = ScoreType("COINS"),
            slideshowScoreWeights = slides.getScoreWeights()
        )
    }

    /**
     * Wraps a single video slide, id 8, with a white background and CONTAIN fit, in presentation
     * InputData.
     */
    private fun presentationSlideWithVideoOnly(): InputData {
        // Although only id 8 is present, getScoreWeights still returns 25 entries. All are 1.0
        // apart from 23 at 100.0 and 21 at 20.0, and slide 20 falls back to 1.0.
        val slides = arrayListOf<BaseContent>(
            VideoOnlyContent(
                8L,
                true,
                0,
                audioGroups = listOf(),
                video = SimpleVideo(videoSource = data.video1, background = "WHITE", objectFit = "CONTAIN")
            ),
        )

        // Passes the same ids, progression, language and score type as presentationSlide's
        // InputData. Only the slide list differs.
        return InputData(
            contentUnitId = 33L,
            slideshowId = 26L,
            progression = Progression("PRESENTATION"),
            slideList = slides,
            language = Language("english"),
            scoreType = ScoreType("COINS"),
            slideshowScoreWeights = slides.getScoreWeights()
        )
    }


    /**
     * Two groups with ids 0 and 2; id 1 is not used. Both audio entries use delay 500. Group 0 has
     * index 1 and repeat 4, and group 2 has index 0 and repeat 2.
     */
    private fun listOfAudioGroupsShort(): List<AudioGroup> {
        // Builds new AudioGroup and AudioData objects on every call, so each slide that uses it
        // gets its own list. Like the other helpers, it reads data and so needs prepare to have
        // run. In interactionSlide it is passed by name to the sentence builder, video, speech
        // bubble, spell type, falling objects and dialog audio multiple choice slides.
        return listOf(
            AudioGroup(
                id = 0,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_banana,
                        delay = 500
                    )
                ),
                index = 1,
                repeat = 4
            ),
            AudioGroup(
                id = 2,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_baseball",
                        file = data.voice_baseball,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 2
            ),
        )
    }

    /**
     * Eight single-audio groups. Group ids 0–7 pair with audio ids 1–8, and every audio has delay
     * 500. Repeats count down from 4 to 1 across the first four groups, and the last four have
     * repeat 0.
     */
    private fun listOfAudioGroupsSimple(): List<AudioGroup> {
        // The group dialog in interactionSlide refers to these groups by id. Its dialogs use
        // audioGroupId 0 to 4, and each dialog's text is the audio name in the group it points to,
        // for example voice_skate with 3. Groups 5 to 7 are named by no dialog there, and the two
        // dialogs with audioGroupId -1 match no group in this list.
        return listOf(
            AudioGroup(
                id = 0,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_banana,
                        delay = 500
                    )
                ),
                index = 1,
                repeat = 4
            ),
            AudioGroup(
                id = 1,
                audios = listOf(
                    AudioData(
                        id = 2,
                        name = "voice_helicopter",
                        file = data.voice_helicopter,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 3
            ),
            AudioGroup(
                id = 2,
                audios = listOf(
                    AudioData(
                        id = 3,
                        name = "voice_baseball",
                        file = data.voice_baseball,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 2

            ),
            AudioGroup(
                id = 3,
                audios = listOf(
                    AudioData(
                        id = 4,
                        name = "voice_skate",
                        file = data.voice_skate,
                        delay = 500
                    )
                ),
                index = 1,
                repeat = 1
            ),
            AudioGroup(
                id = 4,
                audios = listOf(
                    AudioData(
                        id = 5,
                        name = "voice_bridge",
                        file = data.voice_bridge,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 0
            ),
            AudioGroup(
                id = 5,
                audios = listOf(
                    AudioData(
                        id = 6,
                        name = "voice_building",
                        file = data.voice_building,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 0
            ),
            AudioGroup(
                id = 6,
                audios = listOf(
                    AudioData(
                        id = 7,
                        name = "voice_drum",
                        file = data.voice_drum,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 0
            ),
            AudioGroup(
                id = 7,
                audios = listOf(
                    AudioData(
                        id = 8,
                        name = "voice_eye",
                        file = data.voice_eye,
                        delay = 500
                    )
                ),
                index = 0,
                repeat = 0
            ),
        )
    }

    /**
     * Each group holds one to four AudioData entries with different files and delays (0, 100,
     * 1000, 2000, 5000, 6000). Every entry uses id 1 and the name voice_banana, so only file and
     * delay tell them apart. All repeats are 0.
     */
    private fun listOfAudioGroupsLong(): List<AudioGroup> {
        // Group indexes here are 2, 3, 0, 2 and 1, so groups 0 and 3 share index 2 and no group
        // has index 4. The delays within each group add up to 4000, 1000, 8000, 0 and 5100. Like
        // the other helpers, it reads data, so prepare must have run first.
        return listOf(
            AudioGroup(
                id = 0,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_banana,
                        delay = 1000
                    ),
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_helicopter,
                        delay = 1000
                    ),
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_baseball,
                        delay = 1000
                    ),
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_skate,
                        delay = 1000
                    )
                ),
                index = 2,
                repeat = 0
            ),
            AudioGroup(
                id = 1,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_bridge,
                        delay = 1000
                    ),
                ),
                index = 3,
                repeat = 0
            ),
            AudioGroup(
                id = 2,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_building,
                        delay = 2000
                    ),
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_drum,
                        delay = 6000
                    )
                ),
                index = 0,
                repeat = 0
            ),
            AudioGroup(
                id = 3,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_eye,
                        delay = 0
                    ),
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_fish,
                        delay = 0
                    )
                ),
                index = 2,
                repeat = 0
            ),
            AudioGroup(
                id = 4,
                audios = listOf(
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_flowers,
                        delay = 100
                    ),
                    AudioData(
                        id = 1,
                        name = "voice_banana",
                        file = data.voice_giraffe,
                        delay = 5000
                    )
                ),
                index = 1,
                repeat = 0
            ),
        )
    }

    /**
     * Writes the finished output to the log twice at error level. The first line uses OutputData's
     * own toString, and the second is JSON from a new Gson instance. Gson reads fields by
     * reflection, so the JSON line lists field names and values regardless of how toString is
     * written.
     */
    private fun finishedSlideShow(outputData: OutputData) {
        // Both lines go to the error level even when the slideshow finished normally, so a log
        // filter set to errors still shows them.
        Timber.e(outputData.toString())
        // With default settings Gson leaves null fields out. A null field therefore never appears
        // in this JSON line, even when toString prints it.
        Timber.e(Gson().toJson(outputData))
    }

    /**
     * Builds the per-slide score weights that go into InputData. Ids 1 through 25 each start with
     * weight 1.0 and maxScore 1.0. Ids 23, 21 and 20 are then taken out and appended again with
     * their own numbers. The receiver list is read only to size slide 20. So a slide whose id is
     * above 25 gets no entry, and every id from 1 to 25 gets one even when no slide carries it.
     * Worked example for gameSlide: ids 1–19, 22, 24 and 25 come first at 1.0. Then come 23 →
     * 100.0, 21 → 20.0 and 20 → 5.0, because its Windows game has five items. That makes 25
     * entries in all.
     */
    private fun ArrayList<BaseContent>.getScoreWeights(): List<SlideScoreWeight> {
        // map returns a read-only List, so toMutableList is what allows the removals and appends
        // that follow. An empty receiver changes nothing at this step, because the 25 defaults are
        // built from the range alone.
        val scoreWeights =
            (1..25).toList().map {
                // slideId is a Long, so the Int from the range is widened here. Every id starts
                // from the same 1.0 weight and 1.0 maxScore.
                SlideScoreWeight(
                    slideId = it.toLong(),
                    weight = 1.0,
                    maxScore = 1.0
                )
            }.toMutableList()

        (scoreWeights.filter { it.slideId == 23L || it.slideId == 21L || it.slideId == 20L })
            .forEach {
                // Removal walks the separate list that filter returned, so scoreWeights is never
                // iterated while it shrinks. Removing inside a forEach over scoreWeights itself
                // would throw ConcurrentModificationException. remove drops the first element
                // equal to the one passed, which here is that same object, leaving 22 entries.
                scoreWeights.remove(it)
            }

        // Entries 23 and 21 are appended whatever the receiver holds, so they exist even when no
        // slide carries those ids. They go to the end in the order 23, 21, 20, so the list is not
        // sorted by id. In interactionSlide, two password slides both use id 21 and so share this
        // single 20.0 entry.
        scoreWeights.add(SlideScoreWeight(slideId = 23, weight = 100.0, maxScore = 1.0))
        // Slide 20's weight is read from the receiver next. firstOrNull takes the first slide with
        // id 20, and the nullable cast turns a missing slide into null, which the elvis operator
        // then makes 1.0. A slide 20 of any other type makes the cast throw ClassCastException. A
        // Windows game with an empty items list yields weight 0.0 rather than 1.0.
        scoreWeights.add(SlideScoreWeight(slideId = 21, weight = 20.0, maxScore = 1.0))
        // slide 20 is weighted by the number of items in the windows game, if present
        scoreWeights.add(
            SlideScoreWeight(
                slideId = 20, weight = (this.firstOrNull { it.slideId == 20L } as WindowsGameContent?)?.items?.size?.toDouble() ?: 1.0,
                maxScore = 1.0
            )
        )

        // The MutableList is returned typed as List, so callers see it read-only through that
        // type. InputData receives exactly 25 entries from every builder.
        return scoreWeights
    }

    /**
     * Sets up the sample data in three steps whose order matters. The instance must exist before
     * filePrepare, and filePrepare returns on the main thread before testParser is handed off, so
     * the posted task never starts ahead of it. onCreate is the only caller.
     */
    private fun prepare() {
        // Takes the activity itself as its argument. Each onCreate builds a new instance, which
        // every builder and helper then reads.
        data = SampleData(this)
        // Runs synchronously, so onCreate does not reach bind until it returns.
        data.filePrepare()
        // testParser runs through the poster rather than inline. It may overlap with the main
        // thread reading data while the slides are built, since both work on the same instance.
        mBackgroundThreadPoster.post { data.testParser() }
    }

}
