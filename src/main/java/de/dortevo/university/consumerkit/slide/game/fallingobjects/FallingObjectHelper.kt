/*
 * Plans random flight paths for falling items across a view and times their animation. createGrid
 * must run first on a laid-out view, because every other method indexes its pixel grid by [row
 * y][column x]. A path starts at a random border cell from randomStartIndex, gains random interior
 * cells in createPathOnGridIndexes, and becomes cubic Bézier segments in createActualPath. The
 * caller sets averageLength, which animationDuration divides by a speed derived from the
 * configured move time.
 */
package de.dortevo.university.consumerkit.slide.game.fallingobjects

import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.view.View
import de.dortevo.university.consumerkit.R
import de.dortevo.university.consumerkit.slide.common.CoordinateF
import kotlin.random.Random

class FallingObjectHelper(
    context: Context
) {
    /**
     * Item edge length in pixels, also used as the grid spacing.
     */
    val movingViewSize by lazy {
        context.resources.getDimensionPixelSize(R.dimen.consumer_kit_falling_object_size)
    }

    private lateinit var referencePointsGrid: List<List<CoordinateF>>
    private lateinit var rangeHorizontal: IntRange
    private lateinit var rangeVertical: IntRange

    private var averagePathLength = 0.0

    private val minRoundTimeMillis = 10500.0
    private val pathPointCount = 9
    /**
     * Speed bounds in path pixels per millisecond that animationDuration picks between.
     */
    private val maxSpeed = 0.36649522
    private val minSpeed = 0.084446765

    fun createGrid(view: View) {
        val maxY = view.height.toFloat()
        val maxX = view.width.toFloat()
        val incrementation = movingViewSize.toFloat()
        val matrix = arrayListOf<List<CoordinateF>>()

        var currentY = 0f
        // Example: a 1000 by 450 view with size 100 gives x 0..900 (10 columns) and y 0..400 (5
        // rows), because a partial last step still passes the strict less-than test.
        while (currentY < maxY) {
            val entry = arrayListOf<CoordinateF>()

            var currentX = 0f
            while (currentX < maxX) {
                entry.add(CoordinateF(currentX, currentY))
                currentX += incrementation
            }

            matrix.add(entry)
            currentY += incrementation
        }

        referencePointsGrid = matrix
        rangeVertical = 0..matrix.lastIndex
        rangeHorizontal = 0..matrix[0].lastIndex
    }

    val randomStartIndex: Point get() {
        val x: Int
        val y: Int

        // Chooses either the left or right column at a random row, or the top or bottom row at a
        // random column, so each path begins on the border.
        if (Random.nextBoolean()) {
            // move along the vertical
            y = rangeVertical.random()
            x = if (Random.nextBoolean()) 0 else referencePointsGrid[0].lastIndex
        } else {
            // move along the horizontal
            x = rangeHorizontal.random()
            y = if (Random.nextBoolean()) 0 else referencePointsGrid.lastIndex
        }

        return Point(x, y) // x = width, y = height
    }

    fun createPathOnGridIndexes(randomStart: Point): MutableList<Point> {
        val maxX = referencePointsGrid[0].lastIndex
        val maxY = referencePointsGrid.lastIndex

        val pathIndexes = arrayListOf<Point>()
        pathIndexes.add(randomStart)

        // Ten iterations, so the list holds the start plus ten cells, eleven in all; random cells
        // never use row or column 0.
        val pathRange = 0..pathPointCount
        val rangeX = 1..maxX
        val rangeY = 1..maxY

        for (i in pathRange) {
            // Create different point to prevent "glitchy" craters in actual animation path
            var nextPoint = pathIndexes.last().let { point ->
                Point(point.x, point.y)
            }

            // nextPoint starts as a copy of the last cell, so the loop draws at least once and
            // redraws until the cell differs from its predecessor.
            while (nextPoint.x == pathIndexes.last().x && nextPoint.y == pathIndexes.last().y) {
                val randomX = rangeX.random()
                val randomY = rangeY.random()

                nextPoint = Point(randomX, randomY)
            }

            pathIndexes.add(nextPoint)
        }

        return pathIndexes
    }

    /**
     * Removes the first index from the caller's list after using it for moveTo.
     */
    fun createActualPath(pathOnGridIndexes: MutableList<Point>): Path {
        val path = Path()

        val startPosition = referencePointsGrid[pathOnGridIndexes[0].y][pathOnGridIndexes[0].x]
        path.moveTo(startPosition.x, startPosition.y)

        pathOnGridIndexes.removeAt(0)

        // Relative to startPosition
        val pathSections = 2..pathOnGridIndexes.lastIndex step 3

        // With ten cells left, the sections are 2, 5 and 8, and each draws a cubic through
        // controls i-2 and i-1 to cell i.
        pathSections.forEach { relativeStartPoint ->
            var controlGridIndex = Point(pathOnGridIndexes[relativeStartPoint - 2].x, pathOnGridIndexes[relativeStartPoint - 2].y)
            var firstControlPosition: CoordinateF = referencePointsGrid[controlGridIndex.y][controlGridIndex.x]

            controlGridIndex = Point(pathOnGridIndexes[relativeStartPoint - 1].x, pathOnGridIndexes[relativeStartPoint - 1].y)
            var secondControlPosition: CoordinateF = referencePointsGrid[controlGridIndex.y][controlGridIndex.x]

            controlGridIndex = Point(pathOnGridIndexes[relativeStartPoint].x, pathOnGridIndexes[relativeStartPoint].y)
            var targetPosition: CoordinateF = referencePointsGrid[controlGridIndex.y][controlGridIndex.x]

            path.cubicTo(
                firstControlPosition.x, firstControlPosition.y,
                secondControlPosition.x, secondControlPosition.y,
                targetPosition.x, targetPosition.y
            )
        }

        return path
    }

    fun animationDuration(properties: FallingObjectsProperties): Long {
        // the selected duration is between 5000 and 10000 → map to 0..1
        val mappedProgress = (10000 - properties.moveTimeMilliseconds) / 5000.0 // 0..1
        val mappedSpeed = minSpeed + (maxSpeed - minSpeed) * mappedProgress
        val duration = averagePathLength / mappedSpeed

        return if (duration > minRoundTimeMillis) duration.toLong() else minRoundTimeMillis.toLong()
    }

    fun getPathLength(path: Path): Float {
        val pathMeasure = PathMeasure(path, false)
        var length = 0f

        // Each pass overwrites length, so only the last contour's length is returned.
        do {
            length = pathMeasure.length
        } while (pathMeasure.nextContour()) // nextContour() is false when it was last contour

        return length
    }

    var averageLength: Float
        get() = averagePathLength.toFloat()
        set(averagePathLength) {
        this.averagePathLength = averagePathLength.toDouble()
    }
}
