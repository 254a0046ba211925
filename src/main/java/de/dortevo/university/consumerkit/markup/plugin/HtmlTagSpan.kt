/*
 * Handles span tags with only the inherited style-attribute spans.
 */
package de.dortevo.university.consumerkit.markup.plugin

internal class HtmlTagSpan: HtmlTagStyled() {

    override fun supportedTags(): MutableCollection<String> {
        return mutableListOf("span")
    }

}
