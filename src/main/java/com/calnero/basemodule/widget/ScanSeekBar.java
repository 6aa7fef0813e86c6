/*
 * A seek bar that paints its current progress value as white 10 sp text over the thumb. onDraw
 * lets the base class draw the track and thumb first, then reads the thumb's drawable bounds to
 * place the number, so the text always sits on top and follows the thumb as progress changes.
 */
package com.calnero.basemodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.utils.DensityUtil;

public class ScanSeekBar extends AppCompatSeekBar {

    public TextPaint textPaint;
    public Context context;

    public ScanSeekBar(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public ScanSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public ScanSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public final void initPaint() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(DensityUtil.sp2px(context, 10f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(getProgress());
        int offset = getThumb().getBounds().width();
        int thumbHeight = getThumb().getBounds().height();
        float tw = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float tHeight = fontMetrics.bottom - fontMetrics.top;
        Log.d("ScanSeekBar", "onDraw: " + tw + " " + offset);
        // The text is shifted left by a quarter of its width from the thumb centre. The baseline
        // puts the font's top-to-bottom box centred within the thumb's height from the top of the
        // padded content area; fontMetrics.top is negative, so subtracting it moves the baseline down.
        canvas.save();
        canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        canvas.drawText(text, getThumb().getBounds().centerX() - tw / 4, (thumbHeight - tHeight) / 2 - fontMetrics.top, textPaint);
        canvas.restore();
    }

}
