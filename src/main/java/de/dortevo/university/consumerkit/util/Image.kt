/*
 * Loads SimpleImage data into ImageViews through Glide and sets ConstraintSet aspect ratios for
 * image layouts. Each loader first applies the image's flip through the view's scale and sets its
 * content description. It then starts a Glide request that bypasses both the disk and the memory
 * cache, so every call fetches the image again. The loaders differ only in their transform: none,
 * a circle crop, or the view's scale type followed by rounded corners.
 */
package de.dortevo.university.consumerkit.util

import android.widget.ImageView

import androidx.annotation.DimenRes
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import de.dortevo.university.consumerkit.slide.common.SimpleImage

object Image {

    const val ONE_IMAGE_RATIO = 1
    const val TWO_IMAGE_RATIO = 2
    const val THREE_IMAGE_RATIO = 3
    const val FOUR_IMAGE_RATIO = 4

    fun loadTo(imageData: SimpleImage, imageView: ImageView) {
        imageFlip(imageData.flipType, imageView)
        imageView.contentDescription = imageData.imageDescription

        Glide.with(imageView)
            .load(imageData.image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(imageView)
    }

    fun loadCircularTo(imageData: SimpleImage, imageView: ImageView) {
        imageFlip(imageData.flipType, imageView)
        imageView.contentDescription = imageData.imageDescription

        Glide.with(imageView)
            .load(imageData.image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .apply(RequestOptions.circleCropTransform())
            .into(imageView)
    }

    /**
     * transform() replaces the scale handling Glide would otherwise derive from the view, so the
     * view's scale type is mapped to a transform and placed before RoundedCorners; the corners are
     * then cut on the already fitted bitmap. cornerSize is a dimension resource and is converted
     * to pixels here.
     */
    fun loadWithCornerTo(imageData: SimpleImage, imageView: ImageView, @DimenRes cornerSize: Int) {
        imageFlip(imageData.flipType, imageView)
        imageView.contentDescription = imageData.imageDescription

        Glide.with(imageView)
            .load(imageData.image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .transform(
                getImageScaleType(imageView),
                RoundedCorners(imageView.context.resources.getDimensionPixelSize(cornerSize))
            )
            .into(imageView)
    }

    fun setImageViewAspectRatio(
        constraintSet: ConstraintSet,
        imageViewId: Int,
        @ImageAspectRatio imageCount: Int
    ) {
        // Ratios are width:height strings given to the ConstraintSet. A count outside 1–4 leaves
        // the ratio untouched, and nothing changes on screen until the set is applied to a layout.
        when (imageCount) {
            ONE_IMAGE_RATIO -> constraintSet.setDimensionRatio(imageViewId, "32:27")
            TWO_IMAGE_RATIO -> constraintSet.setDimensionRatio(imageViewId, "17:11")
            THREE_IMAGE_RATIO -> constraintSet.setDimensionRatio(imageViewId, "1:1")
            FOUR_IMAGE_RATIO -> constraintSet.setDimensionRatio(imageViewId, "8:11")
        }
    }

    // Flip type 1 mirrors scaleX, 2 mirrors scaleY, 12 mirrors both
    private fun imageFlip(type: Int, imageView: ImageView) {
        // The else branch resets both scales to 1, which undoes an earlier flip when the same view
        // is loaded again.
        when (type) {
            1 -> {
                imageView.scaleX = -1f
                imageView.scaleY = 1f
            }
            2 -> {
                imageView.scaleX = 1f
                imageView.scaleY = -1f
            }
            12 -> {
                imageView.scaleX = -1f
                imageView.scaleY = -1f
            }
            else -> {
                imageView.scaleX = 1f
                imageView.scaleY = 1f
            }
        }
    }

    private fun getImageScaleType(imageView: ImageView): BitmapTransformation {
        // Only CENTER_CROP and CENTER_INSIDE have a matching transform; every other scale type
        // falls back to FitCenter.
        return when (imageView.scaleType) {
            ImageView.ScaleType.CENTER_CROP -> CenterCrop()
            ImageView.ScaleType.CENTER_INSIDE -> CenterInside()
            else -> FitCenter()
        }
    }

    /**
     * With SOURCE retention the IntDef only lets lint check that callers pass one of the four
     * ratio constants; it leaves nothing in the compiled class.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ONE_IMAGE_RATIO,
        TWO_IMAGE_RATIO,
        THREE_IMAGE_RATIO,
        FOUR_IMAGE_RATIO
    )
    annotation class ImageAspectRatio
}
