/*
 * The small angle ruler drawn at each end of a MeasureLineView: a bar across the measuring line
 * with tick marks along it, so the end point reads like the jaw of a calliper. It is not a View;
 * the owner sets its centre (screen coordinates) and the line's angle in degrees, and calls draw
 * from its own onDraw. The bar is perpendicular to the line: the canvas is rotated by the angle
 * around the centre and the bar is drawn vertically there.
 */
package com.calnero.basemodule.widget.newscanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ScaleRulerNewView {

    /** Number of tick intervals along the bar; the middle tick is the longest. */
    private static final int TICKS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Half length of the bar and tick lengths, in px, scaled by the display density. */
    private final float halfLength;
    private final float tickLength;
    private float centerX;
    private float centerY;
    private float angle;

    public ScaleRulerNewView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        halfLength = 12 * density;
        tickLength = 3 * density;
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, density));
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /** Angle of the measuring line in degrees, as MeasureLineView.angleDegrees gives it. */
    public void setAngle(float degrees) {
        angle = degrees;
    }

    public float getAngle() {
        return angle;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        // The bar across the line.
        canvas.drawLine(centerX, centerY - halfLength, centerX, centerY + halfLength, paint);
        // Ticks on both sides of the bar, evenly spaced; the middle one twice as long.
        float step = 2 * halfLength / TICKS;
        for (int i = 0; i <= TICKS; i++) {
            float y = centerY - halfLength + i * step;
            float len = (i == TICKS / 2) ? 2 * tickLength : tickLength;
            canvas.drawLine(centerX - len, y, centerX + len, y, paint);
        }
        canvas.restore();
    }
}
