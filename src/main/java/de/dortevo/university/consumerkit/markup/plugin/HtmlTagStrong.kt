package de.dortevo.university.consumerkit.markup.plugin

import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer

/**
 * Bold text for strong and b tags, which may also carry a style attribute (color, background,
 * font-size) like span.
 */
internal class HtmlTagStrong: HtmlTagStyled() {

    override fun supportedTags(): MutableCollection<String> {
        return mutableListOf("strong", "b")
    }

    override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
        // The base handler adds the style spans; the bold span is the same one markdown's **text**
        // gets.
        super.handle(visitor, renderer, tag)
        visitor.builder().setSpan(StrongEmphasisSpan(), tag.start(), tag.end())
    }

}
