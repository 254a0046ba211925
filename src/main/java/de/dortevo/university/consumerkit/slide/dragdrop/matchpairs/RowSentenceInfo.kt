/*
 * Pairs a drop row and a source row with one sentence's answer and alternative text.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.matchpairs

import android.widget.LinearLayout

internal data class RowSentenceInfo(
  val dropLayout: LinearLayout,
  val sourceLayout: LinearLayout,
  val answerSentenceText: String,
  val alternativeText: String,
)
