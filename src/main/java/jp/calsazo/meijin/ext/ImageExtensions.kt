/*
 * Extension functions that start Glide image loads into an ImageView with shared settings: full
 * disk caching, a placeholder and error drawable chosen per variant, and an optional circle crop.
 * The Bitmap variants load into a CustomTarget and post-process in onResourceReady, scaling the
 * bitmap and then adding a circular border or rounded corners before calling setImageBitmap. On
 * failure they set the error resource themselves. createBitmapWithBorder and
 * getRoundedCornerBitmap are the Bitmap helpers those callbacks use, and loadNoCache bypasses both
 * of Glide's caches.
 */
package jp.calsazo.meijin.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import jp.calsazo.meijin.R
import jp.calsazo.meijin.utils.BitmapUtil
import jp.calsazo.meijin.utils.GlideApp
import jp.calsazo.meijin.utils.Utils

/**
 * With isRounded the image is circle-cropped and shows defualtpic_36 while loading; otherwise no
 * placeholder is shown. Both branches cache all variants on disk and fall back to defaultError on
 * failure.
 */
inline fun <reified T> ImageView.load(resource: T, isRounded: Boolean = false, defaultError: Int = R.drawable.defualtpic_36) {
    if (isRounded) {
        GlideApp.with(context).load(resource).apply(
            RequestOptions.circleCropTransform().placeholder(R.drawable.defualtpic_36)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(defaultError))
            .into(this)
    } else {
        GlideApp.with(context).load(resource).apply(RequestOptions()
            .placeholder(null)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(defaultError)).into(this)
    }
}

inline fun <reified T> ImageView.loadThumbnailMyPage(resource: T, isRounded: Boolean = false) {
    // Shows the default thumbnail at once, before Glide starts the request. The placeholder then
    // applies while loading, and in the rounded branch that is defualtpic_36 rather than this
    // thumbnail.
    setImageResource(R.drawable.defualt_thumbnail_top)
    if (isRounded) {
        GlideApp.with(context).load(resource).apply(
            RequestOptions.circleCropTransform().placeholder(R.drawable.defualtpic_36)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.defualt_thumbnail_top))
            .into(this)
    } else {
        GlideApp.with(context).load(resource).apply(RequestOptions()
            .placeholder(R.drawable.defualt_thumbnail_top)
            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.defualt_thumbnail_top))
            .into(this)
    }
}

inline fun <reified T> ImageView.loadThumbnailMonoPoint(resource: T, isRounded: Boolean = false) {
    // Same flow as loadThumbnailMyPage, with defualt_thumbnail_monopoint as the immediate image,
    // the non-rounded placeholder and the error image.
    setImageResource(R.drawable.defualt_thumbnail_monopoint)
    if (isRounded) {
        GlideApp.with(context).load(resource).apply(
            RequestOptions.circleCropTransform().placeholder(R.drawable.defualtpic_36)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.defualt_thumbnail_monopoint))
            .into(this)
    } else {
        GlideApp.with(context).load(resource).apply(RequestOptions()
            .placeholder(R.drawable.defualt_thumbnail_monopoint)
            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.defualt_thumbnail_monopoint))
            .into(this)
    }
}

/**
 * Like load, but no placeholder or error drawable is configured here, in either branch.
 */
inline fun <reified T> ImageView.loadRounded(resource: T, isRounded: Boolean = false) {
    if (isRounded) {
        GlideApp.with(context).load(resource).apply(
            RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(this)
    } else {
        GlideApp.with(context).load(resource).apply(RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(this)
    }
}

/**
 * The placeholder is always the top thumbnail; only the error image can be changed by the caller.
 */
inline fun <reified T> ImageView.loadThumbnail(resource: T, defaultError: Int = R.drawable.defualt_thumbnail_top) {
    GlideApp.with(context).load(resource).apply(RequestOptions()
        .placeholder(R.drawable.defualt_thumbnail_top)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(defaultError))
        .into(this)
}

inline fun <reified T> ImageView.loadThumbnail2(resource: T, defaultError: Int = R.drawable.defualt_thumbnail_top) {
    GlideApp.with(context).load(resource).apply(RequestOptions()
        .placeholder(R.drawable.defualt_thumbnail_top)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(defaultError))
        .into(this)
}

inline fun <reified T> ImageView.loadCornerRadiusHaveBorder(resource: T, borderSize: Float = 0f, borderColor: Int = Color.WHITE, defaultError: Int = R.drawable.defualtpic) {
    // Only the width is compared with this limit. A 200x90 bitmap is scaled with 112 for both
    // target dimensions, while a 100x300 one passes through unscaled.
    val targetSize = 112
    GlideApp.with(context)
        .asBitmap()
        .load(resource)
        .apply(
            RequestOptions()
                .placeholder(defaultError)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(defaultError)
        )
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if(resource.width > targetSize) {
                    val modileImage = BitmapUtil.scaleBitmap2(resource, targetSize, targetSize)
                    // The border adds borderSize on each side, so a 112 px image with borderSize 4
                    // becomes a 120x120 bitmap.
                    setImageBitmap(modileImage!!.createBitmapWithBorder(borderSize, borderColor))
                } else {
                    setImageBitmap(resource.createBitmapWithBorder(borderSize, borderColor))
                }
            }
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A CustomTarget does not update the ImageView by itself, so the error image must
                // be set here.
                setImageResource(defaultError)
            }
        })
}

