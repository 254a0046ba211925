/*
 * Holds a letters slide's fixed indexes and its image layout, which must be WITH_IMAGE or
 * NO_IMAGE.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.letters

data class DragDropLetterProperties(
  val fixedIndexes: List<Int>,
  val imageLayout: String
) {
  companion object {
    const val WITH_IMAGE = "WITH_IMAGE"
    const val NO_IMAGE = "NO_IMAGE"
  }
}
