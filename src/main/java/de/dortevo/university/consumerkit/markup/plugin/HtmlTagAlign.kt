/*
 * Attaches a paragraph alignment span to an align tag's text after the shared style handling. The
 * bare attribute picks center or opposite alignment. Center wins when both are present, and any
 * other tag gets normal alignment.
 */
package de.dortevo.university.consumerkit.markup.plugin

import android.text.Layout
import android.text.style.AlignmentSpan
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer

internal class HtmlTagAlign: HtmlTagStyled() {

    override fun supportedTags(): MutableCollection<String> {
        return mutableListOf("align")
    }

    override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
        // Adds color, background and font-size spans from the style attribute first.
        super.handle(visitor, renderer, tag)
        // alignment is given as a bare attribute: "center", "end", otherwise normal
        val alignment = if(tag.attributes().containsKey("center"))
            Layout.Alignment.ALIGN_CENTER
        else if(tag.attributes().containsKey("end"))
            Layout.Alignment.ALIGN_OPPOSITE
        else
            Layout.Alignment.ALIGN_NORMAL
        visitor.builder().setSpan(AlignmentSpan.Standard(alignment), tag.start(), tag.end() )
    }

}
