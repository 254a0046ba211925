/*
 * Draws a source drawable clipped to a mask, on top of a blurred shadow that is clipped by the
 * same mask. onResize does all the work and must run before draw shows anything. It sizes all
 * three drawables to the source's intrinsic size and renders the clipped shadow into a bitmap. It
 * then blurs that bitmap with RenderScript, paints the masked source over it, and fits the result
 * into the bounds through the matrix. draw only paints that cached bitmap.
 */
package de.dortevo.university.consumerkit.slide.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.shapes.Shape
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Shape that draws the source drawable clipped by the mask, on top of a blurred shadow.
 */
internal class DrawableShadow(
    private val context: Context,
    private val source: Drawable,
    private val mask: Drawable,
    private val shadow: Drawable,
    private val shadowRadius: Float
) : Shape() {

    private val matrix: Matrix by lazy { Matrix() }
    /**
     * Stays null until the first onResize runs. It then holds the blurred shadow with the masked
     * source drawn over it.
     */
    private var bitmap: Bitmap? = null

    override fun onResize(w: Float, h: Float) {
        val width = source.intrinsicWidth
        val height = source.intrinsicHeight
        source.setBounds(0, 0, width, height)
        mask.setBounds(0, 0, width, height)
        shadow.setBounds(0, 0, width, height)

        val sourceRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val boundsRect = RectF(0f, 0f, w, h)
        // CENTER keeps the aspect ratio, so a 100x50 source in 200x200 bounds scales by 2 to
        // 200x100 and sits 50 down.
        matrix.setRectToRect(sourceRect, boundsRect, Matrix.ScaleToFit.CENTER)

        val paint = Paint()
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        // The bitmap takes the source's intrinsic size, not the bounds, so the source must report
        // positive intrinsic dimensions.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap!!)

        shadow.draw(canvas)
        // When restore composites this DST_IN layer, the shadow survives only where the mask is
        // opaque.
        canvas.saveLayer(null, paint)
        mask.draw(canvas)
        canvas.restore()

        bitmap = blurRenderScript(bitmap!!)

        val bitmapCanvas = Canvas(bitmap!!)
        // restoreToCount merges two nested layers: first it clips the source to the mask, then it
        // lays the result over the blurred shadow.
        val saveCount = bitmapCanvas.saveLayer(null, null)
        source.draw(bitmapCanvas)
        bitmapCanvas.saveLayer(null, paint)
        mask.draw(bitmapCanvas)
        bitmapCanvas.restoreToCount(saveCount)
    }

    override fun draw(canvas: Canvas, paint: Paint?) {
        canvas.drawColor(Color.TRANSPARENT)
        bitmap?.let { canvas.drawBitmap(it, matrix, null) }
    }

    private fun blurRenderScript(bitmap: Bitmap): Bitmap {
        val blurredBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)

        // Initialize the Renderscript Essentials
        val renderScript = RenderScript.create(context)
        val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        // Allocate memory for Renderscript to work with
        val inAllocation = Allocation.createFromBitmap(
            renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE
        )
        val outAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap)

        // ScriptIntrinsicBlur accepts radii above 0 up to 25, and other values throw.
        blurScript.setRadius(shadowRadius)
        blurScript.setInput(inAllocation)
        blurScript.forEach(outAllocation)
        outAllocation.copyTo(blurredBitmap)
        renderScript.destroy()

        return blurredBitmap
    }
}
