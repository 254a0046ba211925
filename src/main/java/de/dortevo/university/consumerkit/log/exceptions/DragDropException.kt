/*
 * Error type that ConsumerLog.e creates for the DRAG_DROP tag.
 */
package de.dortevo.university.consumerkit.log.exceptions

class DragDropException(reason: String) : IllegalStateException(reason)
