package de.dortevo.university.consumerkit.consumer

import de.dortevo.university.consumerkit.ConsumerViewJobsTest.Companion.narration
import org.junit.Assert.assertEquals
import org.junit.Test

class SlideListDataTest {
    private val slides = (1L..3L).map { narration(it, "$it") }

    private fun SlideListData.ids() = (0 until mergedListSize()).map { getSlideForIndex(it).slideId }

    @Test
    fun repeatsFollowTheOriginalSlides() {
        val data = SlideListData(slides)
        data.findIdInList(2)!!.let { data.addSlideToRepeatList(it) }
        data.addSlideToRepeatList(slides[0])
        assertEquals(listOf(1L, 2L, 3L, 2L, 1L), data.ids())
        assertEquals(4, data.mergedListLastIndex())
        assertEquals(3, data.trueSize())
        assertEquals(true to false, data.isIdInRepeatList(2) to data.isIdInRepeatList(3))
        data.clearRepeatList()
        assertEquals(listOf(1L, 2L, 3L), data.ids())
    }

    @Test
    fun removeRepeatsKeepsThoseUpToTheCurrentPosition() {
        val data = SlideListData(slides)
        listOf(0, 1, 0, 0).forEach { data.addSlideToRepeatList(slides[it]) }
        // From inside the original slides every repeat of the id goes.
        SlideListData(slides).apply { listOf(0, 1, 0).forEach { addSlideToRepeatList(slides[it]) } }
            .apply { removeRepeatsFromPosition(1, 2) }.let { assertEquals(listOf(1L, 2L, 3L, 2L), it.ids()) }
        // From the repeat at index 3 the later repeats of the id go, earlier ones stay.
        data.removeRepeatsFromPosition(1, 3)
        assertEquals(listOf(1L, 2L, 3L, 1L, 2L), data.ids())
        // At the last index nothing follows.
        data.removeRepeatsFromPosition(2, 4)
        assertEquals(listOf(1L, 2L, 3L, 1L, 2L), data.ids())
    }
}
