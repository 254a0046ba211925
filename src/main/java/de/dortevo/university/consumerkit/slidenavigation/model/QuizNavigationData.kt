/*
 * Quiz navigation state that carries only the selected index, with no extra flags.
 */
package de.dortevo.university.consumerkit.slidenavigation.model

class QuizNavigationData(
    override val selectedIndex: Int
) : NavigationData
