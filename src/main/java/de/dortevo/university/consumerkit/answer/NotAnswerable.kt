/*
 * Stateless marker type used as the payload of Answer.empty.
 */
package de.dortevo.university.consumerkit.answer

class NotAnswerable
