/*
 * SampleData gathers sample media and fixture text for the example UI. filePrepare copies bundled
 * audio and video assets into the app's private files directory and stores each copy's path in a
 * lateinit property. Any of those properties must not be read before filePrepare runs, or Kotlin
 * throws UninitializedPropertyAccessException. The image URIs, crossword JSON and markdownText are
 * fixed values and need no preparation. testParser works on its own: it copies two JSON assets,
 * parses both with one Parser and returns the first result.
 */
package de.dortevo.university.consumerkit.example.ui

import android.content.Context
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.example.ui.util.copyAssetToFileDir
import de.dortevo.university.consumerkit.parser.ParseParameters
import de.dortevo.university.consumerkit.parser.Parser
import java.io.File
import java.nio.charset.Charset

/**
 * The Context is used both to copy assets and to read filesDir, so every path built here is inside
 * this app's private storage.
 */
class SampleData(private val context: Context) {
    /**
     * The five general audio paths and the two video paths are assigned only at the end of
     * filePrepare, each from a file directly under sampledata/ or sampledata/video/.
     */
    lateinit var audio0:String
    lateinit var audio1:String
    lateinit var audio2:String
    lateinit var audio3:String
    lateinit var audio4:String
    lateinit var video1:String
    lateinit var videoPresentation:String

    /**
     * The voice_ paths are assigned in filePrepare. voice_baseball and voice_skate point at
     * baseball.mp3 and skate.mp3, which have no voice_ prefix, so their file names do not follow
     * the property names.
     */
    lateinit var voice_banana:String
    lateinit var voice_game:String
    lateinit var voice_helicopter:String
    lateinit var voice_baseball:String
    lateinit var voice_skate:String

    lateinit var voice_bridge:String
    lateinit var voice_building:String
    lateinit var voice_drum:String
    lateinit var voice_eye:String
    lateinit var voice_fish:String
    lateinit var voice_flowers:String
    lateinit var voice_giraffe:String
    lateinit var voice_guitar:String
    lateinit var voice_head:String
    lateinit var voice_honey:String
    lateinit var voice_iron:String
    lateinit var voice_kitten:String
    lateinit var voice_lule:String
    lateinit var voice_magic:String
    lateinit var voice_mask:String
    lateinit var voice_motor:String
    lateinit var voice_park:String
    lateinit var voice_tongue:String
    lateinit var voice_vinyl:String
    lateinit var voice_water:String

    val banana = "file:///android_asset/sampledata/image/banana.webp"
    val game = "file:///android_asset/sampledata/image/game.webp"
    val helicopter = "file:///android_asset/sampledata/image/helicopter.webp"
    val baseball = "file:///android_asset/sampledata/image/baseball.webp"
    val skate = "file:///android_asset/sampledata/image/skate.webp"
    val bridge = "file:///android_asset/sampledata/image/bridge.webp"
    val building = "file:///android_asset/sampledata/image/building.webp"
    val drum = "file:///android_asset/sampledata/image/drum.webp"
    val eye = "file:///android_asset/sampledata/image/eye.webp"
    val fish = "file:///android_asset/sampledata/image/fish.webp"
    val flowers = "file:///android_asset/sampledata/image/flowers.webp"
    val giraffe = "file:///android_asset/sampledata/image/giraffe.webp"
    val guitar = "file:///android_asset/sampledata/image/guitar.webp"
    val head = "file:///android_asset/sampledata/image/head.webp"
    val honey = "file:///android_asset/sampledata/image/honey.webp"
    val iron = "file:///android_asset/sampledata/image/iron.webp"
    val kitten = "file:///android_asset/sampledata/image/kitten.webp"
    val lule = "file:///android_asset/sampledata/image/lule.webp"
    val magic = "file:///android_asset/sampledata/image/magic.webp"
    val mask = "file:///android_asset/sampledata/image/mask.webp"
    val motor = "file:///android_asset/sampledata/image/motor.webp"
    val park = "file:///android_asset/sampledata/image/park.webp"
    val tongue = "file:///android_asset/sampledata/image/tongue.webp"
    val vinyl = "file:///android_asset/sampledata/image/vinyl.webp"
    val water = "file:///android_asset/sampledata/image/water.webp"
    val school = "file:///android_asset/sampledata/image/school.webp"


