package de.dortevo.university.consumerkit

import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.consumer.Progression
import de.dortevo.university.consumerkit.consumer.ScoreType
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight
import de.dortevo.university.consumerkit.slide.quiz.SlideShowProperties

/**
 * Data given to the consumerkit
 * to display the quiz, slideshow or exam.
 */
data class InputData(
        val slideshowId: Long,
        val contentUnitId: Long,
        val progression: Progression,
        val language: Language,
        val scoreType: ScoreType,
        val slideList: List<BaseContent>,
        val slideshowScoreWeights: List<SlideScoreWeight>,
        val slideShowProperties: SlideShowProperties? = null
)
