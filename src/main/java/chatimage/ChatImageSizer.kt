/*
 * Sizes a chat image view from an image file's dimensions. scaleFromPath reads only the file's
 * bounds, then resizeImage scales the width and height into a band set by the screen width. The
 * result is written to the view's layout params. The aspect ratio is kept whenever a bound is
 * applied.
 */
package chatimage

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.date.Logger
import app.date.ScreenUtils

/**
 * 聊天里的 图片大小调整
 */

internal object ChatImageSizer {

    private fun resizeImage(
        imageWidth: Double,
        imageHeight: Double,
        imageView: ImageView,
    ): ImageView {
        var scaledWidth = imageWidth
        var scaledHeight = imageHeight

        Logger.LogUtils2.log("ChatReceiveImgViewHolder 1 - imageWidth：$scaledWidth - imageHeight：$scaledHeight")

        // 尺寸限定
        val defaultLen = ScreenUtils.getScreenWidth() / 10

        // Integer division sets the upper bound at half the screen width and the lower bound at
        // 40%; for example, a 1080 px screen gives defaultLen 108, max 540 and min 432.
        val maxLayoutLen = defaultLen * 5
        val minLayoutLen = defaultLen * 4

        Logger.LogUtils2.log("ChatReceiveImgViewHolder 2 - imageWidth：$scaledWidth - imageHeight：$scaledHeight")

        // 1. 若图片尺寸过高，过宽，则按比例缩小到最大尺寸内
        if (scaledWidth >= maxLayoutLen || scaledHeight >= maxLayoutLen) {
            // The longer side is set to the bound and the other side is scaled by the same ratio;
            // for example, 1000x500 on a 1080 screen becomes 540x270.
            if (scaledWidth > scaledHeight) {
                scaledHeight = scaledHeight * maxLayoutLen / scaledWidth
                scaledWidth = maxLayoutLen.toDouble()
            } else {
                scaledWidth = scaledWidth * maxLayoutLen / scaledHeight
                scaledHeight = maxLayoutLen.toDouble()
            }
        } else if (scaledWidth <= minLayoutLen && scaledHeight <= minLayoutLen) {
            // 2. 若尺寸比较小，调整到最小尺寸
            if (scaledWidth > scaledHeight) {
                // This branch runs only when both sides are at or
                // below the min; the longer side is enlarged to the min, so 200x100 becomes
                // 432x216.
                scaledHeight = scaledHeight * minLayoutLen / scaledWidth
                scaledWidth = minLayoutLen.toDouble()
            } else {
                scaledWidth = scaledWidth * minLayoutLen / scaledHeight
                scaledHeight = minLayoutLen.toDouble()
            }
        }

        Logger.LogUtils2.log("ChatReceiveImgViewHolder 3 - imageWidth：$scaledWidth - imageHeight：$scaledHeight")

        // 具体尺寸
        val layoutParams = imageView.layoutParams
        // Converting the doubles to Int truncates them toward zero, giving whole pixels.
        layoutParams.width = scaledWidth.toInt()
        layoutParams.height = scaledHeight.toInt()
        // Setting the params object again makes the view request a new layout.
        imageView.layoutParams = layoutParams

        return imageView
    }

    fun scaleFromPath(path: String, imageView: ImageView): ImageView {
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixel memory.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options) // 读取图片信息,获得opts中的宽高信息

        // 图片原始宽高
        val imageWidth = options.outWidth.toDouble()
        val imageHeight = options.outHeight.toDouble()

        return resizeImage(imageWidth, imageHeight, imageView)
    }
}
