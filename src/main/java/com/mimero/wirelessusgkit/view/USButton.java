/*
 * Image button of the panels' direction pad (up, down, left, right and the outer pair) and of the
 * scan screen's controls: it dims while pressed or disabled, so the pad gives feedback on the dark
 * scan background, and a control with no image shows its word (its content description).
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

public class USButton extends AppCompatImageButton {

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public USButton(Context context) {
        super(context);
    }

    public USButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (getDrawable() != null) {
            getDrawable().setAlpha(!isEnabled() ? 80 : isPressed() ? 140 : 255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && getContentDescription() != null) {
            wordPaint.setColor(Color.WHITE);
            wordPaint.setTextAlign(Paint.Align.CENTER);
            wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
            Paint.FontMetrics font = wordPaint.getFontMetrics();
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - font.ascent - font.descent) / 2f, wordPaint);
        }
    }
}
