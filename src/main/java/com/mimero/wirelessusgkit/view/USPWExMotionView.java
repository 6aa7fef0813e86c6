/*
 * Draws a pulsed-wave spectrum from a ScanArchive. setData stores the archive and derives
 * velocityScale from its header. onDraw stretches the header's bitmap for the current baseline
 * index across all but the rightmost 160 pixels. It then overlays a horizontal baseline, a
 * velocity scale with labelled major and minor ticks in that strip, and time ticks along the
 * bottom edge. baseLineIndex counts quarters of the height: it fixes where zero velocity sits and
 * how the scale is split between positive and negative values. Nothing is drawn until setData
 * supplies an archive.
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

import app.imaging.ScanArchive;

public class USPWExMotionView extends View {

    /**
     * Velocity in cm/s that spans half the view height; onDraw turns it into pixels per unit and
     * uses it to pick the tick steps.
     */
    public float velocityScale;
    /**
     * Paired by index with minorSteps; onDraw walks them in order and stops at the first major
     * step that splits velocityScale into at most three parts.
     */
    public float[] majorSteps={2.0f, 4.0f, 10.0f, 20.0f, 50.0f, 100.0f, 200.0f};
    public float[] minorSteps={1.0f, 2.0f, 5.0f, 10.0f, 10.0f, 20.0f, 50.0f};
    public ScanArchive motionData;
    public Matrix matrix;
    public float textSize;
    public Paint paint;
    public int baseLineIndex;

    public USPWExMotionView(Context context) {
        super(context);

        textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        matrix=new Matrix();
        paint=new Paint();
        motionData=null;
        baseLineIndex=2;
    }

    public USPWExMotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        matrix=new Matrix();
        paint=new Paint();
        motionData=null;
        baseLineIndex=2;
    }

    public USPWExMotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        matrix=new Matrix();
        paint=new Paint();
        motionData=null;
        baseLineIndex=2;
    }

    /**
     * velocityScale = prf × 154000 / (transmitFreq × 10^6 × 4 × cos(correctionAngle)), with the
     * angle in degrees; prf 4000, transmitFreq 5 and angle 0 give 4000 × 154000 / 20000000 = 30.8.
     * An angle near 90 drives the cosine toward zero and the scale very high. data must not be
     * null, because its header is read at once.
     */
    public void setData(ScanArchive data, boolean invalidate){
        motionData=data;

        ScanArchive.Header header=data.header;
        velocityScale=header.prf * 154000.0f/(header.transmitFreq * 1.0E6f * 4.0f * (float)Math.cos((float)(header.correctionAngle/180.0f * Math.PI)));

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

           int width=getWidth()-160; //Reserved for scale
           int height=getHeight();

           int segment;

           // The bitmap is fetched per baseLineIndex, so changing the index changes both the image
           // and the scale layout.
           Bitmap bmp = motionData.header.getBitmap(baseLineIndex);

           int bmpWidth = bmp.getWidth();
           int bmpHeight = bmp.getHeight();

           // Separate x and y factors stretch the bitmap to fill the drawing area exactly, without
           // keeping its aspect ratio.
           float widthScale = (float)width/bmpWidth;
           float heightScale = (float)height/bmpHeight;

           // Index 2 puts zero velocity at mid-height, 1 a quarter down from the top, and 4 on the
           // bottom edge.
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
           // With velocityScale 30.8, the ratios for 2, 4 and 10 all exceed 3, while 30.8 / 20 =
           // 1.54, so the major step is 20 and the minor step 10. If no step qualifies, majorStep
           // ends at 200 but minorStep keeps its initial 5.
           for (idx=0; idx<majorSteps.length; idx++){
               majorStep = majorSteps[idx];

               if ((velocityScale/majorStep)<=3.0){
                   minorStep=minorSteps[idx];
                   break;
               }
           }

           float tickLen=5;

           // Pixels per cm/s: half the height covers velocityScale, so the whole height covers
           // twice it.
           float screenUnit = (height/2.0f)/velocityScale;

           // Velocity ranges above and below the baseline; they always add up to 2 ×
           // velocityScale. With index 2 and scale 30.8, each is 30.8, giving three minor ticks of
           // 10 on each side.
           float upPosVel = (float)baseLineIndex/4.0f*velocityScale*2.0f;
           float downNegVel = 2.0f*velocityScale*(1.0f-(float)baseLineIndex/4.0f);

           float tickPos=width + 30.0f;

           // The cast truncates the count, so no tick lands past the top or bottom edge.
           for (segment=1; segment<=(int)(upPosVel/minorStep); segment++){
               float pixPos = baseLine-(float) segment * minorStep * screenUnit;

               canvas.drawLine(tickPos - tickLen, pixPos, tickPos + tickLen, pixPos, paint);
           }

           for (segment=1; segment<=(int)(downNegVel/minorStep); segment++){
               float pixPos = baseLine+(float)segment * minorStep * screenUnit;

               canvas.drawLine(tickPos-tickLen, pixPos, tickPos+tickLen, pixPos, paint);
           }

           for (segment=1; segment<=(int)(upPosVel/majorStep); segment++){
                   float pixPos = baseLine - (float) segment * (float) majorStep * screenUnit;

                   canvas.drawLine(tickPos - (tickLen * 2.0f), pixPos, tickPos + (tickLen * 2.0f), pixPos, paint);
                   // Labels are whole cm/s values; the loop below writes them negated under the
                   // baseline.
                   canvas.drawText("" + (int) ((float) majorStep * (float) segment), tickPos + 30.0f, pixPos, paint);
           }

           for (segment=1; segment<=(int)(downNegVel/majorStep); segment++){
               float pixPos = baseLine+(float)segment * (float)majorStep * screenUnit;

               canvas.drawLine(tickPos-(tickLen*2.0f), pixPos, tickPos+(tickLen*2.0f), pixPos, paint);
               canvas.drawText("" + (-(int)((float)majorStep*(float)segment)), tickPos+30.0f, pixPos, paint);
           }

           // Time ticks start at the right edge of the image and step left every motionSpeed × 0.2
           // bitmap pixels, scaled to screen pixels. Every fifth tick is twice as long. With
           // motionSpeed 50 and a 400-pixel bitmap, timeUnit is 10 and 40 ticks are drawn.
           int motionSpeed=motionData.header.motionSpeed;

           float timeUnit=(float)motionSpeed*0.2f;
           float timeMark=(float)bmpWidth/timeUnit;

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
     * Wraps the index modulo 5 and turns 0 into 1: 5 becomes 1, 7 becomes 2, and 4 stays 4.
     * Negative input keeps its sign under Java's remainder. It does not redraw, so call invalidate
     * afterwards.
     */
    public void setBaseLineIndex(int index){
        int validIdx;

        validIdx=index%5;

        if (validIdx==0){
            validIdx=1;
        }

        baseLineIndex=validIdx;
    }

}
