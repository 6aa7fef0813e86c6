/*
 * Builds one view per list item, picking the widget from the item's runtime type and styling it
 * from one shared TagStyle. The base adapter supplies context and data. Every branch yields a
 * view, and all of them get the same width and height from the style.
 */
package ui.tag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.view.text.extensions.setBackgroundAndCorners
import com.view.text.extensions.setGradientBackgroundAndCorners
import config.TagStyle

class TagAdapter<T>(
    context: Context,
    data: MutableList<T>,
    private val style: TagStyle = TagStyle()
) : BaseListAdapter<T>(context, data) {

    override fun createItemView(position: Int): View {
        val item = data[position]
        val view: View
        when (item) {
            is String -> {
                // A String becomes a vertical, centred LinearLayout that wraps one text view, so
                // the padding and the background belong to the container.
                view = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    // Each side falls back to defaultPadding on its own: with only paddingLeft = 8
                    // set, the left padding is 8 and the other three sides use defaultPadding.
                    setPadding(
                        style.paddingLeft ?: style.defaultPadding,
                        style.paddingTop ?: style.defaultPadding,
                        style.paddingRight ?: style.defaultPadding,
                        style.paddingBottom ?: style.defaultPadding
                    )
                        // 设置背景
                    val radii = floatArrayOf(
                        style.topLeftRadius ?: style.defaultRadius,
                        style.topLeftRadius ?: style.defaultRadius,
                        style.topRightRadius ?: style.defaultRadius,
                        style.topRightRadius ?: style.defaultRadius,
                        style.bottomRightRadius ?: style.defaultRadius,
                        style.bottomRightRadius ?: style.defaultRadius,
                        style.bottomLeftRadius ?: style.defaultRadius,
                        style.bottomLeftRadius ?: style.defaultRadius
                    )
                    // The colours are copied to locals so the null checks smart-cast them. A
                    // gradient is drawn only when both ends are set, so a lone startColor is
                    // ignored.
                    val startColor = style.startColor
                    val endColor = style.endColor
                    if (startColor != null && endColor != null) {
                        // radii holds each corner twice as an x/y pair, going from top-left to
                        // top-right, bottom-right and bottom-left.
                        setGradientBackgroundAndCorners(intArrayOf(startColor, endColor), radii)
                    } else {
                        setBackgroundAndCorners(style.backgroundColor, radii)
                    }

                    val textView = AppCompatTextView(context).apply {
                        text = item.toString()
                        setTextColor(style.textColor)
                        // style.textSize is read as pixels. When it is null, the view's own
                        // textSize, which the getter reports in pixels, is set back unchanged.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize ?: textSize)
                    }
                    addView(textView)
                }
            }

            is Int -> {
                // An Int item is treated as a drawable resource id.
                view = AppCompatImageView(context).apply {
                    setImageResource(item)
                }
            }
            is Bitmap -> {
                view = AppCompatImageView(context).apply {
                    setImageBitmap(item)
                }
            }
            is Drawable -> {
                view = AppCompatImageView(context).apply {
                    setImageDrawable(item)
                }
            }
            else -> {
                // Any other type gives an empty View, so the slot still takes the shared size.
                view = View(context)
            }
        }

        // This runs after the when, so every branch gets it. A null width or height becomes
        // WRAP_CONTENT.
        view.layoutParams = ViewGroup.LayoutParams(
            style.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            style.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }
}
