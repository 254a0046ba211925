/*
 * Helpers for showing text in TextViews: markdown rendering with a plain-text fallback, spacing
 * after ellipses, and a minimum height sized to the laid-out lines.
 */
package de.dortevo.university.consumerkit.util

import android.content.Context
import android.widget.TextView

import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.markup.Markup

object Text {

    fun setText(text: String, textView: TextView, context: Context? = null) {
        val internalContext = context ?: textView.context

        // Any failure while building or rendering the markdown falls back to the raw, unnormalized
        // text.
        runCatching {
            Markup.getMarkwonInstance(internalContext).setMarkdown(
                textView,
                Markup.normalizeText(text)
            )
        }.onFailure {
            textView.text = text
        }
    }

    /**
     * Inserts a space between an ellipsis and the punctuation after it, so "Wait...?" becomes
     * "Wait... ?".
     */
    fun threeDotsWithSpaceBeforeDot(source: String) = source
        .replace("....", "... .")
        .replace("...,", "... ,")
        .replace("...?", "... ?")
        .replace("...!", "... !")
        .replace("...:", "... :")
        .replace("...;", "... ;")

    fun fixTextHeight(textView: TextView, context: Context? = null) {
        val internalContext = context ?: textView.context
        val adaptiveSpacing = internalContext.resources.getDimensionPixelSize(R.dimen.consumer_kit_adaptive_spacing)
        // Posted because lineCount is known only after layout. For example, lineHeight 40, extra
        // 4, 3 lines and spacing 8 give a minHeight of 140.
        textView.post {
            textView.minHeight =
                ((textView.lineHeight + textView.lineSpacingExtra) * textView.lineCount).toInt() + adaptiveSpacing
        }
    }
}
