/*
 * Draws a scaled image and overlays a green outline of a region set by four corner points, either
 * as a closed box of straight edges or as two straight sides joined by two circular arcs about a
 * shared center. Callers push the image with setBitmap and the corners with setPoints or
 * setPointsAndMode, which both invalidate. setCenter and setSizeState only change state, so their
 * effect appears on the next redraw. onDraw reads every field on each pass and, when handles are
 * on, adds a small square at each corner.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.imaging.RenderCache.FloatPoint;

public class USColorView extends View {

    /**
     * Holds separate x and y factors from setBitmap, applied when the bitmap is drawn from the
     * view's top-left corner.
     */
    public Matrix scaleMatrix = new Matrix();
    public Bitmap bitmap;
    public boolean straight;
    public boolean handlesVisible = false;

    public FloatPoint pointOne = new FloatPoint();
    public FloatPoint pointTwo = new FloatPoint();
    public FloatPoint pointThree = new FloatPoint();
    public FloatPoint pointFour = new FloatPoint();
    public FloatPoint centerPoint = new FloatPoint();

    public USColorView(Context context) {
        super(context);
    }

    public USColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap image, float scale, float outputScale) {
        bitmap = image;
        scaleMatrix.setScale(scale, outputScale);
        invalidate();
    }

    /**
     * Keeps the passed object, not a copy, and does not invalidate, so the arcs only move on a
     * later redraw.
     */
    public void setCenter(FloatPoint point) {
        centerPoint = point;
    }

    /**
     * The radius is the distance from center to endPoint. The arc starts at endPoint's angle and
     * sweeps to start's angle, so start only fixes where it ends. asin covers only -90 to 90
     * degrees, so points left of center are reflected with pi minus the angle, giving -90 to 270.
     * Example: center (0,0) and endPoint (0,10) give r 10 and 90 degrees; start (10,0) gives 0
     * degrees, so the sweep is -90, which Android draws counter-clockwise.
     */
    public void drawArc(FloatPoint center, FloatPoint start, FloatPoint endPoint, Canvas canvas) {

        float dX = endPoint.x - center.x;
        float dY = endPoint.y - center.y;
        // When endPoint equals center, r is 0 and both asin arguments become NaN.
        float r = (float) Math.sqrt(dX * dX + dY * dY);
        float x0 = center.x - r;
        float y0 = center.y - r;
        RectF rectF = new RectF();
        rectF.set(x0, y0, x0 + 2 * r, y0 + 2 * r);
        float startAngle = (float) Math.asin(dY / r);
        if (dX < 0) {
            startAngle = 3.1415927f - startAngle;
        }
        startAngle = startAngle / 3.1415927f * 180;

        float endAngle = (float) Math.asin((start.y - center.y) / r);
        if ((start.x - center.x) < 0) {
            endAngle = 3.1415927f - endAngle;
        }
        endAngle = endAngle / 3.1415927f * 180;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorGreenDark));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawArc(rectF, startAngle, endAngle - startAngle, false, paint);

    }

    /**
     * Shorthand for straight mode, where the four points are joined as a closed box.
     */
    public void setPoints(FloatPoint one, FloatPoint two, FloatPoint three, FloatPoint four){
        setPointsAndMode(one, two, three, four, true);
    }

    /**
     * True draws four straight edges. False replaces the 1–2 and 3–4 edges with arcs about
     * centerPoint. The points are kept by reference.
     */
    public void setPointsAndMode(FloatPoint one, FloatPoint two, FloatPoint three, FloatPoint four, boolean mode) {
        straight = mode;
        pointOne = one;
        pointTwo = two;
        pointThree = three;
        pointFour = four;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap) {
            canvas.drawBitmap(bitmap, scaleMatrix, null);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        paint.setColor(getResources().getColor(R.color.colorGreenDark));

        // Edges run 1–3, 2–4, 1–2 and 3–4, so points one and three form one side and points two
        // and four the other.
        if (straight) {
            canvas.drawLine(pointOne.x, pointOne.y, pointThree.x, pointThree.y, paint);
            canvas.drawLine(pointTwo.x, pointTwo.y, pointFour.x, pointFour.y, paint);
            canvas.drawLine(pointOne.x, pointOne.y, pointTwo.x, pointTwo.y, paint);
            canvas.drawLine(pointThree.x, pointThree.y, pointFour.x, pointFour.y, paint);
        } else {
            canvas.drawLine(pointOne.x, pointOne.y, pointThree.x, pointThree.y, paint);
            canvas.drawLine(pointTwo.x, pointTwo.y, pointFour.x, pointFour.y, paint);

            // Each arc takes its radius from pointTwo or pointFour; pointOne and pointThree only
            // set where each arc stops.
            drawArc(centerPoint, pointOne, pointTwo, canvas);
            drawArc(centerPoint, pointThree, pointFour, canvas);
        }

        if (handlesVisible) {
            paint.setStrokeWidth(2);
            FloatPoint handles[] = {pointOne, pointTwo, pointThree, pointFour};
            for (int i = 0; i < 4; i++) {
                FloatPoint p = handles[i];
                // Each handle is a 20 by 20 pixel square centered on its point, drawn as four
                // lines from its top-left corner p0.
                FloatPoint p0 = new FloatPoint(p.x - 10, p.y - 10);
                FloatPoint p1 = new FloatPoint(p0.x, p0.y + 20);
                FloatPoint p2 = new FloatPoint(p0.x + 20, p0.y + 20);
                FloatPoint p3 = new FloatPoint(p0.x + 20, p0.y);
                canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                canvas.drawLine(p2.x, p2.y, p3.x, p3.y, paint);
                canvas.drawLine(p3.x, p3.y, p0.x, p0.y, paint);
            }

        }
    }



    public void setSizeState(boolean visible) {

        handlesVisible = visible;
    }
}
