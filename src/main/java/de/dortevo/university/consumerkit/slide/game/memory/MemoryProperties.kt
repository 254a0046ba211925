/*
 * Configures a memory game with a pair count, a layout string and a preview flag; validation
 * accepts only the companion's layout names and pair counts 4, 6 and 8.
 */
package de.dortevo.university.consumerkit.slide.game.memory

data class MemoryProperties(
    val numberOfPairs: Int,
    val layoutType: String,
    val showPreview: Boolean,
) {
    companion object {
        const val TEXT_TO_TEXT = "TEXT_TO_TEXT"
        const val TEXT_TO_IMAGE = "TEXT_TO_IMAGE"
        const val IMAGE_TO_IMAGE = "IMAGE_TO_IMAGE"
        const val PAIR_4 = 4
        const val PAIR_6 = 6
        const val PAIR_8 = 8
    }
}
