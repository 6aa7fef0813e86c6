/*
 * Glide transformation that centre-crops an image and rounds its corners by a radius given in dp
 * (converted with the display density), for thumbnails and banner pages.
 */
package com.taltevan.base.glide

import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class GlideTransform(private val radiusDp: Int) : BitmapTransformation() {

    private val radiusPx: Int
        get() = (radiusDp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radiusDp).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideTransform && other.radiusDp == radiusDp

    override fun hashCode(): Int = ID.hashCode() * 31 + radiusDp

    private companion object {
        const val ID = "com.taltevan.base.glide.GlideTransform"
    }
}
