/*
 * Pairs a group name with its ordered list of words.
 */
package de.dortevo.university.consumerkit.slide.dragdrop.sortwords

data class WordsGroup(val name: String, val words: List<String>)
