/*
 * Draws a pulsed-wave spectrum from a DetailProcessor. setData derives velocityScale from the
 * camera's PW settings, using the PRF selected by prfIndex. onDraw stretches pwInfo's bitmap for
 * the current baseline index over all but a 160-pixel right strip. It then adds a baseline, a
 * velocity scale in that strip, a bottom axis line and time ticks spaced by the same PRF.
 * baseLineIndex counts quarters of the height and decides where zero velocity sits. Nothing is
 * drawn until setData has run.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import app.imaging.CameraSettings;
import app.imaging.DetailProcessor;

public class USPWMotionView extends View {

    /**
     * Velocity in cm/s covered by half the view height; it sets both pixel spacing and tick step
     * choice.
     */
    public float velocityScale;
    /**
     * Paired by index with minorSteps. onDraw takes the first major step that splits velocityScale
     * into at most three parts. Any scale up to 30 gets 10 and 5; a scale of 30.8 gets 20 and 10.
     */
    public float[] majorSteps={10.0f, 20.0f, 50.0f, 100.0f, 200.0f};
    public float[] minorSteps={5.0f, 10.0f, 10.0f, 20.0f, 50.0f};
    public DetailProcessor motionData;
    public Matrix matrix;
    public float textSize;
    public Paint paint;
    public int baseLineIndex;

    public USPWMotionView(Context context) {
        super(context);

        textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        matrix=new Matrix();
        paint=new Paint();
        motionData=null;
        baseLineIndex=2;
    }

    public USPWMotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        matrix=new Matrix();
        paint=new Paint();
        motionData=null;
        baseLineIndex=2;
    }

    public USPWMotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        matrix=new Matrix();
        paint=new Paint();
        motionData=null;
        baseLineIndex=2;
    }

    /**
     * velocityScale = prfs[prfIndex] × 154000 / (transmitFreq × 10^6 × 4 × cos(correctionAngle in
     * degrees)); a PRF of 4000 at 5 with angle 0 gives 30.8. data must not be null, and its
     * settings must be a CameraSettings or the cast throws.
     */
    public void setData(DetailProcessor data, boolean invalidate){
        motionData=data;

        CameraSettings camera=(CameraSettings) motionData.probe;
        int prfIndex=motionData.prfIndex;

        velocityScale=camera.pwConfig.prfs[prfIndex] * 154000.0f/(camera.pwConfig.transmitFreq * 1.0E6f * 4.0f * (float)Math.cos((float)(data.pwParams.angle/180.0f * Math.PI)));

        if (invalidate==true){
            invalidate();
        }
    }

    public int getBaseLineIndex(){
        return baseLineIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (motionData!=null){

           // The rightmost 160 pixels hold the tick marks and labels; the bitmap is scaled into
           // the rest.
           int width=getWidth()-160; //Reserved for scale
           int height=getHeight();

           int segment;

           Bitmap bmp = motionData.pwParams.getBitmap(baseLineIndex);

           int bmpWidth = bmp.getWidth();
           int bmpHeight = bmp.getHeight();

           float widthScale = (float)width/bmpWidth;
           float heightScale = (float)height/bmpHeight;

           // Zero velocity sits at baseLineIndex quarters of the height from the top.
           float baseLine = (float)baseLineIndex * (float)height / 4.0f;

           matrix.setScale(widthScale, heightScale);
           canvas.drawBitmap(bmp, matrix,null);

           float unitLable=(float)baseLineIndex* (float)height/4.0f;

           paint.setStyle(Paint.Style.FILL);
           paint.setColor(Color.WHITE);
           paint.setStrokeWidth(2.0f);
           paint.setTextSize(textSize);


           //Drawing baseline
           canvas.drawLine(0.0f, baseLine, width + 40.0f, baseLine, paint);

           //Drawing velocity unit
           canvas.drawText("cm/s", width + 50.0f, unitLable, paint);

           // Pick the first major step that gives at most 3 divisions; fall back to the last one
           float majorStep=10.0f;
           float minorStep=5.0f;
           int idx;
           for (idx=0; idx<majorSteps.length; idx++){
               majorStep = majorSteps[idx];

               if ((velocityScale/majorStep)<=3.0){
                   minorStep=minorSteps[idx];
                   break;
               }
           }

           float tickLen=5;

           // Pixels per cm/s: half the height spans velocityScale.
           float screenUnit = (height/2.0f)/velocityScale;

           // Ranges above and below the baseline always add up to 2 × velocityScale; index 2
           // splits them evenly.
           float upPosVel = (float)baseLineIndex/4.0f*velocityScale*2.0f;
           float downNegVel = 2.0f*velocityScale*(1.0f-(float)baseLineIndex/4.0f);

           float tickPos=width + 30.0f;

           for (segment=1; segment<=(int)(upPosVel/minorStep); segment++){
               float pixPos = baseLine-(float) segment * minorStep * screenUnit;

               canvas.drawLine(tickPos-tickLen, pixPos, tickPos+tickLen, pixPos, paint);
           }

           // The negative-side loops use <= as well. With downNegVel / minorStep = 3.08,
           // ticks 1 to 3 are drawn below the baseline, matching the positive side.
           for (segment=1; segment<=(int)(downNegVel/minorStep); segment++){
               float pixPos = baseLine+(float)segment * minorStep * screenUnit;

               canvas.drawLine(tickPos-tickLen, pixPos, tickPos+tickLen, pixPos, paint);
           }

           for (segment=1; segment<=(int)(upPosVel/majorStep); segment++){
                   float pixPos = baseLine - (float) segment * (float) majorStep * screenUnit;

                   canvas.drawLine(tickPos - (tickLen * 2.0f), pixPos, tickPos + (tickLen * 2.0f), pixPos, paint);
                   canvas.drawText("" + (int) ((float) majorStep * (float) segment), tickPos + 30.0f, pixPos, paint);
           }

           for (segment=1; segment<=(int)(downNegVel/majorStep); segment++){
               float pixPos = baseLine+(float)segment * (float)majorStep * screenUnit;

               canvas.drawLine(tickPos-(tickLen*2.0f), pixPos, tickPos+(tickLen*2.0f), pixPos, paint);
               canvas.drawText("" + (-(int)((float)majorStep*(float)segment)), tickPos+30.0f, pixPos, paint);
           }


           CameraSettings camera = (CameraSettings) motionData.probe;
           int prfIndex = motionData.prfIndex;

           // Time spacing comes from the selected PRF: timeUnit = 0.2 × prf / 16 bitmap pixels.
           // With PRF 4000 and a 400-pixel bitmap, that is 50 pixels and 8 ticks, running leftward
           // from the right edge of the image.
           int prf=camera.pwConfig.prfs[prfIndex];

           float timeUnit = 0.2f*(float)prf*(1.0f)/16.0f;
           float timeMark = (float)bmpWidth/timeUnit;

           // Axis line along the bottom edge, spanning the image area only.
           canvas.drawLine(0.0f, (float)height, (float)width, (float)height, paint);

           for (segment=0; (float)segment<timeMark; segment++) {
               float pixPos=width-(float)segment*timeUnit*widthScale;
               float tickEnd=height-10;

               if (segment%5==0){
                   tickEnd=height-20;
               }

               canvas.drawLine(pixPos, height, pixPos, tickEnd, paint);
            }
        }
    }

    /**
     * Only 0 is replaced by 1. Values above 4 or below 0 are stored as given and then used both to
     * choose the bitmap and as quarters of the height. It does not redraw.
     */
    public void setBaseLineIndex(int index){
        int validIdx;

        validIdx=index;

        if (validIdx==0){
            validIdx=1;
        }

        baseLineIndex=validIdx;
    }

}
