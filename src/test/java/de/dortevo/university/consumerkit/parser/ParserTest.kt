/*
 * Checks that Parser turns slideshow JSON into InputData: ids and asset path come from
 * ParseParameters, each slide's template picks its content class, and asset ids become file paths
 * through the extension mapping. It also checks that an unknown template throws and that the two
 * sample slideshows together give one content class per template name.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.slide.imageonly.ImageOnlyContent
import de.dortevo.university.consumerkit.slide.multiplechoice.text.MultipleChoiceTextContent
import de.dortevo.university.consumerkit.slide.narration.NarrationContent
import de.dortevo.university.consumerkit.slide.sampleJson
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ParserTest {

    private val parser = Parser(ParseParameters(slideshowId = 5, contentUnitId = 6, assetsPath = "/assets/"))

    /**
     * Wraps slide JSON in the fields every slideshow needs; asset 11 maps to webp and 12 to mp3.
     */
    private fun slideshow(slides: String) = """
        {"progressionType": "INTERACTION", "scoreType": "COINS",
         "assetExtensionsMapping": {"11": "webp", "12": "mp3"},
         "_embedded": {"language": {"name": "German"}, "slides": [$slides]}}
    """

    @Test
    fun templatesBecomeTheirContentWithAssetPaths() {
        val input = parser.parseInputData(slideshow("""
            {"id": 1, "template": "IMAGE_ONLY", "requiresAnswer": false, "order": 2,
             "image": {"assetId": 11}, "maxScore": 2, "weight": 0.5,
             "audioGroups": [{"id": 3, "repeat": 1, "order": 0,
                              "audios": [{"assetId": 12, "assetTitle": "hi", "delayAfterMs": 250}]}]},
            {"id": 2, "template": "MULTIPLE_CHOICE_TEXT", "requiresAnswer": true, "order": 1,
             "title": "Pick", "textOptions": [{"id": 21, "text": "yes", "expectedSelection": true},
                                              {"id": 22, "text": "no", "expectedSelection": false}]},
            {"id": 3, "template": "NARRATION", "requiresAnswer": false, "order": 0, "text": "Hello"}
        """))

        assertEquals(5L, input.slideshowId)
        // The language name comes out in lower case.
        assertEquals("german", input.language.name)
        assertEquals("COINS", input.scoreType.type)
        // The slide list keeps the order of the JSON array, not that of the order fields 2, 1, 0.
        val image = input.slideList[0] as ImageOnlyContent
        // The path is assetsPath, then the asset id, a dot and the mapped extension: "/assets/" +
        // 11 + ".webp".
        assertEquals("/assets/11.webp", image.image.image)
        assertEquals("/assets/12.mp3", image.audioGroups.single().audios.single().file)
        // delayAfterMs becomes the audio's delay.
        assertEquals(250L, image.audioGroups.single().audios.single().delay)
        val choice = input.slideList[1] as MultipleChoiceTextContent
        // expectedSelection becomes isCorrect.
        assertEquals(listOf("yes" to true, "no" to false), choice.alternatives.map { it.text to it.isCorrect })
        assertEquals("Hello", (input.slideList[2] as NarrationContent).text)
        // Only slide 1, the one with maxScore and weight, gets a score weight.
        assertEquals(listOf(1L), input.slideshowScoreWeights.map { it.slideId })
    }

    @Test
    fun unknownTemplateIsRefused() {
        val json = slideshow("""{"id": 1, "template": "HOLOGRAM", "requiresAnswer": false, "order": 0}""")

        assertThrows(UndefinedSlideParserException::class.java) { parser.parseInputData(json) }
    }

    @Test
    fun sampleFilesParseWithEveryTemplate() {
        // Template names are read by reflection from every static String field of
        // SlideParseableFactory.
        val templates = SlideParseableFactory::class.java.declaredFields
            .filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
            .map { it.get(null) as String }
            .toSet()
        val parsed = listOf("data.json", "07_2021_data.json").flatMap { name ->
            parser.parseInputData(sampleJson(name)).slideList
        }

        // As many distinct content classes as template names means each template parsed to a class
        // of its own.
        assertEquals(templates.size, parsed.map { it::class }.toSet().size)
    }
}
