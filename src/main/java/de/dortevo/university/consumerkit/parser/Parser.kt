/*
 * Turns a slideshow JSON document into InputData: identifiers come from the constructor's
 * ParseParameters, while the asset extension mapping, embedded language, slides, per-slide score
 * weights and optional properties come from the JSON. Each slide goes to a SlideParseable chosen
 * by SlideParseableFactory, which gets this Parser as its parser before parsing. The extension map
 * persists between calls for getExtensionMap.
 */
package de.dortevo.university.consumerkit.parser

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.consumer.Progression
import de.dortevo.university.consumerkit.consumer.ScoreType
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight
import de.dortevo.university.consumerkit.slide.quiz.SlideShowProperties
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class Parser(val parseParameters: ParseParameters) {

    /**
     * Replaced on each parseInputData call and empty before the first one.
     */
    private var extensionMap: Map<Long, String> = emptyMap()

    private val slideParseableFactory = SlideParseableFactory()

    fun parseInputData(jsonObject: String): InputData {
        return parseInputData(JSONObject(jsonObject))
    }

    fun parseInputData(jsonObject: JSONObject): InputData {
        val extensionMappingObject = jsonObject.getJSONObject("assetExtensionsMapping")
        // Stored before any slide is parsed, so slide parsers reaching getExtensionMap through
        // their parser reference see this document's mapping.
        extensionMap = parseExtensionMap(extensionMappingObject)

        val embeddedObject = jsonObject.getJSONObject("_embedded")

        // Parse idents and metadata.
        val slideshowId = parseParameters.slideshowId
        val contentUnitId = parseParameters.contentUnitId
        val progression = Progression(jsonObject.getString("progressionType"))

        // "Language" data must be parsed from the embedded object.
        val embeddedLanguageObject = embeddedObject.getJSONObject("language")
        // Lowercasing uses the default locale, so the result can differ with the device locale.
        val language = Language(embeddedLanguageObject.getString("name").lowercase(Locale.getDefault()))

        // A missing scoreType falls back to "A".
        val scoreType = ScoreType(jsonObject.optString("scoreType", "A"))

        // Parse base data ...
        val slidesArray = embeddedObject.getJSONArray("slides")
        val slides = parseSlides(slidesArray)

        // ... and custom weights for the base data.
        val slideScoreWeights = parseSlideScoreWeights(embeddedObject.getJSONArray("slides"))

        // Parse slideshow properties.
        val slideShowProperties = parseSlideProperties(jsonObject)

        return InputData(
            slideshowId,
            contentUnitId,
            progression,
            language,
            scoreType,
            slides,
            slideScoreWeights,
            slideShowProperties
        )
    }

    /**
     * Only looks up a parser for each slide without parsing it; returns true once every lookup
     * finishes, and any exception from the factory or from a non-object entry propagates instead
     * of yielding false.
     */
    fun canSlidesBeParsed(jsonObject: JSONObject): Boolean {
        val slidesArray = jsonObject
            .getJSONObject("_embedded")
            .getJSONArray("slides")

        val numberOfSlides = slidesArray.length()

        if (numberOfSlides > 0) {
            for (i in 0 until numberOfSlides) {
                val slideObject = slidesArray.getJSONObject(i)
                slideParseableFactory.get(slideObject)
            }
        }

        return true
    }

    private fun parseSlides(slidesArray: JSONArray): List<BaseContent> {
        val slides = mutableListOf<BaseContent>()

        val numberOfSlides = slidesArray.length()
        if (numberOfSlides > 0) {
            for (i in 0 until numberOfSlides) {
                val slideObject = slidesArray.getJSONObject(i)
                val slideToAdd = parseSlide(slideObject)

                slides.add(slideToAdd)
            }
        }

        return slides
    }

    private fun parseSlide(jsonObject: JSONObject): BaseContent {
        val slideParseable: SlideParseable<*> = slideParseableFactory.get(jsonObject)
        // Set before parse so the slide parser can reach this instance while parsing.
        slideParseable.parser = this
        return slideParseable.parse(jsonObject)
    }

    private fun parseSlideScoreWeights(slideArray: JSONArray): List<SlideScoreWeight> {
        val slideScoreWeights = mutableListOf<SlideScoreWeight>()

        val numberOfSlides = slideArray.length()
        if (numberOfSlides > 0) {
            for (i in 0 until numberOfSlides) {
                val slideObject = slideArray.getJSONObject(i)
                // Slides lacking maxScore or weight are skipped: of three slides where only the
                // second has both, one entry results, keyed by that slide's id.
                val weightsObject = parseWeights(slideObject)
                if (weightsObject != null) {
                    slideScoreWeights.add(weightsObject)
                }
            }
        }

        return slideScoreWeights
    }

    private fun parseWeights(jsonObject: JSONObject): SlideScoreWeight? {
        // The max score may be replaced by scoreMaxScoreParseWorkaround depending on the slide's
        // template.
        if (jsonObject.has("maxScore") && jsonObject.has("weight")) {
            return SlideScoreWeight(
                jsonObject.getLong("id"),
                scoreMaxScoreParseWorkaround(jsonObject),
                jsonObject.getDouble("weight")
            )
        }

        return null
    }

    private fun parseExtensionMap(jsonObject: JSONObject): Map<Long, String>{
        val extensionMap = mutableMapOf<Long, String>()

        jsonObject.keys().forEach {
            // Keys must be numeric: "12" -> "png" becomes 12L -> "png", while a non-numeric key
            // throws NumberFormatException.
            val key = it.toLong()
            val value = jsonObject.getString(it)

            extensionMap[key] = value
        }

        return extensionMap
    }

    private fun parseSlideProperties(jsonObject: JSONObject): SlideShowProperties? {
        // No properties object means null properties.
        val propertiesObject = jsonObject.optJSONObject("properties") ?: return null

        val quizDurationString = propertiesObject.optString("quizDuration")
        // A missing key gives "" and so null; "30" or the number 30 gives 30, while "30.5" gives
        // null.
        val quizDuration = quizDurationString.toIntOrNull()

        val subjectTestSlidesCountString = propertiesObject.optString("subjectTestSlidesCount")
        val subjectTestSlidesCount = subjectTestSlidesCountString.toIntOrNull()

        return SlideShowProperties(
            quizDuration,
            subjectTestSlidesCount
        )
    }

    fun getExtensionMap(): Map<Long, String> {
        return extensionMap
    }
}
