/*
 * Picks a parser for a slide from the JSON "template" string and caches it. get reads the template
 * and passes it to getSlideParseable. On the first request for a template, getSlideParseable
 * builds the matching parser and stores it in map. Later calls with that template get the same
 * instance back. An unknown template is never cached and throws UndefinedSlideParserException, so
 * every call with it throws again. The companion's string values, not the constant names, are what
 * the JSON must contain.
 */
package de.dortevo.university.consumerkit.parser

import org.json.JSONObject

@Suppress("TooManyFunctions")
class SlideParseableFactory {
    /**
     * Filled lazily, one entry per template seen, and kept for the factory's lifetime. It only
     * ever holds parsers for templates listed in the when below.
     */
    private val map: MutableMap<String, SlideParseable<*>> = HashMap()

    /**
     * getString throws JSONException when "template" is absent. For example,
     * {"template":"MATCH_PAIRS"} yields a DragDropMatchPairsParser.
     */
    fun get(jsonObject: JSONObject): SlideParseable<*> {
        val template: String = jsonObject.getString("template")
        return getSlideParseable(template)
    }

    private fun getSlideParseable(template: String): SlideParseable<*> {
        // This check keeps each template to one parser instance. Without it, every call would
        // allocate a new parser.
        if (!map.containsKey(template)) {
            // Branches compare against the constants' string values. For example, the JSON text
            // "DIALOGUE_OBJECT" selects DialogImageMultipleChoiceParser through DIALOG_OBJECT.
            val parseable: SlideParseable<*>? = when (template) {
                PICK_ANSWER -> PickAnswerParser()
                DRAG_DROP_SEQUENCE -> DragDropSequenceParser()
                DRAG_DROP_SEQUENCE_N_RANKING -> DragDropSequenceRankingParser()
                DRAG_DROP_MISSING_WORDS -> DragDropMissingWordsParser()
                SPELL_TYPE -> SpellTypeParser()
                MULTIPLE_CHOICE_TEXT -> MultipleChoiceTextParser()
                GAME_MEMORY -> MemoryGameParser()
                GAME_FALLING_LEAVES -> FallingObjectsGameParser()
                GAME_WINDOW -> WindowGameParser()
                SENTENCE_BUILDER -> SentenceBuilderParser()
                DIALOG_ONLY -> DialogOnlySlideParser()
                MULTIPLE_CHOICE_IMAGE_SENTENCE -> MultipleChoiceImageSentenceParser()
                DIALOG_MULTIPLE_CHOICE_V2 -> DialogMultipleChoiceParser()
                DIALOG_OBJECT -> DialogImageMultipleChoiceParser()
                DIALOG_OPEN_QUESTION -> DialogAudioMultipleChoiceParser()
                IMAGE_ONLY -> ImageOnlySlideParser()
                IMAGE_SENTENCE -> ImageSentenceSlideParser()
                GROUP_DIALOG -> GroupDialogParser()
                VIDEO_ONLY -> VideoOnlyParser()
                VIDEO_SENTENCE -> VideoSentenceSlideParser()
                DRAG_DROP_TEXT -> DragDropTextParser()
                DRAG_DROP_LETTERS -> DragDropLettersSlideParser()
                DRAG_DROP_SENTENCES -> DragDropWordsSlideParser()
                DRAG_DROP_MATCH_PAIRS -> DragDropMatchPairsParser()
                DRAG_DROP_CROSSWORDS -> DragDropCrosswordsSlideParser()
                DRAG_DROP_TEXT_TO_IMAGE -> DragDropTextToImageSlideParser()
                DRAG_DROP_DIALOG -> DragDropDialogSlideParser()
                DRAG_DROP_SORT_WORDS -> DragDropSortWordsParser()
                MULTIPLE_CHOICE_IMAGES -> MultipleChoiceImagesSlideParser()
                SPEECH_BUBBLE -> SpeechBubbleParser()
                NARRATION -> NarrationParser()
                GAME_BINGO -> BingoGameParser()
                GAME_HIDDEN_OBJECT -> HiddenObjectParser()
                GAME_PASSWORD -> PasswordGameParser()
                COMPLETE_SENTENCE -> CompleteSentenceParser()
                else -> null
            }
            // A null result is not stored, so an unknown template leaves map unchanged and is
            // looked up again on the next call.
            parseable?.let { map[template] = it }
        }
        // The key can only be missing here when the when fell through to else. That turns an
        // unknown template into a named exception rather than a null.
        if (!map.containsKey(template)) {
            throw UndefinedSlideParserException(template)
        }
        // The check just above means the key is present, so the !! does not fail here.
        return map[template]!!
    }

