/*
 * Holds one slide's answer record: the slide id, a typed answer payload, a timestamp, correctness
 * and an optional score. The companion builds the common cases: visited and success carry
 * Configuration.maxScore, fail carries Configuration.noScore, and empty keeps the defaults.
 */
package de.dortevo.university.consumerkit.answer

import de.dortevo.university.consumerkit.Configuration
import java.util.Date

data class Answer<T>(
    val slideId: Long,
    val answer: T,
    val answeredAt: Date = Date(),
    val isCorrect: Boolean = false,
    val score: Double? = null
) {
    companion object {
        fun empty(slideId: Long): Answer<NotAnswerable> {
            return Answer(slideId = slideId, answer = NotAnswerable())
        }

        fun visited(slideId: Long): Answer<Visited> {
            return Answer(
                slideId = slideId,
                answer = Visited(),
                isCorrect = true,
                score = Configuration.maxScore
            )
        }

        fun success(slideId: Long): Answer<Any> {
            return Answer(slideId = slideId, answer = Any(), isCorrect = true, score = Configuration.maxScore)
        }

        fun fail(slideId: Long): Answer<Any> {
            return Answer(slideId = slideId, answer = Any(), isCorrect = false, score = Configuration.noScore)
        }
    }
}
