/*
 * Converts a tag's inline style attribute into Android text spans over the tag's range. Subclasses
 * supply the tag names. handle adds a foreground, background or absolute size span for each
 * property that yields a usable value.
 */
package de.dortevo.university.consumerkit.markup.plugin

import android.graphics.Color
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import de.dortevo.university.consumerkit.markup.Markup
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.TagHandler

abstract class HtmlTagStyled: TagHandler() {

    override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
        // Let's find the supported attributes - style at first
        val style = Markup.style(tag.attributes()["style"])
        // get color
        val color = Markup.color(style, "color", Color.TRANSPARENT)
        // Transparent also means "not set", so a color given as fully transparent adds no span.
        if(color != Color.TRANSPARENT) {
            visitor.builder().setSpan(ForegroundColorSpan(color), tag.start(), tag.end())
        }
        var bgColor = Markup.color(style, "background", Color.TRANSPARENT)
        if(bgColor != Color.TRANSPARENT) {
            visitor.builder().setSpan(BackgroundColorSpan(bgColor), tag.start(), tag.end())
        }
        // Both background keys are checked, so when both are set two background spans cover the
        // same range.
        bgColor = Markup.color(style, "background-color", Color.TRANSPARENT)
        if(bgColor != Color.TRANSPARENT) {
            visitor.builder().setSpan(BackgroundColorSpan(bgColor), tag.start(), tag.end())
        }
        val fontSize = Markup.dimen(style, "font-size")
        // Zero means no size was found; true makes the value density-independent pixels.
        if(fontSize != 0) {
            visitor.builder().setSpan(AbsoluteSizeSpan(fontSize, true), tag.start(), tag.end())
        }
    }


}
