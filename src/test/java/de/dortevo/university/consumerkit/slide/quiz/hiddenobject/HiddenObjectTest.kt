package de.dortevo.university.consumerkit.slide.quiz.hiddenobject

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import de.dortevo.university.consumerkit.ConsumerViewHost
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.only
import de.dortevo.university.consumerkit.slide.sampleSlideshow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HiddenObjectTest {

    @Test
    fun tappingInsideTheObjectsEllipseIsCorrect() {
        val host = ConsumerViewHost()
        // The sample's object: an ellipse at x, y 300 and 400 wide and high, per mille of the picture.
        val sample = sampleSlideshow("07_2021_data.json")
        val slide = sample.slideList.filterIsInstance<HiddenObjectContent>().single()
        host.bind(sample.only(slide, slide.copy(slideId = 2, order = slide.order + 1)))
        fun tap(xPart: Double, yPart: Double) {
            val image = host.find<ImageView>(R.id.contentImage)
            assertTrue("${image.width} x ${image.height}", image.height > image.width * 1.1)
            val (x, y) = (image.width * xPart).toFloat() to (image.height * yPart).toFloat()
            val time = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                image.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
            }
            host.idle()
        }

        // Near the ellipse's bottom, which is scaled by the picture's height.
        tap(0.5, 0.69)
        // Inside the ellipse's box but outside the ellipse.
        tap(0.31, 0.31)
        host.idle(120_000) // the quiz time runs out while the wrong slide is asked again

        val answers = host.outputs.single().answers
        assertEquals(listOf(2008L to 1.0, 2L to 0.0), answers.map { it.slideId to it.score })
        assertEquals(listOf(true, false), answers.map { it.correct })
    }
}
