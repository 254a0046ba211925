/*
 * Checks FallingObjectHelper's grid paths and animation timing. The first test lays out a view
 * three move sizes wide and two high, builds the grid from it, and checks 50 random paths. Each
 * start must lie on the grid border, and each 11-point path must move onto inner points without
 * repeating a point twice in a row. The second test sets averageLength from a 3-4-5 path and
 * checks the duration for two move times, plus the floor for a short path.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import android.graphics.Path
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FallingObjectHelperTest {

    private val helper = FallingObjectHelper(RuntimeEnvironment.getApplication())

    @Test
    fun pathsStartOnTheBorderAndMoveInsideTheGrid() {
        val size = helper.movingViewSize
        // Columns at 0, 1, 2 and 3 sizes, rows at 0, 1 and 2 sizes.
        helper.createGrid(View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 3 * size + 10, 2 * size + 10) })

        // Starts are random, so 50 draws give the border and path rules many cases.
        repeat(50) {
            val start = helper.randomStartIndex
            // On the border means column 0 or 3, or row 0 or 2.
            assertTrue("$start", start.x in 0..3 && start.y in 0..2 && (start.x in listOf(0, 3) || start.y in listOf(0, 2)))
            val path = helper.createPathOnGridIndexes(start)
            assertEquals(11, path.size)
            assertEquals(start, path[0])
            // Past the start, every point has x in 1..3 and y in 1..2.
            path.drop(1).forEach { assertTrue("$it", it.x in 1..3 && it.y in 1..2) }
            path.zipWithNext().forEach { (a, b) -> assertNotEquals(a, b) }
        }
    }

    @Test
    fun durationFollowsTheAveragePathAndTheMoveTimeWithAFloor() {
        // A line from the origin to (3000, 4000) is 5000 long.
        helper.averageLength = helper.getPathLength(Path().apply { moveTo(0f, 0f); lineTo(3000f, 4000f) })
        assertEquals(5000f, helper.averageLength)

        // 5000 / 0.084446765 at the slowest move time, 5000 / 0.36649522 at the fastest.
        assertEquals(59208L, helper.animationDuration(FallingObjectsProperties(3, 10_000)))
        // 5000 / 0.36649522 is about 13642.6, and the result keeps only the whole 13642. Likewise
        // 59208.9 becomes 59208, so the duration is truncated, not rounded.
        assertEquals(13642L, helper.animationDuration(FallingObjectsProperties(3, 5000)))
        // averageLength can be set directly, which lets the test try a short path.
        helper.averageLength = 1000f
        // 1000 / 0.36649522 is about 2728, below the floor, so the duration is raised to 10500.
        assertEquals(10500L, helper.animationDuration(FallingObjectsProperties(3, 5000)))
    }
}
