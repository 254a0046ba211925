/*
 * Game settings whose count and layout must equal the companion constants to pass validation.
 */
package de.dortevo.university.consumerkit.slide.game.bingo

data class BingoProperties(
    val itemCount: Int, // 16 or 25
    val layoutType: String, // TEXT or IMAGE
    val shuffle: Boolean,
) {

    companion object {
        const val ITEMS_16 = 16
        const val ITEMS_25 = 25
        const val TEXT = "TEXT"
        const val IMAGE = "IMAGE"
    }
}