inline fun <reified T> ImageView.loadCornerRadiusAndSize64(resource: T, radius: Float = 0f, defaultError: Int = R.drawable.defualtpic) {
    val mModel  = resource
    GlideApp.with(context)
        .asBitmap()
        .load(mModel)
        .apply(
            RequestOptions()
                .placeholder(defaultError)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(defaultError)
        )
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Unlike the bordered variant, every loaded bitmap is scaled, whatever its size.
                val targetSize = Utils.dpToPx(64)
                val modileImage = BitmapUtil.scaleBitmap2(resource, targetSize, targetSize)
                // If scaling returns null, the unscaled bitmap is rounded instead, so an image is
                // still shown.
                val imageVertical = modileImage?.getRoundedCornerBitmap(radius) ?: resource.getRoundedCornerBitmap(radius)
                setImageBitmap(imageVertical)
            }
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                setImageResource(defaultError)
            }
        })
}

/**
 * Once the load ends, either this view or ivDefault is visible. Until then both keep their current
 * visibility, since no placeholder is set.
 */
inline fun <reified T>  ImageView.loadWithImageViewDefault(resource: T, ivDefault: ImageView) {

    GlideApp.with(context)
        .asBitmap()
        .load(resource)
        .apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        )
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                setImageBitmap(resource)
                visibility = View.VISIBLE
                ivDefault.visibility = View.GONE
            }
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ivDefault.visibility = View.VISIBLE
                visibility = View.GONE
            }
        })
}

fun Bitmap.createBitmapWithBorder(borderSize: Float, borderColor: Int = Color.WHITE): Bitmap {
    // The output grows by twice the border on each axis. For example, a 100x80 bitmap with
    // borderSize 4 gives a 108x88 output with radius min(50,40)=40 and centre (54,44), and the
    // image is drawn at offset (4,4).
    val diameter = (borderSize * 2).toInt()
    val width = this.width + diameter
    val height = this.height +  diameter
    val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val halfWidth = this.width / 2
    val halfHeight = this.height / 2
    val circleColor = borderColor
    val radius = Math.min(halfWidth, halfHeight).toFloat()
    val centerX = halfWidth + borderSize
    val centerY = halfHeight + borderSize
    val circleWidth = borderSize
    val paint = Paint()
    val canvas = Canvas(outputBitmap)
    // Clear color
    canvas.drawARGB(0, 0, 0, 0)
    // Draw a circle
    paint.isAntiAlias = true
    paint.style = Paint.Style.FILL
    // The filled circle acts as the mask: only its pixels survive the SRC_IN draw below, so image
    // areas outside the radius stay transparent.
    canvas.drawCircle(centerX, centerY, radius, paint)
    // Draw the image
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, borderSize, borderSize, paint)
    // The xfermode is cleared so the border stroke paints normally over the image instead of being
    // masked.
    paint.xfermode = null
    // Draw the border
    paint.style = Paint.Style.STROKE
    paint.color = circleColor
    paint.strokeWidth = circleWidth
    // The stroke is centred on the radius, so with borderSize 4 and radius 40 it covers radii 38
    // to 42, overlapping the image's edge by half its width.
    canvas.drawCircle(centerX, centerY, radius, paint)

    return outputBitmap
}

fun Bitmap.getRoundedCornerBitmap(pixels: Float): Bitmap {
    // pixels is passed through unchanged as the corner value.
    return BitmapUtil.getRoundedBitmap(this, pixels)
}

/**
 * Skips both the disk and memory caches, so each call fetches the resource again; no placeholder
 * or error image is shown.
 */
inline fun <reified T> ImageView.loadNoCache(resource: T) {
    GlideApp.with(context).load(resource).apply(
        RequestOptions()
            .placeholder(null)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .error(null)
    )
        .into(this)
}
