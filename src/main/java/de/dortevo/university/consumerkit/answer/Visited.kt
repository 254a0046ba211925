/*
 * Stateless marker type used as the payload of Answer.visited.
 */
package de.dortevo.university.consumerkit.answer

class Visited
