/*
 * Builds the result screen shown at the end of a slideshow inside the given ConstraintLayout. It
 * inflates the finish layout, wires an optional reset button, then picks one of three score
 * displays from the score type string. For gauge and coin types it also plays a matching feedback
 * clip. The coin and "A" displays fill the child ImageViews of a container, highlighting the first
 * `score` children and greying the rest. The gauge display sizes and places a needle against the
 * measured scale image before drawing, then animates its rotation from the score; the lazily
 * created audio player is released through the listener from getSlideLifecycleListener.
 */
package de.dortevo.university.consumerkit.slide.finishslide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import de.dortevo.university.consumerkit.Configuration
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.consumer.ScoreFeedbackAudio
import de.dortevo.university.consumerkit.consumer.ScoreType
import de.dortevo.university.consumerkit.output.SlideshowScoreResult
import de.dortevo.university.consumerkit.slide.common.DrawableShadow
import de.dortevo.university.consumerkit.util.AnimatorListenerAbstract
import de.dortevo.university.consumerkit.util.media.SlideAudioPlayerImpl
import de.dortevo.university.consumerkit.util.slidelifecycle.SlideLifecycleListener
import java.lang.ref.WeakReference

class FinishSlideViewHolder(
    parentView: ConstraintLayout,
    scoreResult: SlideshowScoreResult,
    scoreFeedbackAudios: List<ScoreFeedbackAudio>?,
    resetListener: (() -> Unit)?,
    scoreType: ScoreType
) {
    private val context: Context = parentView.context!!
    /**
     * One sixth of the gauge; since progress is multiplied by 180 degrees later, each section
     * spans 30 degrees and the half section 15.
     */
    private val PETROL_METER_SECTION = 0.16666666666666666
    private val PETROL_METER_HALF_SECTION = PETROL_METER_SECTION / 2
    /**
     * Lazy, so the player is only constructed once something first touches it, such as handleAudio
     * or the lifecycle listener.
     */
    private val audioPlayer by lazy { SlideAudioPlayerImpl(context) }

    init {
        // Must run before any findViewById below, since every view looked up in this class comes
        // from this inflated layout.
        View.inflate(context, R.layout.consumer_kit_layout_finish_slide, parentView)
        val resetSlide = parentView.findViewById<View>(R.id.resetSlideShow)
        resetSlide.visibility = if (resetListener != null) View.VISIBLE else View.GONE
        resetSlide.setOnClickListener { resetListener?.invoke() }
        // A type string other than these three makes none of the three score containers visible
        // here.
        when (scoreType.type) {
            "A" -> aScore(parentView, scoreResult)
            "COINS" -> coin(parentView, scoreResult)
            "GAUGE" -> petrolMeter(parentView, scoreResult)
        }
        handleAudio(scoreType, scoreResult, scoreFeedbackAudios)
    }

    /**
     * Each call returns a new listener; its onDestroy releases the shared audio player.
     */
    fun getSlideLifecycleListener(): SlideLifecycleListener {
        return object : SlideLifecycleListener {
            override fun onDestroy() {
                audioPlayer.release()
            }
        }
    }

    private fun handleAudio(
        scoreType: ScoreType,
        scoreResult: SlideshowScoreResult,
        scoreFeedbackAudios: List<ScoreFeedbackAudio>?
    ) {
        // The "A" score type gets no audio feedback.
        if (scoreType.type == "GAUGE" || scoreType.type == "COINS") {
            getAudioForScore(scoreFeedbackAudios, scoreResult.score)?.let { audioPath ->
                audioPlayer.setAudioFile(audioPath).play()
            }
        }
    }

    // Prefers a random audio in the configured language, otherwise a random language-neutral one
    private fun getAudioForScore(list: List<ScoreFeedbackAudio>?, score: Int): String? {
        if (list == null) return null
        // A language-specific match for the score wins; entries with a null language are the
        // fallback. An empty list or no entry for this score yields null, so nothing plays.
        val audio = list.filter { it.language == Configuration.language.name && it.score == score }.shuffled().firstOrNull()
            ?: list.filter { it.score == score && it.language == null }.shuffled().firstOrNull()
        return audio?.audioFile
    }

    /**
     * Every child of the coin container is cast to ImageView, so any other child type throws. For
     * example, score 3 with five children shows children 0 to 2 as full coins and 3 to 4 as grey
     * coins at 40% alpha.
     */
    private fun coin(parentView: ConstraintLayout, scoreResult: SlideshowScoreResult) {
        val resultScoreCoinView = parentView.findViewById<ViewGroup>(R.id.resultScoreCoin)
        resultScoreCoinView.isVisible = true

        for (i in 0 until resultScoreCoinView.childCount) {
            val imageView = resultScoreCoinView.getChildAt(i) as ImageView

            val foreground = ContextCompat.getDrawable(context, R.drawable.consumer_kit_ic_score_coin)!!
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(Color.GRAY, Color.TRANSPARENT)
            )
            // Each coin gets a shadow background built from the coin drawable and a
            // grey-to-transparent gradient with the value 10f.
            val shape = DrawableShadow(context, foreground, foreground, gradientDrawable, 10f)
            val shapeDrawable = ShapeDrawable(shape)
            imageView.background = shapeDrawable

            imageView.setImageResource(R.drawable.consumer_kit_ic_score_coin)

            if (i < scoreResult.score) {
                imageView.alpha = 1f
                imageView.setImageResource(R.drawable.consumer_kit_ic_score_coin)
            } else {
                val image: Drawable? =
                    ContextCompat.getDrawable(context, R.drawable.consumer_kit_ic_score_coin)

                // Saturation 0 turns the coin drawable greyscale instead of using a separate grey
                // resource.
                val matrix = ColorMatrix()
                matrix.setSaturation(0F)
                val filter = ColorMatrixColorFilter(matrix)
                image?.colorFilter = filter
                imageView.setImageDrawable(image)
                imageView.alpha = 0.4f
            }
        }
    }

    /**
     * Same child loop as coin, but unearned slots swap to a dedicated grey drawable rather than a
     * color filter and keep full alpha.
     */
    private fun aScore(parentView: ConstraintLayout, scoreResult: SlideshowScoreResult) {

        val resultScoreAView = parentView.findViewById<ViewGroup>(R.id.resultScoreA)
        resultScoreAView.isVisible = true
        for (i in 0 until resultScoreAView.childCount) {
            val imageView = resultScoreAView.getChildAt(i) as ImageView

            val foreground = ContextCompat.getDrawable(context, R.drawable.consumer_kit_ic_score_a)!!
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(Color.GRAY, Color.TRANSPARENT)
            )
            val shape = DrawableShadow(context, foreground, foreground, gradientDrawable, 10f)
            val shapeDrawable = ShapeDrawable(shape)

            imageView.background = shapeDrawable

            if (i < scoreResult.score) {
                imageView.setImageResource(R.drawable.consumer_kit_ic_score_a)
            } else {
                imageView.setImageResource(R.drawable.consumer_kit_ic_score_a_grey)
            }
        }
    }

    private fun petrolMeter(parentView: ConstraintLayout, scoreResult: SlideshowScoreResult) {

        val petrolMeterView = parentView.findViewById<ViewGroup>(R.id.petrolMeter)
        val petrolMeterNeedle = petrolMeterView.findViewById<ImageView>(R.id.petrolMeterNeedle)
        val petrolMeterScale = petrolMeterView.findViewById<ImageView>(R.id.petrolMeterScale)
        petrolMeterView.isVisible = true
        // Deferred to pre-draw because positionNeedle relies on measuredWidth and measuredHeight,
        // which are zero before layout; the rotation animation below starts right away regardless.
        petrolMeterView.doOnPreDraw {
            positionNeedle(petrolMeterScale, petrolMeterNeedle)
        }

        val percentage = getPetrolMeterPercentage(scoreResult.score)
        setNeedleProgress(percentage, petrolMeterNeedle)
    }

    @VisibleForTesting
    fun positionNeedle(petrolMeterScale: ImageView, petrolMeterNeedle: ImageView) {
        // The needle is scaled by the same factor as the scale image, measured size over intrinsic
        // size. The pivot lies at 82% of that scaled width and half its scaled height. For
        // example, a needle 100 wide with a scale of intrinsic width 400 measured at 800 gives a
        // scaled width of 200 and pivotX 164.
        val pivotX =
            (petrolMeterNeedle.drawable.intrinsicWidth * 0.82f * petrolMeterScale.measuredWidth) / petrolMeterScale.drawable.intrinsicWidth
        val pivotY =
            petrolMeterNeedle.drawable.intrinsicHeight.toFloat() * petrolMeterScale.measuredHeight / (2f * petrolMeterScale.drawable.intrinsicHeight)

        petrolMeterNeedle.pivotX = pivotX
        petrolMeterNeedle.pivotY = pivotY

        val newNeedleX =
            (petrolMeterNeedle.drawable.intrinsicWidth * petrolMeterScale.measuredWidth).toFloat() / petrolMeterScale.drawable.intrinsicWidth
        // Places the needle so its pivot point sits at the horizontal centre of the scale; the top
        // goes to 63% of the scale's height.
        petrolMeterNeedle.x = (petrolMeterScale.measuredWidth / 2) - (newNeedleX * 0.82f)
        petrolMeterNeedle.y = 0.63f * petrolMeterScale.measuredHeight

        resizeNeedle(petrolMeterNeedle, petrolMeterScale)
    }

    private fun resizeNeedle(petrolMeterNeedle: ImageView, petrolMeterScale: ImageView) {
        // Applies the same measured-to-intrinsic ratio used for the pivot, so the pivot offsets
        // match the needle's final size; requestLayout makes the new size take effect.
        petrolMeterNeedle.layoutParams.width =
            ((petrolMeterNeedle.drawable.intrinsicWidth * petrolMeterScale.measuredWidth).toFloat() / petrolMeterScale.drawable.intrinsicWidth).toInt()
        petrolMeterNeedle.layoutParams.height =
            ((petrolMeterNeedle.drawable.intrinsicHeight * petrolMeterScale.measuredHeight).toFloat() / petrolMeterScale.drawable.intrinsicHeight).toInt()
        petrolMeterNeedle.visibility = View.VISIBLE
        petrolMeterNeedle.requestLayout()
    }

    private fun setNeedleProgress(percentage: Double, petrolMeterNeedle: ImageView) {
        // Any score mapped to zero takes the nudge-and-return animation instead of a plain
        // rotation.
        if (percentage <= 0) {
            setAboveZeroProgress(petrolMeterNeedle)
            return
        }
        // Maps 0..1 onto 0..180 degrees. Score 2 gives 2.5/6, about 0.4167, which is 75 degrees.
        // With one target value, the animator starts from the needle's current rotation.
        val angle = percentage.toFloat() * 180f
        val animator = ObjectAnimator.ofFloat(petrolMeterNeedle, "rotation", angle)
        animator.duration = 1000
        // Of the mapped values only score 5 (1.0) exceeds 0.9, so only a full gauge bounces; score
        // 4 is 0.75.
        if (percentage > 0.9) {
            animator.interpolator = BounceInterpolator()
        } else {
            animator.interpolator = OvershootInterpolator()
        }
        animator.start()
    }

    /**
     * After a 600 ms delay the needle swings from 0 to 18 degrees, and once that ends it animates
     * back to 0 via setZeroProgress.
     */
    private fun setAboveZeroProgress(petrolMeterNeedle: ImageView) {
        // The listener holds the needle only weakly; if the view has been collected by the end of
        // the animation, the return step is skipped.
        val weakReference = WeakReference(petrolMeterNeedle)
        val animator = ObjectAnimator.ofFloat(petrolMeterNeedle, "rotation", 0f, 18f)
        animator.duration = 800
        animator.startDelay = 600
        animator.interpolator = OvershootInterpolator()
        animator.addListener(object : AnimatorListenerAbstract() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                weakReference.get()?.apply { setZeroProgress(this) }
            }
        })
        animator.start()
    }

    @VisibleForTesting
    fun setZeroProgress(petrolMeterNeedle: ImageView) {
        val animator = ObjectAnimator.ofFloat(petrolMeterNeedle, "rotation", 0f)
        animator.duration = 600
        animator.interpolator = AccelerateInterpolator()
        animator.start()
    }

    /**
     * Scores 1 to 4 point at the centre of section n, that is (n + 0.5)/6; for example, score 1
     * gives 0.25, which is 45 degrees. Score 5 fills the gauge. Zero, negative values or values
     * above 5 give 0.0, which selects the zero animation.
     */
    private fun getPetrolMeterPercentage(score: Int): Double {
        return when (score) {
            1 -> PETROL_METER_SECTION + PETROL_METER_HALF_SECTION
            2 -> (2 * PETROL_METER_SECTION) + PETROL_METER_HALF_SECTION
            3 -> (3 * PETROL_METER_SECTION) + PETROL_METER_HALF_SECTION
            4 -> (4 * PETROL_METER_SECTION) + PETROL_METER_HALF_SECTION
            5 -> 1.0
            else -> 0.0
        }
    }
}