    /**
     * The cell grid is nine rows of nine cells. Each leadingLetters entry gives a word and its
     * starting cell as x = column and y = row: "yuuuauuiu" runs along row 0, while "assssssss"
     * starts at (4,0) and runs down column 4. In this variant fixedCharacters is empty.
     */
    private val crosswordJson_big_size_no_fixed = """{"template":"DRAG_DROP_CROSSWORDS","order":1,"validationStatus":"COMPLETE","audios":[],"thumbnail":"https://cdn-one.example/thumbnails/slide-thumbnail-2770-2020-07-09T13:28:49.618901Z.jpeg","maxScore":1,"weight":1,"createdAt":"2020-07-06T10:46:42.173558","updatedAt":"2020-07-09T13:28:42.703523","requiresAnswer":true,"crosswords":{"elements":[["y","u","u","u","a","u","u","i","u"],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null]],"leadingLetters":[{"word":"yuuuauuiu","x":0,"y":0},{"word":"assssssss","x":4,"y":0},{"word":"iqqqqqqqq","x":7,"y":0}],"fixedCharacters":[]},"images":[{"assetId":26542,"url":"https://cdn-one.example/images/26542-wskixkatdp/previews/screen-48094.jpg","assetTitle":"postcard","flipHorizontal":false,"flipVertical":false},{"assetId":26541,"url":"https://cdn-one.example/images/26541-qgwyzakvgb/previews/screen-48091.jpg","assetTitle":"balloons","flipHorizontal":false,"flipVertical":false},{"assetId":26539,"url":"https://cdn-one.example/images/26539-ypnuakghgs/previews/screen-48082.png","assetTitle":"test_png_567","flipHorizontal":false,"flipVertical":false}],"type":"Slide","_links":{"self":{"href":"http://backend.example/media/api/v1/slides/2770"}},"id":2770}"""
    /**
     * This has the same grid and words as the fixture above, but it lists 17 fixedCharacters pairs
     * in [x,y] form. For example, [4,2] is column 4, row 2, which holds "s" from the downward word
     * "assssssss", and [1,0] is the "u" in row 0.
     */
    private val crosswordJson_big_size_most_fixed = """{"template":"DRAG_DROP_CROSSWORDS","order":1,"validationStatus":"COMPLETE","audios":[],"thumbnail":"https://cdn-one.example/thumbnails/slide-thumbnail-2770-2020-07-09T13:28:49.618901Z.jpeg","maxScore":1,"weight":1,"createdAt":"2020-07-06T10:46:42.173558","updatedAt":"2020-07-09T13:28:42.703523","requiresAnswer":true,"crosswords":{"elements":[["y","u","u","u","a","u","u","i","u"],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null],[null,null,null,null,"s",null,null,"q",null]],"leadingLetters":[{"word":"yuuuauuiu","x":0,"y":0},{"word":"assssssss","x":4,"y":0},{"word":"iqqqqqqqq","x":7,"y":0}],"fixedCharacters":[[1,0],[2,0],[3,0],[4,2],[4,4],[4,3],[4,5],[4,6],[4,7],[7,7],[7,6],[7,5],[7,4],[7,3],[7,2],[5,0],[6,0]]},"images":[{"assetId":26542,"url":"https://cdn-one.example/images/26542-wskixkatdp/previews/screen-48094.jpg","assetTitle":"postcard","flipHorizontal":false,"flipVertical":false},{"assetId":26541,"url":"https://cdn-one.example/images/26541-qgwyzakvgb/previews/screen-48091.jpg","assetTitle":"balloons","flipHorizontal":false,"flipVertical":false},{"assetId":26539,"url":"https://cdn-one.example/images/26539-ypnuakghgs/previews/screen-48082.png","assetTitle":"test_png_567","flipHorizontal":false,"flipVertical":false}],"type":"Slide","_links":{"self":{"href":"http://backend.example/media/api/v1/slides/2770"}},"id":2770}"""

