/*
 * Overlays a steered line with a gate and an optional angle-correction mark, all read from a
 * ScanArchive's pwLine. Each point is built in image coordinates and mapped onto the view through
 * the shared BM RenderCache with screenToProbeAt. Some points are then turned with rotatePoint.
 * setLineData stores the archive, and onDraw rebuilds every segment from it on each pass.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import app.imaging.ScanArchive;

public class USPWExLineView extends View {

    public ScanArchive lineData = null;

    public Paint paint;

    public USPWExLineView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    public USPWExLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    public USPWExLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rotates p by angle degrees around center using the standard rotation matrix; in Android's
     * y-down coordinates a positive angle turns clockwise. Example: p (10,0) rotated about (0,0)
     * by 90 gives about (0,10).
     */
    public final FloatPoint rotatePoint(FloatPoint p, float angle, FloatPoint center) {
        FloatPoint result = new FloatPoint();

        float x = p.x - center.x;
        float y = p.y - center.y;

        double dtr = 3.141592653589793;
        double a = (float)(angle/180.0f * dtr);

        result.x= (float)(x*Math.cos(a) - y*Math.sin(a)) + center.x;
        result.y= (float)(x*Math.sin(a) + y*Math.cos(a)) + center.y;

        return result;
    }

    /**
     * With redraw false, the data is stored without a repaint and appears on the next one.
     */
    public void setLineData(ScanArchive data, boolean redraw){
        lineData = data;

        if(redraw) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setLineData has supplied an archive.
        if(lineData!=null){
            paint.setColor(getResources().getColor(R.color.colorGreenDark));
            paint.setStrokeWidth(3);
            RenderCache renderCache = RenderCache.obtain("BM_VIEW_DSCOR");

            int xPos = lineData.pwLine.x;
            int depth = lineData.probe.settings.sampleCount;
            int angle = lineData.pwLine.angle;
            int topY = lineData.pwLine.gateTop;
            int bottonY = lineData.pwLine.gateBottom;
            int selected = lineData.pwLine.correctionAngle;

            FloatPoint topPoint = new FloatPoint(xPos, 0);
            FloatPoint bottomPoint = new FloatPoint(xPos, depth);

            FloatPoint lineTop = new FloatPoint(xPos, topY);
            FloatPoint bottomTop = new FloatPoint(xPos, bottonY);

            // The line runs from depth 0 to the gate top and from the gate bottom to the full
            // image height, leaving the gate itself open. Every point is mapped at the steering
            // angle.
            topPoint = renderCache.screenToProbeAt(topPoint, angle);
            bottomPoint = renderCache.screenToProbeAt(bottomPoint, angle);

            lineTop = renderCache.screenToProbeAt(lineTop, angle);
            bottomTop = renderCache.screenToProbeAt(bottomTop, angle);
            canvas.drawLine(topPoint.x, topPoint.y, lineTop.x, lineTop.y, paint);
            canvas.drawLine(bottomTop.x, bottomTop.y, bottomPoint.x, bottomPoint.y, paint);

            FloatPoint topPoint1 = new FloatPoint(xPos - 4, topY);
            FloatPoint topPoint2 = new FloatPoint(xPos + 4, topY);

            FloatPoint bottomPoint1 = new FloatPoint(xPos - 4, bottonY);
            FloatPoint bottomPoint2 = new FloatPoint(xPos + 4, bottonY);

            // The caps are 8 units wide across the line. They are mapped unsteered and then turned
            // by the steering angle around the mapped top of the line, so they turn with it.
            topPoint1 = renderCache.screenToProbeAt(topPoint1, 0);
            topPoint2 = renderCache.screenToProbeAt(topPoint2, 0);
            bottomPoint1 = renderCache.screenToProbeAt(bottomPoint1, 0);
            bottomPoint2 = renderCache.screenToProbeAt(bottomPoint2, 0);

            topPoint1 = rotatePoint(topPoint1, angle, topPoint);
            topPoint2 = rotatePoint(topPoint2, angle, topPoint);
            bottomPoint1 = rotatePoint(bottomPoint1, angle, topPoint);
            bottomPoint2 = rotatePoint(bottomPoint2, angle, topPoint);

            canvas.drawLine(topPoint1.x, topPoint1.y, topPoint2.x, topPoint2.y, paint);
            canvas.drawLine(bottomPoint1.x, bottomPoint1.y, bottomPoint2.x, bottomPoint2.y, paint);

            // A correctionAngle of 0 hides the mark. Otherwise a 64-unit segment centered on the
            // gate middle is mapped at the steering angle and turned by correctionAngle degrees
            // about the mapped center. Example: a gate from 100 to 140 gives a center at 120 and
            // ends at 88 and 152.
            if(selected != 0) {
                FloatPoint centerPoint = new FloatPoint(xPos, (topY + bottonY) / 2.0f);
                FloatPoint topPoint3 = new FloatPoint(centerPoint.x, centerPoint.y - 32);
                FloatPoint bottomPoint3 = new FloatPoint(centerPoint.x, centerPoint.y + 32);

                centerPoint = renderCache.screenToProbeAt(centerPoint, angle);
                topPoint3 = renderCache.screenToProbeAt(topPoint3, angle);
                bottomPoint3 = renderCache.screenToProbeAt(bottomPoint3, angle);

                topPoint3 = rotatePoint(topPoint3, selected, centerPoint);
                bottomPoint3 = rotatePoint(bottomPoint3, selected, centerPoint);
                canvas.drawLine(topPoint3.x, topPoint3.y, bottomPoint3.x, bottomPoint3.y, paint);
            }
        }
    }
}
