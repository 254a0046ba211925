/*
 * Derives what a crossword slide needs from a Crossword: the grid size, a shuffled pool of letters
 * to drag, per-cell callbacks for drawing, and the check of a filled-in answer. The constructor
 * scans elements once and then writes a direction into every LeadingLetter.
 * iterateCrosswordLetters and getCrosswordAnswerResult both read those directions, so constructing
 * this class mutates the crossword's leading letters. Cells are addressed with x as column and y
 * as row, and grids are indexed [y][x].
 */
package de.dortevo.university.consumerkit.slide.dragdrop.crossword

import de.dortevo.university.consumerkit.slide.common.Coordinate

class CrosswordCalculations(crossword: Crossword) {

    /**
     * Letters of the non-blank, non-fixed cells; after init their order is random rather than the
     * grid's reading order.
     */
    val draggableCharacters = mutableListOf<String>()
    val leadingLetters = crossword.leadingLetters

    private val elements = crossword.elements
    /**
     * Fixed cells keyed as "x,y" strings for constant-time lookup; only the first two entries of
     * each pair are read.
     */
    private val fixedCharactersMap =
        crossword.fixedCharacters.map { "${it[0]},${it[1]}" }.toHashSet()

    /**
     * One past the largest x (and, below, y) of any non-blank cell; an empty grid still yields 1.
     */
    val gridColumnCount: Int
    val gridRowCount: Int

    init {
        var maxX = 0
        var maxY = 0
        elements.forEachIndexed { y, row ->
            row.forEachIndexed { x, char ->
                if (!char.isNullOrBlank()) {
                    if (x > maxX) {
                        maxX = x
                    }
                    if (y > maxY) {
                        maxY = y
                    }
                    if (!isLetterFixedCharacter(x, y)) {
                        draggableCharacters.add(char)
                    }
                }
            }
        }
        draggableCharacters.shuffle()
        // For example, a last letter at x=4, y=2 gives 5 columns and 3 rows.
        gridColumnCount = maxX + 1
        gridRowCount = maxY + 1
        // Runs last so every direction is set before any later call reads it.
        calculateLeadingLetterDirection(leadingLetters)
    }

    /**
     * Visits non-blank cells row by row, left to right. Fixed cells get their letter and other
     * cells only their position; the description is empty unless a word starts at that cell.
     */
    fun iterateCrosswordLetters(
        onFixedLetter: (letter: String, x: Int, y: Int, description: String) -> Unit,
        onEmptyLetter: (x: Int, y: Int, description: String) -> Unit
    ) {
        elements.forEachIndexed { y, row ->
            row.forEachIndexed { x, char ->
                if (!char.isNullOrBlank()) {
                    val description =
                        if (isLeadingLetter(x, y)) leadingLetterDescription(x, y) else ""
                    if (isLetterFixedCharacter(x, y)) {
                        onFixedLetter(char, x, y, description)
                    } else {
                        onEmptyLetter(x, y, description)
                    }
                }
            }
        }
    }

    fun isLetterFixedCharacter(x: Int, y: Int): Boolean {
        return fixedCharactersMap.contains("$x,$y")
    }

    /**
     * Expects the answer indexed [y][x] and covering every cell of every word. A cell shared by
     * two words is checked, and may be listed, once per word; a word counts only when every cell
     * matches.
     */
    fun getCrosswordAnswerResult(crosswordAnswer: ArrayList<ArrayList<String?>>): CrosswordAnswerResult {
        val correctLettersList = mutableListOf<Coordinate>()
        val correctWords = mutableListOf<LeadingLetter>()
        val currentWordCoordinates = mutableListOf<Coordinate>()
        leadingLetters.forEach { leadingLetter ->
            var word = ""
            var letterCounter = 0
            leadingLetter.word.forEach { char ->
                val coordinate = crosswordLetterCoordinate(leadingLetter, letterCounter)
                val nextCharInAnswer = crosswordAnswer[coordinate.y][coordinate.x]
                // A null cell appends the text "null", so the word cannot match.
                word += nextCharInAnswer
                if (nextCharInAnswer == char.toString()) {
                    currentWordCoordinates.add(coordinate)
                }
                letterCounter++
            }
            if (word == leadingLetter.word) {
                correctWords.add(leadingLetter)
            }
            // Collected per word and then cleared, so the next word starts empty.
            correctLettersList.addAll(currentWordCoordinates)
            currentWordCoordinates.clear()
        }
        return CrosswordAnswerResult(
            correctLettersList = correctLettersList,
            correctWords = correctWords
        )
    }

    private fun calculateLeadingLetterDirection(leadingLetters: List<LeadingLetter>) {
        leadingLetters.forEach {
            it.direction = leadingLetterWordDirection(it)
        }
    }

    // HORIZONTAL_DIRECTION marks a horizontal word, anything else a vertical one
    private fun crosswordLetterCoordinate(
        letter: LeadingLetter,
        letterIndex: Int
    ): Coordinate {
        // For example, a horizontal word starting at (2,3) puts letter index 4 at (6,3); a
        // vertical one puts it at (2,7).
        return if (letter.direction == LeadingLetter.HORIZONTAL_DIRECTION) {
            Coordinate(
                letter.xPosition.plus(letterIndex),
                letter.yPosition
            )
        } else {
            Coordinate(
                letter.xPosition,
                letter.yPosition.plus(letterIndex)
            )
        }
    }

    private fun isLeadingLetter(x: Int, y: Int): Boolean {
        leadingLetters.forEach { letter ->
            if (letter.xPosition == x && letter.yPosition == y) {
                return true
            }
        }
        return false
    }

    private fun leadingLetterDescription(x: Int, y: Int): String {
        var description = ""
        leadingLetters.forEachIndexed { index, letter ->
            val number = index.plus(1)
            if (letter.xPosition == x && letter.yPosition == y) {
                if (description.isNotBlank()) {
                    description += "\n"
                }
                description += "$number${letter.direction}"
            }
        }
        return description
    }

    private fun leadingLetterWordDirection(leadingLetter: LeadingLetter): String {
        // Reads the row rightward from the start, clipped at the row end and skipping nulls. "CAT"
        // at x=1 in row [null, C, A, T] yields "CAT", so it is horizontal; any mismatch counts as
        // vertical.
        val crosswordWordLeft = elements[leadingLetter.yPosition].slice(
            leadingLetter.xPosition until minOf(
                leadingLetter.xPosition + leadingLetter.word.length,
                elements[leadingLetter.yPosition].size
            )
        ).filterNotNull()
            .joinToString("")
        return if (crosswordWordLeft == leadingLetter.word) LeadingLetter.HORIZONTAL_DIRECTION else LeadingLetter.VERTICAL_DIRECTION
    }
}