    /**
     * In this 9×9 grid, "deer" starts at (0,3) and runs along row 3. "parrot" and "pizza" both
     * start at (3,1): parrot runs down column 3 and pizza along row 1, so they share the "p".
     * deer's "r" at (3,3) is also parrot's third letter. That shared cell is the first pair in
     * fixedCharacters.
     */
    private val crosswordJson_small_size = """{"template":"DRAG_DROP_CROSSWORDS","order":0,"validationStatus":"COMPLETE","audios":[],"thumbnail":"https://cdn-one.example/thumbnails/slide-thumbnail-2224-2020-07-09T11:31:23.240158Z.jpeg","maxScore":1,"weight":1,"createdAt":"2020-05-06T08:58:51.317366","updatedAt":"2020-07-09T11:31:15.661062","requiresAnswer":true,"crosswords":{"elements":[[null,null,null,null,null,null,null,null,null],[null,null,null,"p","i","z","z","a",null],[null,null,null,"a",null,null,null,null,null],["d","e","e","r",null,null,null,null,null],[null,null,null,"r",null,null,null,null,null],[null,null,null,"o",null,null,null,null,null],[null,null,null,"t",null,null,null,null,null],[null,null,null,null,null,null,null,null,null],[null,null,null,null,null,null,null,null,null]],"leadingLetters":[{"word":"deer","x":0,"y":3},{"word":"parrot","x":3,"y":1},{"word":"pizza","x":3,"y":1}],"fixedCharacters":[[3,3],[3,6],[5,1],[6,1],[1,3],[2,3],[3,2],[3,4]]},"images":[{"assetId":26416,"url":"https://cdn-two.example/download/ak-education-ad68c449-74dd-11ea-921f-0a580ae94678/{size}","assetTitle":"Hirsch 01 (1)","flipHorizontal":false,"flipVertical":false},{"assetId":26441,"url":"https://cdn-two.example/download/ak-education-e283fad6-7a6f-11ea-b545-0a580ae94cfe/{size}","assetTitle":"pizza","flipHorizontal":false,"flipVertical":false},{"assetId":26409,"url":"https://cdn-two.example/download/ak-education-df6b22f9-73fa-11ea-b545-0a580ae94cfe/{size}","assetTitle":"parrot (1)","flipHorizontal":false,"flipVertical":false}],"type":"Slide","_links":{"self":{"href":"http://backend.example/media/api/v1/slides/2224"}},"id":2224}"""

    /**
     * This is the only public crossword fixture. Pointing it at one of the two large variants
     * changes which puzzle consumers receive.
     */
    val crosswordJson = crosswordJson_small_size

    /**
     * All copies are made first, and only then are the properties assigned. Each property is built
     * from the same relative asset path that was passed to copyAssetToFileDir, so renaming an
     * asset means changing both the copy call and the assignment.
     */
    fun filePrepare() {
        // filesDir is read once and used as the parent for every path below.
        val dir = context.filesDir

        // audio
        context.copyAssetToFileDir("sampledata/audio/voice_banana.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_game.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_helicopter.mp3")
        // These two asset names have no voice_ prefix, and the matching paths for voice_baseball
        // and voice_skate below must use the same names.
        context.copyAssetToFileDir("sampledata/audio/baseball.mp3")
        context.copyAssetToFileDir("sampledata/audio/skate.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_bridge.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_building.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_drum.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_eye.mp3")

        context.copyAssetToFileDir("sampledata/audio/voice_fish.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_flowers.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_giraffe.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_guitar.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_head.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_honey.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_iron.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_kitten.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_lule.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_magic.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_mask.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_motor.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_park.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_tongue.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_vinyl.mp3")
        context.copyAssetToFileDir("sampledata/audio/voice_water.mp3")



        // SampleData copy to filesDir
        context.copyAssetToFileDir("sampledata/cik_cik_pogodii.mp3")
        // These five files sit directly under sampledata/ and later back audio0 through audio4, in
        // this order.
        context.copyAssetToFileDir("sampledata/file_example_MP3_700KB.mp3")
        context.copyAssetToFileDir("sampledata/descending-plaintive-synth.wav")
        context.copyAssetToFileDir("sampledata/117_soul-jazz-rhodes.wav")
        context.copyAssetToFileDir("sampledata/093_funky-red-boots-kit.wav")
        //Video files
        context.copyAssetToFileDir("sampledata/video/video.mp4")
        context.copyAssetToFileDir("sampledata/video/presentation.mp4")

        // File(dir, relative).path only joins strings, for example filesDir plus
        // "sampledata/audio/voice_banana.mp3". The path is stored whether or not that file exists,
        // so a failed copy shows up only when the path is opened.
        voice_banana = File(dir, "sampledata/audio/voice_banana.mp3").path
        voice_game = File(dir, "sampledata/audio/voice_game.mp3").path
        voice_helicopter = File(dir, "sampledata/audio/voice_helicopter.mp3").path
        voice_baseball = File(dir, "sampledata/audio/baseball.mp3").path
        voice_skate = File(dir, "sampledata/audio/skate.mp3").path

        voice_bridge = File(dir, "sampledata/audio/voice_bridge.mp3").path
        voice_building = File(dir, "sampledata/audio/voice_building.mp3").path
        voice_drum = File(dir, "sampledata/audio/voice_drum.mp3").path
        voice_eye = File(dir, "sampledata/audio/voice_eye.mp3").path
        voice_fish = File(dir, "sampledata/audio/voice_fish.mp3").path
        voice_flowers = File(dir, "sampledata/audio/voice_flowers.mp3").path
        voice_giraffe = File(dir, "sampledata/audio/voice_giraffe.mp3").path
        voice_guitar = File(dir, "sampledata/audio/voice_guitar.mp3").path
        voice_head = File(dir, "sampledata/audio/voice_head.mp3").path
        voice_honey = File(dir, "sampledata/audio/voice_honey.mp3").path
        voice_iron = File(dir, "sampledata/audio/voice_iron.mp3").path
        voice_kitten = File(dir, "sampledata/audio/voice_kitten.mp3").path
        voice_lule = File(dir, "sampledata/audio/voice_lule.mp3").path
        voice_magic = File(dir, "sampledata/audio/voice_magic.mp3").path
        voice_mask = File(dir, "sampledata/audio/voice_mask.mp3").path
        voice_motor = File(dir, "sampledata/audio/voice_motor.mp3").path
        voice_park = File(dir, "sampledata/audio/voice_park.mp3").path
        voice_tongue = File(dir, "sampledata/audio/voice_tongue.mp3").path
        voice_vinyl = File(dir, "sampledata/audio/voice_vinyl.mp3").path
        voice_water = File(dir, "sampledata/audio/voice_water.mp3").path



        // The order maps the copies to properties: audio0 is the first mp3 copied above and audio4
        // the last wav.
        audio0 = File(dir, "sampledata/cik_cik_pogodii.mp3").path
        audio1 = File(dir, "sampledata/file_example_MP3_700KB.mp3").path
        audio2 = File(dir, "sampledata/descending-plaintive-synth.wav").path
        audio3 = File(dir, "sampledata/117_soul-jazz-rhodes.wav").path
        audio4 = File(dir, "sampledata/093_funky-red-boots-kit.wav").path

        // The video paths are kept apart from the audio properties and match the two copies made
        // from sampledata/video.
        video1= File(dir, "sampledata/video/video.mp4").path
        videoPresentation = File(dir, "sampledata/video/presentation.mp4").path
    }

