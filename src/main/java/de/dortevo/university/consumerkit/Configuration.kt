package de.dortevo.university.consumerkit

import de.dortevo.university.consumerkit.consumer.Language
import de.dortevo.university.consumerkit.slide.common.Keyboard
import de.dortevo.university.consumerkit.slide.game.bingo.BingoGameViewHolder
import de.dortevo.university.consumerkit.slide.game.fallingobjects.FallingObjectsViewHolder
import de.dortevo.university.consumerkit.slide.game.memory.MemoryGameViewHolder
import de.dortevo.university.consumerkit.slide.game.password.PasswordGameViewHolder
import de.dortevo.university.consumerkit.slide.game.windows.WindowsGameViewHolder
import java.util.Locale

/**
 * This is the global configuration of the consumer kit. The configuration can be changed any time.
 */

object Configuration {

    //Configuration for slides
    const val slideNrOfRetries = 1 //Number of retries that are allowed for each slide

    //Configuration for score and grades
    const val maxScore = 1.0
    const val noScore = 0.0
    const val maxWeight = 1.0
    /**
     * This is a process-wide singleton, so changing language affects every later reader of
     * language and locale.
     */
    var language : Language = Language("english")
        set(lang) {
            // Recomputes locale whenever language is assigned, so the two stay in step; assigning
            // locale directly afterwards can make them disagree.
            locale = Keyboard.getLocaleForLanguage(lang)
            field = lang
        }
    /**
     * Declared after language, so Kotlin has already initialized language here; the setter above
     * does not run for that initial value.
     */
    var locale: Locale = Keyboard.getLocaleForLanguage(language)

    //Configuration for answers
    const val answerSeparator = "|" //Separator string used to join and separate multiple answers

    //Configuration for slide content
    const val threeDots = "..."
    const val defaultQuizTime = 60
    const val defaultFallingObjectTime = 10

    //Configuration for audio slides
    const val oldAudioDelayMillis = 1000L
    const val chatAudioDelay = 400L            //delay between Chat Audio Audio files in a group
    const val audioGroupStartDelay = 800L      //delay to the first Chat Audio Audio file in a group
    const val feedbackAudioDelay = 1000L       //Delay between feedback and question
    const val noAudioDelay = 1500L             //Delay when there is no audio

    val noRepeatAudioSlides: Set<Class<out Any>> =
            setOf(
                    BingoGameViewHolder::class.java,
                    FallingObjectsViewHolder::class.java,
                    MemoryGameViewHolder::class.java,
                    PasswordGameViewHolder::class.java,
                    WindowsGameViewHolder::class.java
            )

}
