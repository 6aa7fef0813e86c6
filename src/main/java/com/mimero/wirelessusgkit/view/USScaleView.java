/*
 * Draws a vertical ruler starting at origin.y, or at the top when no origin is set. Ticks
 * alternate long and short every 5 / scale pixels down the height, and each long tick is labelled
 * 0, 10, 20 and so on at the left. A triangle in markerColor is then drawn at the left edge for
 * each marker, at markers[i] / scale pixels. setRevert mirrors the whole drawing vertically.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import app.imaging.RenderCache.FloatPoint;

public class USScaleView extends View {

    /**
     * Divided into tick spacing and marker values; the default 0.2 gives 25 pixels per tick step.
     */
    public float scale;
    public int markerColor;
    public float[] markers;
    public Path path;
    public Paint paint;
    /**
     * One dp in pixels, used as stroke width and as the unit for label and triangle offsets;
     * labelSize is one sp, and text is drawn at six times it.
     */
    public float tickSize;
    public FloatPoint origin;
    public float labelSize;
    public Boolean revert;

    public USScaleView(Context context) {
        super(context);

        path = new Path();
        tickSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        labelSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        scale=0.2f;
        revert=false;
    }

    public USScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        tickSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        labelSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        paint.setStrokeWidth(tickSize);
        path = new Path();

        scale=0.2f;
        revert=false;
    }

    public USScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        tickSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        labelSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        paint.setStrokeWidth(tickSize);
        path = new Path();

        scale=0.2f;
        revert=false;
    }

    /**
     * The origin is stored first, but a redraw is requested only when the scale changes, so a new
     * origin with the same scale waits for the next invalidate.
     */
    public void setOriginScale(float scale, FloatPoint origin){
        this.origin=origin;
        setScale(scale, true);
    }

    /**
     * The scale is stored whenever the value differs; a redraw is requested only when invalidate
     * is true.
     */
    public void setScale(float scale, boolean invalidate) {

        if (this.scale != scale) {
            this.scale = scale;
            if (invalidate==true) {
                invalidate();
            }
        }
    }

    public void setDepth(int depth){

    }

    public void setMarkers(float [] points, int color){
        setMarkers(points, color, true);
    }

    public void  setMarkers(float [] points, int color, boolean invalidate){
        markers =points;
        markerColor=color;

        if (invalidate==true){
            invalidate();
        }
    }

    public void setRevert(Boolean state){
        revert=state;

    }

    @Override
    public void onDraw(Canvas canvas) {

        int labelIdx;
        Boolean longMark;

        if (revert==true){
            // Mirrors the canvas about its horizontal centre line, so ticks, labels and markers
            // all appear flipped.
            canvas.scale(1.0f, -1.0f, getWidth()/2, getHeight()/2);
        }

        float width=(float)getWidth();
        float height=(float)getHeight();

        // A new local Paint is built on each draw and hides the field of the same name.
        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(tickSize);


        // height cancels, leaving 5 / scale pixels per step; scale 0.2 gives 25.
        float scalePer5mm=(float)((double)height/(height*scale)*5.0);

        float drawY;

        if (origin!=null){
            drawY=origin.y;
        }
        else{
            drawY=0.0f;
        }

        longMark=true;
        labelIdx=0;

        // Labels fall on every second tick, so the values rise by 10 every 10 / scale pixels.
        while (drawY<=height){
            float xPos=width/3.0f;

            if (longMark==true){
                canvas.drawLine(xPos*2.0f, drawY, width, drawY, paint);
                paint.setTextSize(6.0f*labelSize);

                // Label 0 sits four tick sizes below its line; later labels sit only one tick size
                // below.
                if (labelIdx==0){
                    canvas.drawText(""+(labelIdx*10), 0.0f, drawY + 4.0f*tickSize, paint);
                }
                else {
                    canvas.drawText(""+(labelIdx*10), 0.0f, drawY + tickSize, paint);
                }
                labelIdx+=1;
            }
            else{
                canvas.drawLine(width-xPos*0.6f, drawY, width, drawY, paint);
            }
            longMark=!longMark;

            drawY+=scalePer5mm;
        }

        paint.setColor(markerColor);

        if (markers!=null){
            int pid;

            for (pid=0; pid<markers.length; pid++){
                // Each triangle has its base on the left edge, 12 tick sizes tall, and its tip 8
                // tick sizes to the right at the marker's y.
                float triWidth=8.0f*tickSize;
                float triHeight=6.0f*tickSize;

                //Drawing triangle
                path.reset();
                path.moveTo(0.0f, markers[pid]/scale-triHeight);
                path.lineTo(triWidth, markers[pid]/scale);
                path.lineTo(0.0f, markers[pid]/scale+triHeight);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }
}
