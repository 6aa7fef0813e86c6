/*
 * Captures a laid-out view as a bitmap of its current size: the view and its children are drawn
 * from its own top-left corner onto an ARGB_8888 bitmap, without the window background behind it.
 * A view with zero width or height makes createBitmap throw IllegalArgumentException.
 */
package app.date

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ScreenshotUtils {

    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
