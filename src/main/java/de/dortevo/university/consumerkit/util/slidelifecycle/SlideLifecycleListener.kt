package de.dortevo.university.consumerkit.util.slidelifecycle

/**
 * Every method has an empty default, so implementers override only the events they need.
 */
interface SlideLifecycleListener {

    /**
     * launch if focus on another slide
     */
    fun onSlideResume() {}

    /**
     * launch if another slide lost focus and slide view pause
     */
    fun onSlidePause() {}

    /**
     * launch once if slide destroyed, clean up here all tasks from slide
     * like video, audio cancel timers etc.
     */
    fun onDestroy() {}
}
