/*
 * Checks a crossword grid row by row, with null cells compared like any other value.
 */
package de.dortevo.university.consumerkit.validation

class CrosswordAnswerValidation(
    private val rightAnswer: List<List<String?>>,
    private val givenAnswer: List<List<String?>>
) : AnswerValidation {

    /**
     * The row counts are compared first, so compareEachList never indexes past the end of
     * givenAnswer. Rows compare by list equality, so [a, null] fails against [a, b].
     */
    override fun isAnswerValid() =
        rightAnswer.size == givenAnswer.size && compareEachList(
            rightAnswer,
            givenAnswer
        )

    private fun compareEachList(
        rightAnswer: List<List<String?>>,
        givenAnswer: List<List<String?>>
    ): Boolean {
        var result = true
        rightAnswer.forEachIndexed { index, items ->
            if (givenAnswer[index] != items) result = false
        }
        return result
    }
}
