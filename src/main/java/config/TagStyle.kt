/*
 * How TagAdapter draws its items: padding per side and corner radius per corner (a null side or
 * corner takes the default), a solid background or a two-colour gradient (used only when both
 * ends are set), the text colour and size in pixels (null keeps the view's own size), and the
 * item width and height (null wraps the content).
 */
package config

import android.graphics.Color

data class TagStyle(
    var defaultPadding: Int = 8,
    var paddingLeft: Int? = null,
    var paddingTop: Int? = null,
    var paddingRight: Int? = null,
    var paddingBottom: Int? = null,
    var defaultRadius: Float = 6f,
    var topLeftRadius: Float? = null,
    var topRightRadius: Float? = null,
    var bottomRightRadius: Float? = null,
    var bottomLeftRadius: Float? = null,
    var backgroundColor: Int = Color.parseColor("#EEF3FE"),
    var startColor: Int? = null,
    var endColor: Int? = null,
    var textColor: Int = Color.parseColor("#3B6CF6"),
    var textSize: Float? = null,
    var width: Int? = null,
    var height: Int? = null
)
