/*
 * Passes slide lifecycle events to each registered listener in the order they were added, and is
 * itself a SlideLifecycleListener, so it can be nested. onDestroy() only notifies the listeners,
 * while reset() destroys them and then empties the list.
 */
package de.dortevo.university.consumerkit.util.slidelifecycle

class SlideLifecycleHandler : SlideLifecycleListener {

    private val slideLifecycleListener: MutableList<SlideLifecycleListener> by lazy {
        mutableListOf()
    }

    override fun onSlideResume() {
        slideLifecycleListener.forEach { it.onSlideResume() }
    }

    override fun onSlidePause() {
        slideLifecycleListener.forEach { it.onSlidePause() }
    }

    override fun onDestroy() {
        slideLifecycleListener.forEach { it.onDestroy() }
    }

    fun addListener(listener: SlideLifecycleListener) {
        slideLifecycleListener.add(listener)
    }

    // resource clean up
    fun reset() {
        slideLifecycleListener.forEach { it.onDestroy() }
        slideLifecycleListener.clear()
    }
}
