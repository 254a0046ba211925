package de.dortevo.university.consumerkit.slide.common

import de.dortevo.university.consumerkit.consumer.Language
import java.util.Locale

/**
 * On-screen keyboard for a slideshow language: the lower-case letters of its alphabet laid out in
 * rows, and, for letters that carry accents in that language, the variants a long press offers.
 * A language name that is not listed gets the English keyboard.
 *
 * @param language lower-case English name of the language, as in Language.name
 */
class Keyboard(language: String) {

    /**
     * Rows of letters, top to bottom.
     */
    val letters: List<List<Char>> =
        (LETTERS[language] ?: LETTERS.getValue(ENGLISH)).map { row -> row.toList() }

    /**
     * Accented variants by base letter; a letter without variants has no entry.
     */
    val specialLetters: Map<Char, Array<Char>> =
        (SPECIAL_LETTERS[language] ?: emptyMap()).mapValues { (_, variants) -> variants.toList().toTypedArray() }

    /**
     * Length of the longest row; shorter rows are centred against it.
     */
    val maxLettersHorizontal: Int = letters.maxOf { it.size }

    companion object {
        const val ENGLISH = "english"
        const val FRENCH = "french"
        const val GERMAN = "german"
        const val GREEK = "greek"
        const val SPANISH = "spanish"
        const val RUSSIAN = "russian"
        const val ITALIAN = "italian"
        const val PORTUGUESE = "portuguese"

        private val LATIN_ROWS = listOf("abcdefghij", "klmnopqrs", "tuvwxyz")

        private val LETTERS: Map<String, List<String>> = mapOf(
            ENGLISH to LATIN_ROWS,
            FRENCH to LATIN_ROWS,
            GERMAN to listOf("abcdefghij", "klmnopqrs", "tuvwxyz", "äöüß"),
            GREEK to listOf("αβγδεζηθ", "ικλμνξοπ", "ρστυφχψω"),
            SPANISH to listOf("abcdefghij", "klmnñopqrs", "tuvwxyz"),
            RUSSIAN to listOf("абвгдеёжзий", "клмнопрстуф", "хцчшщъыьэюя"),
            ITALIAN to LATIN_ROWS,
            PORTUGUESE to LATIN_ROWS
        )

        private val SPECIAL_LETTERS: Map<String, Map<Char, String>> = mapOf(
            FRENCH to mapOf(
                'a' to "àâæ",
                'c' to "ç",
                'e' to "éèêë",
                'i' to "îï",
                'o' to "ôœ",
                'u' to "ùûü",
                'y' to "ÿ"
            ),
            GREEK to mapOf(
                'α' to "ά",
                'ε' to "έ",
                'η' to "ή",
                'ι' to "ίϊΐ",
                'ο' to "ό",
                'σ' to "ς",
                'υ' to "ύϋΰ",
                'ω' to "ώ"
            ),
            SPANISH to mapOf(
                'a' to "á",
                'e' to "é",
                'i' to "í",
                'o' to "ó",
                'u' to "úü"
            ),
            ITALIAN to mapOf(
                'a' to "à",
                'e' to "èé",
                'i' to "ì",
                'o' to "òó",
                'u' to "ù"
            ),
            PORTUGUESE to mapOf(
                'a' to "áàâã",
                'c' to "ç",
                'e' to "éê",
                'i' to "í",
                'o' to "óôõ",
                'u' to "ú"
            )
        )

        private val LANGUAGE_CODES: Map<String, String> = mapOf(
            ENGLISH to "en",
            FRENCH to "fr",
            GERMAN to "de",
            GREEK to "el",
            SPANISH to "es",
            RUSSIAN to "ru",
            ITALIAN to "it",
            PORTUGUESE to "pt"
        )

        /**
         * The locale whose case rules and formats fit the language; English for a name that is
         * not listed.
         */
        fun getLocaleForLanguage(language: Language): Locale =
            Locale(LANGUAGE_CODES[language.name] ?: LANGUAGE_CODES.getValue(ENGLISH))
    }
}
