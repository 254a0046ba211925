/*
 * Signals that SlideParseableFactory has no parser for a template.
 */
package de.dortevo.university.consumerkit.parser

class UndefinedSlideParserException(template: String) :
    IllegalStateException("Undefined parser for template $template")
