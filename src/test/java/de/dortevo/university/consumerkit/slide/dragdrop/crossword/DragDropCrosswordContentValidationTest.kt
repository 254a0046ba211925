/*
 * Checks which crossword shapes DragDropCrosswordContentValidation reports as broken, changing one
 * part of an otherwise valid three-row crossword at a time.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import de.dortevo.university.consumerkit.slide.common.SlideProperties
import org.junit.Assert.assertEquals
import org.junit.Test

class DragDropCrosswordContentValidationTest {

    private val words = listOf(LeadingLetter("cat", 0, 0), LeadingLetter("car", 0, 0), LeadingLetter("tea", 2, 0))
    private val grid = listOf(listOf("c", "a", "t"), listOf("a", null, "e"), listOf("r", null, "a"))

    /**
     * Builds a crossword slide from the defaults with one part replaced, and gives whether
     * validation finds it broken.
     */
    private fun broken(
        elements: List<List<String?>> = grid,
        fixed: List<List<Int>> = listOf(listOf(0, 0), listOf(2, 2)),
        leadingLetters: List<LeadingLetter> = words
    ) = DragDropCrosswordContentValidation(
        DragDropCrosswordContent(1, true, 0, emptyList(), emptyList(), Crossword(elements, fixed, leadingLetters),
            SlideProperties("WITH_IMAGE"), null, null)
    ).isValidationBroken()

    @Test
    fun takesNineRowsAtMostFixedLettersOnFilledCellsAndThreeWordsOfNineLettersAtMost() {
        assertEquals(false, broken())
        // An empty grid is broken, and so is a grid of ten rows.
        assertEquals(true, broken(elements = emptyList()))
        assertEquals(true, broken(elements = List(10) { grid[0] }))
        // [x, y] = [1, 2] is an empty cell
        assertEquals(true, broken(fixed = listOf(listOf(1, 2))))
        // A fixed position must have two numbers.
        assertEquals(true, broken(fixed = listOf(listOf(0))))
        // Two words are too few, and a ten-letter word is too long.
        assertEquals(true, broken(leadingLetters = words.take(2)))
        assertEquals(true, broken(leadingLetters = words.take(2) + LeadingLetter("abcdefghij", 0, 0)))
    }

    @Test
    fun fixedLettersOutsideTheGridAreBroken() {
        // x = 3 lies past the three columns, and y = -1 lies above the first row.
        assertEquals(true, broken(fixed = listOf(listOf(3, 0))))
        assertEquals(true, broken(fixed = listOf(listOf(0, -1))))
    }
}
