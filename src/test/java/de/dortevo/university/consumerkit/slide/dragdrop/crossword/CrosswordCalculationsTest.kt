/*
 * Checks CrosswordCalculations on a small crossword whose 4x4 element grid has an empty last row
 * and column. It covers the grid size derived, which letters go to the drag source, each word's
 * direction arrow, the order in which cells are visited with their word numbers, and how an answer
 * grid is scored word by word.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import de.dortevo.university.consumerkit.slide.common.Coordinate
import org.junit.Assert.assertEquals
import org.junit.Test

class CrosswordCalculationsTest {

    // c a t       cat across, car and tea down; "c" and the last "a" fixed; " " is a gap too
    // a   e
    // r   a
    private fun crossword() = Crossword(
        elements = listOf(
            listOf("c", "a", "t", null),
            listOf("a", " ", "e", null),
            listOf("r", null, "a", null),
            listOf(null, null, null, null)
        ),
        fixedCharacters = listOf(listOf(0, 0), listOf(2, 2)),
        leadingLetters = listOf(LeadingLetter("cat", 0, 0), LeadingLetter("car", 0, 0), LeadingLetter("tea", 2, 0))
    )

    @Test
    fun gridSizeLettersToDragAndWordDirectionsComeFromTheFilledCells() {
        val calculations = CrosswordCalculations(crossword())

        // The all-null last row and column don't count, so the 4x4 elements give a 3x3 grid.
        assertEquals(3, calculations.gridColumnCount)
        assertEquals(3, calculations.gridRowCount)
        // These are the letters of the cells that are not fixed, leaving out the blank " " cell:
        // a, t, a, e, r.
        assertEquals(listOf("a", "a", "e", "r", "t"), calculations.draggableCharacters.sorted())
        assertEquals(listOf("→", "↓", "↓"), calculations.leadingLetters.map { it.direction })
    }

    @Test
    fun cellsComeFixedOrOpenWithTheNumbersOfTheWordsStartingThere() {
        val cells = mutableListOf<String>()
        CrosswordCalculations(crossword()).iterateCrosswordLetters(
            onFixedLetter = { letter, x, y, description -> cells += "$letter@$x,$y:$description" },
            onEmptyLetter = { x, y, description -> cells += "_@$x,$y:$description" }
        )

        // Cells come row by row, with x as the column, and the blank and null cells are skipped.
        // cat (1→) and car (2↓) both start at 0,0, so their labels are joined with a newline.
        assertEquals(
            listOf("c@0,0:1→\n2↓", "_@1,0:", "_@2,0:3↓", "_@0,1:", "_@2,1:", "_@0,2:", "a@2,2:"),
            cells
        )
    }

    @Test
    fun answerResultHoldsTheWholeWordsAndTheRightLettersOfEveryWord() {
        val answer = arrayListOf<ArrayList<String?>>(
            arrayListOf("c", "a", "t", null),
            arrayListOf("a", null, "x", null),
            arrayListOf("r", null, "a", null),
            arrayListOf(null, null, null, null)
        )

        val result = CrosswordCalculations(crossword()).getCrosswordAnswerResult(answer)

        // tea is not whole because x stands where e belongs.
        assertEquals(listOf("cat", "car"), result.correctWords.map { it.word })
        // tea's "e" is wrong, its "t" and "a" still count; the shared "c" counts for both words
        assertEquals(
            listOf(0 to 0, 1 to 0, 2 to 0, 0 to 0, 0 to 1, 0 to 2, 2 to 0, 2 to 2).map { Coordinate(it.first, it.second) },
            result.correctLettersList
        )
    }
}
