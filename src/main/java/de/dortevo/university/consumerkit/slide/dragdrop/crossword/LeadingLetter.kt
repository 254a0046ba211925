package de.dortevo.university.consumerkit.slide.dragdrop.crossword

/**
 * @param word the word for leading letter
 * @param xPosition position of x
 * @param yPosition position of y
 * @param direction word shows in which direction (row/column)
 * */
data class LeadingLetter(
    val word: String,
    val xPosition: Int,
    val yPosition: Int,
    var direction: String = ""
) {
    /**
     * Values for direction, which otherwise stays empty: a rightward arrow marks a row word, a
     * downward arrow a column word.
     */
    companion object {
        const val HORIZONTAL_DIRECTION = "\u2192"
        const val VERTICAL_DIRECTION = "\u2193"
    }
}
