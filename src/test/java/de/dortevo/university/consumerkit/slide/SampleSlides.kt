package de.dortevo.university.consumerkit.slide

import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.InputData
import de.dortevo.university.consumerkit.consumer.Progression
import de.dortevo.university.consumerkit.slide.common.SlideScoreWeight

/** The sample slideshow of the assets, 07_2021_data.json (a QUIZ of 120 seconds), parsed. */
fun sampleSlideshow(host: ConsumerViewHost): InputData =
    ConsumerViewHost.parse(host.activity.assets.open("sampledata/07_2021_data.json").bufferedReader().readText())

/** This slideshow holding only [slides] (copies get a weight of 1), run with [progression]. */
fun InputData.only(vararg slides: BaseContent, progression: String = this.progression.type) = copy(
    progression = Progression(progression),
    slideList = slides.toList(),
    slideshowScoreWeights = slides.map { slide ->
        slideshowScoreWeights.find { it.slideId == slide.slideId } ?: SlideScoreWeight(slide.slideId, 1.0, 1.0)
    }
)