    /**
     * Several names differ from their values; for example, DRAG_DROP_MATCH_PAIRS is "MATCH_PAIRS"
     * and DIALOG_ONLY is "DIALOGUE_ONLY". Changing a value changes which JSON templates match.
     */
    companion object {
        const val PICK_ANSWER: String = "PICK_ANSWER"
        const val DRAG_DROP_SEQUENCE = "DRAG_DROP_SEQUENCE"
        const val DRAG_DROP_SEQUENCE_N_RANKING = "DRAG_DROP_SEQUENCE_N_RANKING"
        const val DRAG_DROP_MISSING_WORDS = "DRAG_DROP_MISSING_WORDS"
        const val DRAG_DROP_SORT_WORDS = "DRAG_DROP_SORT_WORDS"
        const val IMAGE_SENTENCE = "IMAGE_TITLE_SENTENCE"
        const val MULTIPLE_CHOICE_IMAGES = "MULTIPLE_CHOICE_IMAGES"
        const val SPELL_TYPE = "SPELL_TYPE"
        const val MULTIPLE_CHOICE_TEXT = "MULTIPLE_CHOICE_TEXT"
        const val MULTIPLE_CHOICE_IMAGE_SENTENCE = "MULTIPLE_CHOICE_IMAGE_SENTENCE"
        const val GAME_MEMORY = "GAME_MEMORY"
        const val GAME_FALLING_LEAVES = "GAME_FALLING_LEAVES"
        const val GAME_WINDOW = "GAME_WINDOW"
        const val GAME_BINGO = "GAME_BINGO"
        const val GAME_HIDDEN_OBJECT = "GAME_HIDDEN_OBJECT"
        const val GAME_PASSWORD = "GAME_PASSWORD"
        const val SENTENCE_BUILDER = "SENTENCE_BUILDER"
        const val VIDEO_SENTENCE = "VIDEO_TITLE_SENTENCE"
        const val DIALOG_ONLY = "DIALOGUE_ONLY"
        const val GROUP_DIALOG = "DIALOGUE_GROUP"
        const val DIALOG_MULTIPLE_CHOICE_V2 = "DIALOGUE_MULTIPLE_CHOICE_V2"
        const val DIALOG_OBJECT = "DIALOGUE_OBJECT"
        const val DIALOG_OPEN_QUESTION = "DIALOGUE_OPEN_QUESTION"
        const val IMAGE_ONLY = "IMAGE_ONLY"
        const val NARRATION = "NARRATION"
        const val VIDEO_ONLY = "VIDEO_ONLY"
        const val DRAG_DROP_TEXT = "DRAG_DROP_TEXT"
        const val DRAG_DROP_SENTENCES = "DRAG_DROP_SENTENCES_V2"
        const val DRAG_DROP_LETTERS = "DRAG_DROP_LETTERS"
        const val DRAG_DROP_TEXT_TO_IMAGE = "DRAG_DROP_TEXT_TO_IMAGE"
        const val DRAG_DROP_MATCH_PAIRS = "MATCH_PAIRS"
        const val DRAG_DROP_CROSSWORDS = "DRAG_DROP_CROSSWORDS"
        const val DRAG_DROP_DIALOG = "DRAG_DROP_DIALOGUE"
        const val SPEECH_BUBBLE = "SPEECH_BUBBLE"
        const val COMPLETE_SENTENCE = "COMPLETE_SENTENCE"
    }
}
