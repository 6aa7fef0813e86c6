/*
 * Stand-in for Anko's view properties (org.jetbrains.anko, not served): textColor,
 * textColorResource and imageResource as settable extension properties.
 */
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Colour value of the text. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Colour resource of the text; reading it is not possible (Anko has no getter either). */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(colorId) = setTextColor(ContextCompat.getColor(context, colorId))

/** Drawable resource of the image; reading it is not possible (Anko has no getter either). */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)
