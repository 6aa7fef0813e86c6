/*
 * Stand-in for NiceImageView (com.shehuan.niv, not served): an ImageView that can draw a coloured
 * border of a given width (in dp) around its picture.
 */
package com.shehuan.niv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws its picture, then, for a positive border width, strokes a rectangle inset by half the
 * stroke, so the border stays inside the view; the border is transparent until setBorderColor.
 */
public class NiceImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidthDp = 0;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0);
    }

    public void setBorderColor(@ColorInt int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Border width in dp; 0 draws no border. */
    public void setBorderWidth(int widthDp) {
        borderWidthDp = widthDp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidthDp <= 0) {
            return;
        }
        float width = borderWidthDp * getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(width);
        float half = width / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