    /**
     * Unlike filePrepare, each copy here passes true as a second argument. Both JSON files are
     * then read in full into memory before any parsing happens.
     */
    fun testParser(): InputData {
        context.copyAssetToFileDir("sampledata/data.json", true)
        context.copyAssetToFileDir("sampledata/07_2021_data.json", true)
        // The platform default charset is used for reading, which on Android is UTF-8.
        val jsonData = File(context.filesDir, "sampledata/data.json").readText(Charset.defaultCharset())
        val newJsonData = File(context.filesDir, "sampledata/07_2021_data.json").readText(Charset.defaultCharset())
        // The Parser is built once with these parameters and reused for both documents.
        val parseParameter = ParseParameters(1, 2, "path/")
        val parser = Parser(parseParameter)
        // Only this first result is returned. The second call's result is discarded and affects
        // the outcome only by what it does inside the Parser or by throwing, which would stop the
        // return.
        val inputData0 = parser.parseInputData(jsonData)
        parser.parseInputData(newJsonData)
        return inputData0
    }

    val markdownText = "# header big 1\n" +
            "\n" +
            "this is normal text\n" +
            "\n" +
            "## next header 2\n" +
            "<br>\n" +
            "### next header 3\n" +
            "<br>\n" +
            "#### next header 4\n" +
            "<br>\n" +
            "##### next header 5\n" +
            "<br>\n" +
            "###### next header 6\n" +
            "<br>\n" +
            "another normal text\n" +
            """**bold**${'\u00A0'}*italic*""" +
            "\n" +
            """<span style="color:#cb1f1f">colored red</span>""" +
            "\n\n" +
            "<br>\n" +
            "<br>\n" +
            "<br>\n" +
            "- - -\n" +
            "\n" +
            "a\n" +
            "<br>\n" +
            "<br>\n" +
            "<br>\n" +
            "<br/>\n" +
            "| col 1 | col2 |\n" +
            "| ----- | ---- |\n" +
            "| value 1.1 | value 1.2 |"

}
