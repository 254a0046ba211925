package de.dortevo.university.consumerkit.consumer

/**
 * The language of a slideshow, by its lower-case English name ("english", "german", ...). The
 * name selects the keyboard letters and the locale (see Keyboard); any string is accepted here.
 */
data class Language(val name: String)
