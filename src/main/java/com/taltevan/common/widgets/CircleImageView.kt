/*
 * An image view whose content is clipped to the largest circle that fits its bounds (an avatar).
 */
package com.taltevan.common.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Clips only what the superclass draws in onDraw to a circle inside the padding; the circle's
 * diameter is the smaller padded side.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // With no room inside the padding there is no circle, so the image draws unclipped.
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas)
            return
        }
        clipPath.reset()
        // For a 100 by 60 view without padding, the circle sits at (50, 30) with radius 30.
        clipPath.addCircle(paddingLeft + w / 2f, paddingTop + h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
