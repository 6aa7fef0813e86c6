/*
 * Draws the pulsed-wave sample line over the image. A green line runs along column
 * data.pwParams.linePos and is left open between the gate top and bottom. Two short bars mark those
 * gate edges. When a correction angle is set, a short segment through the gate centre shows it.
 * Screen points are mapped through a RenderCache's screenToProbeAt; the gate bars are mapped
 * unsteered and then turned with rotatePoint about the mapped top of the line. Nothing is drawn
 * until setData supplies a DetailProcessor.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.imaging.DetailProcessor;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;

public class USPWLineView extends View {

    public Paint paint;
    public DetailProcessor data;

    /**
     * Rotates srcPoint by angle degrees about siteAt with the standard rotation matrix and returns
     * a new point, leaving the inputs unchanged. In y-down screen coordinates a positive angle
     * turns clockwise: (10, 0) relative to the centre becomes about (0, 10) at 90 degrees,
     * straight below.
     */
    public final FloatPoint rotatePoint(FloatPoint srcPoint, float angle, FloatPoint siteAt){
        FloatPoint dstPoint;
        double relX = srcPoint.x-siteAt.x;
        double relY = srcPoint.y-siteAt.y;
        double cosT = Math.cos((float)(angle / 180.0f * Math.PI));
        double sinT = Math.sin((float)(angle / 180.0f * Math.PI));

        dstPoint = new FloatPoint();

        dstPoint.x=(float)(cosT*relX-sinT*relY)+siteAt.x;
        dstPoint.y=(float)(sinT*relX+cosT*relY)+siteAt.y;

        return dstPoint;
    }

    public USPWLineView(Context context) {
        super(context);

        paint=new Paint();
        data=null;
    }

    public USPWLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint=new Paint();
        data=null;
    }

    public USPWLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint=new Paint();
        data=null;
    }

    public void setData(DetailProcessor pwData, boolean invalidate){
        data=pwData;

        if (invalidate==true){
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data!=null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.colorGreenDark));
            paint.setStrokeWidth(3.0f);

            // This one named cache supplies the screen-to-view mapping for every point drawn
            // below.
            RenderCache lv = RenderCache.obtain("BM_VIEW_DSCOR");

            float pwLine;
            float angle;
            FloatPoint leftTop, rightTop, leftBottom, rightBottom;
            FloatPoint leftTopR, rightTopR, leftBottomR, rightBottomR;

            pwLine=data.pwParams.linePos;

            FloatPoint scrTopCenter = new FloatPoint(pwLine, 0.0f);
            FloatPoint scrBottomCenter = new FloatPoint(pwLine, data.probe.settings.sampleCount);
            FloatPoint scrGateTop = new FloatPoint(pwLine, data.pwParams.startPoint);
            FloatPoint scrGateBottom = new FloatPoint(pwLine, data.pwParams.endPoint);

            angle = data.pwParams.steerValue;

            // The steer angle is cast to int here, so fractional degrees are dropped before
            // mapping.
            FloatPoint viewTopCenter=lv.screenToProbeAt(scrTopCenter, (int)angle);
            FloatPoint viewBottomCenter=lv.screenToProbeAt(scrBottomCenter, (int)angle);
            FloatPoint viewGateTop=lv.screenToProbeAt(scrGateTop, (int)angle);
            FloatPoint viewGateBottom=lv.screenToProbeAt(scrGateBottom, (int)angle);

            // The line is left open inside the gate
            canvas.drawLine(viewTopCenter.x, viewTopCenter.y, viewGateTop.x, viewGateTop.y, paint);
            canvas.drawLine(viewGateBottom.x, viewGateBottom.y, viewBottomCenter.x, viewBottomCenter.y, paint);

            // The gate bars reach 4 screen units to each side of the line, at the gate top and at
            // the gate bottom.
            leftTop = new FloatPoint(pwLine-4, data.pwParams.startPoint);
            rightTop = new FloatPoint(pwLine+4, data.pwParams.startPoint);
            leftBottom = new FloatPoint(pwLine-4, data.pwParams.endPoint);
            rightBottom = new FloatPoint(pwLine+4, data.pwParams.endPoint);

            // The bars are mapped with angle 0 and then rotated by the steer angle about
            // viewTopCenter. That rotation uses the float angle, unlike the int passed to
            // screenToProbeAt.
            leftTopR=lv.screenToProbeAt(leftTop,0);
            rightTopR=lv.screenToProbeAt(rightTop,0);
            leftBottomR=lv.screenToProbeAt(leftBottom,0);
            rightBottomR=lv.screenToProbeAt(rightBottom,0);

            leftTopR=rotatePoint(leftTopR, angle, viewTopCenter);
            rightTopR=rotatePoint(rightTopR, angle, viewTopCenter);
            leftBottomR=rotatePoint(leftBottomR, angle, viewTopCenter);
            rightBottomR=rotatePoint(rightBottomR, angle, viewTopCenter);

            canvas.drawLine(leftTopR.x, leftTopR.y, rightTopR.x, rightTopR.y, paint);
            canvas.drawLine(leftBottomR.x, leftBottomR.y, rightBottomR.x, rightBottomR.y, paint);

            // A correction angle of exactly 0 skips the correction marker.
            if (data.pwParams.angle != 0) {
                FloatPoint sample0, sample1, sample2;
                FloatPoint sample0R, sample1R, sample2R;

                // The marker reaches 32 screen units above and below the gate centre. It is mapped
                // with the steer angle, then both ends are turned by correctionAngle degrees about
                // the mapped centre.
                sample0 = new FloatPoint(pwLine, (data.pwParams.startPoint + data.pwParams.endPoint) / 2.0f);
                sample1 = new FloatPoint(sample0.x, sample0.y - 32.0f);
                sample2 = new FloatPoint(sample0.x, sample0.y + 32.0f);

                sample0R = lv.screenToProbeAt(sample0, (int) angle);
                sample1R = lv.screenToProbeAt(sample1, (int) angle);
                sample2R = lv.screenToProbeAt(sample2, (int) angle);

                sample1R = rotatePoint(sample1R, data.pwParams.angle, sample0R);
                sample2R = rotatePoint(sample2R, data.pwParams.angle, sample0R);

                canvas.drawLine(sample1R.x, sample1R.y, sample2R.x, sample2R.y, paint);
            }
        }
    }

}
