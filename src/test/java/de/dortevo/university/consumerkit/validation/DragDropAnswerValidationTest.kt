/*
 * Each validator takes the right answer first and the given answer second. Each failing case
 * changes one thing from a match: order, case, length, a duplicate item, one grid cell or the row
 * count.
 */
package de.dortevo.university.consumerkit.validation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The answer rules of the drag-and-drop slides: word and item lists and crossword grids. */
class DragDropAnswerValidationTest {

    @Test
    fun stringListsMatchOnlyWholeInOrderAndCase() {
        // Equal lists pass; swapping the two words, lower-casing "I" or dropping "play" each fail.
        assertTrue(StringListValidation(listOf("I", "play"), listOf("I", "play")).isAnswerValid())
        assertFalse(StringListValidation(listOf("I", "play"), listOf("play", "I")).isAnswerValid())
        assertFalse(StringListValidation(listOf("I", "play"), listOf("i", "play")).isAnswerValid())
        assertFalse(StringListValidation(listOf("I", "play"), listOf("I")).isAnswerValid())
    }

    @Test
    fun itemListsMatchInAnyOrderButNeedEachRightItem() {
        assertTrue(ContainsItemsValidation(listOf("a", "b"), listOf("b", "a")).isAnswerValid())
        // "a" given twice fails against a and b, so every right item must be present, not only
        // some of them.
        assertFalse(ContainsItemsValidation(listOf("a", "b"), listOf("a", "a")).isAnswerValid())
    }

    @Test
    fun crosswordsMatchRowByRowAndScoreOneOrZero() {
        // null stands for an empty cell in a grid of two rows of three.
        val right = listOf(listOf("c", "a", null), listOf("a", null, "e"))

        val same = CrosswordAnswerValidation(right, listOf(listOf("c", "a", null), listOf("a", null, "e")))
        assertTrue(same.isAnswerValid())
        assertEquals(1.0, same.answerScore(), 0.0)

        // Moving "e" one cell to the left fails and scores 0.0 rather than a partial share. A
        // missing row or an extra row also fails.
        val oneCellOff = CrosswordAnswerValidation(right, listOf(listOf("c", "a", null), listOf("a", "e", null)))
        assertFalse(oneCellOff.isAnswerValid())
        assertEquals(0.0, oneCellOff.answerScore(), 0.0)

        assertFalse(CrosswordAnswerValidation(right, right.take(1)).isAnswerValid())
        assertFalse(CrosswordAnswerValidation(right, right + listOf(listOf(null, null, null))).isAnswerValid())
    }
}
