/*
 * Shows a fallback screen, with an optional custom message, when no regular slide is shown, and
 * moves on by itself. The advance is posted to a lazily created Handler once setNextListener is
 * called. The lifecycle listener's onDestroy clears that Handler's queue, so a pending advance
 * cannot fire after destruction.
 */
package de.dortevo.university.consumerkit.slide.noslide

import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.dortevo.university.consumerkit.BaseContent
import de.dortevo.university.consumerkit.BaseViewHolder
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.answer.Answer
import de.dortevo.university.consumerkit.answer.NotAnswerable
import de.dortevo.university.consumerkit.consumer.OnNextListener
import de.dortevo.university.consumerkit.log.ConsumerLog
import de.dortevo.university.consumerkit.slide.NextSlide
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener

class NoSlideViewHolder(parentLayout: ConstraintLayout, message: String?) :
    BaseViewHolder<BaseContent, NotAnswerable>,
    NextSlide {
    /**
     * Lazy, so the Handler is created on first use; the no-argument constructor binds it to the
     * looper of the thread that first touches it.
     */
    private val handler by lazy { Handler() }

    init {
        View.inflate(parentLayout.context, R.layout.consumer_kit_no_slide, parentLayout)
        // A null or blank message keeps the sentence text defined in the inflated layout.
        if (!message.isNullOrBlank()) {
            parentLayout.findViewById<TextView>(R.id.sentenceTextView).text = message
        }
    }

    override fun bindSlide() {
        ConsumerLog.e("Slide ${NoSlideViewHolder::class.java.canonicalName} is shown with answer: ${getAnswer()}")
    }

    override fun getAnswer(): Answer<NotAnswerable> {
        return Answer.empty(-10L)
    }

    override fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            /**
             * Passing null removes every pending callback and message on this Handler, including
             * any scheduled advance.
             */
            override fun onDestroy() {
                handler.removeCallbacksAndMessages(null)
            }
        }
    }

    // Moves on to the next slide automatically after five seconds
    override fun setNextListener(listener: OnNextListener) {
        // Each call posts its own callback, so two calls trigger onNextSlide twice unless
        // onDestroy runs first.
        handler.postDelayed({
            listener.onNextSlide()
        }, 5_000)
    }

    override fun isContentValidationBroken(): Boolean {
        return false
    }
}
