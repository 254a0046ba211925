package de.dortevo.university.consumerkit

import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

/* Base interface that will be used for every implemented slide view.
 * C is a Content object that will be used to configure the slide
 * A is an answer object of the slide that will be returned in Answer
 */
interface BaseViewHolder<C : BaseContent, A> {

    fun getAnswer(): Answer<A>?

    fun bindSlide()

    fun isContentValidationBroken(): Boolean

    /**
     * The default listener overrides nothing, so slides that ignore lifecycle events need not
     * implement this.
     */
    fun getSlideLifecycleListener(): SlideLifecycleListener = object : SlideLifecycleListener {}

}
