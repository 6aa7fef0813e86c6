/*
 * View extensions that render a view into a bitmap or replace its background with a new
 * GradientDrawable. Each background helper builds a fresh drawable and sets a solid fill or a
 * left-to-right gradient. It then adds one uniform radius or per-corner radii, plus an optional
 * stroke. The drawable goes through the background property on API 16 and above, and through
 * setBackgroundDrawable below that. Each call discards whatever background the view had before.
 */
package com.view.text.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View

import androidx.annotation.ColorInt

/**
 * Measures with UNSPECIFIED specs so the view takes its wanted size whatever its parent allows,
 * lays it out at that size and draws it into an ARGB_8888 bitmap of the same size; a measured
 * width or height of zero makes createBitmap throw.
 */
fun View.viewToBitmap(): Bitmap {
    this.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    );
    this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
    val bitmap = Bitmap.createBitmap(
        this.getMeasuredWidth(),
        this.getMeasuredHeight(), Bitmap.Config.ARGB_8888
    );
    val canvas = Canvas(bitmap);
    this.draw(canvas);
    canvas.save();
    return bitmap;
}

/**
 * 设置圆角背景与颜色
 */
fun View.setBackgroundAndRadius(@ColorInt color: Int, radius: Float) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.cornerRadius = radius
    // ICE_CREAM_SANDWICH_MR1 is API 15, so the background property is used from API 16 on.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

/**
 * 设置不同圆角背景与颜色
 */
fun View.setBackgroundAndCorners(@ColorInt color: Int, cornerRadii: FloatArray) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    // cornerRadii needs eight values, an x and y radius per corner, in the order top-left,
    // top-right, bottom-right, bottom-left; floatArrayOf(8f, 8f, 8f, 8f, 0f, 0f, 0f, 0f) rounds
    // only the top corners.
    drawable.cornerRadii = cornerRadii
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

/**
 * 设置背景渐变与圆角
 */
fun View.setGradientBackgroundAndRadius(@ColorInt colors: IntArray, radius: Float) {
    val gradientDrawable = GradientDrawable()
    // The colors spread evenly from the left edge to the right; with two colors the first sits at
    // the left edge and the second at the right.
    gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
    gradientDrawable.colors = colors
    gradientDrawable.cornerRadius = radius
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = gradientDrawable
    } else {
        setBackgroundDrawable(gradientDrawable)
    }
}

/**
 * 设置背景渐变与不同圆角
 */
fun View.setGradientBackgroundAndCorners(@ColorInt colors: IntArray, cornerRadii: FloatArray) {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
    gradientDrawable.colors = colors
    gradientDrawable.cornerRadii = cornerRadii
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = gradientDrawable
    } else {
        setBackgroundDrawable(gradientDrawable)
    }
}

/**
 * 设置圆角
 */
fun View.setRadius(radius: Float) {
    val drawable = GradientDrawable()
    // The fill is fully transparent, so this background draws nothing visible and only gives the
    // view a rounded shape.
    drawable.setColor(0x00_00_00_00)
    drawable.cornerRadius = radius
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

/**
 * 设置不同圆角
 */
fun View.setCorners(cornerRadii: FloatArray) {
    val drawable = GradientDrawable()
    // Transparent fill as in setRadius, but each corner takes its own radius from the eight-value
    // array.
    drawable.setColor(0x00_00_00_00)
    drawable.cornerRadii = cornerRadii
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

/**
 * 设置圆角和边框
 */
fun View.setStroke(strokeWidth: Int, @ColorInt strokeColor: Int, corner: Float, @ColorInt backgroundColor: Int = 0x00_00_00_00) {
    val drawable = GradientDrawable()
    drawable.setColor(backgroundColor)
    drawable.cornerRadius = corner
    // The stroke width is in pixels and is drawn in strokeColor around the rounded outline, on top
    // of backgroundColor.
    drawable.setStroke(strokeWidth, strokeColor)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

/**
 * 只设置边框
 */
fun View.setStrokeOnly(strokeWidth: Int, @ColorInt strokeColor: Int, @ColorInt backgroundColor: Int = 0x00_00_00_00) {
    val drawable = GradientDrawable()
    drawable.setColor(backgroundColor)
    // No radius is set, so the default of zero gives square corners around the stroke.
    drawable.setStroke(strokeWidth, strokeColor)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}

/**
 * 设置不同圆角和边框
 */
fun View.setStrokeWithCorners(strokeWidth: Int, @ColorInt strokeColor: Int, corner: FloatArray, @ColorInt backgroundColor: Int = 0x00_00_00_00) {
    val drawable = GradientDrawable()
    drawable.setColor(backgroundColor)
    // Uses the same eight-value layout as cornerRadii in setBackgroundAndCorners, so the stroke
    // follows each corner's own curve.
    drawable.cornerRadii = corner
    drawable.setStroke(strokeWidth, strokeColor)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        background = drawable
    } else {
        setBackgroundDrawable(drawable)
    }
}
