/*
 * Shows a cine clip's bitmap stretched to fill the view, with optional dashed vertical marker
 * lines and a time scale along the bottom edge. setData pulls the bitmap from a ScanFrame. onDraw
 * scales it, draws the markers and then calls drawTimeScale, which reads frame timestamps from the
 * same cine clip to place one tick group per elapsed second. referenceTime is static, so every
 * instance shares one time origin.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.imaging.RenderCache.FloatPoint;
import app.imaging.ScanFrame;

import java.util.Date;

public class USMotionView extends View {

    public Matrix matrix;
    public Bitmap bitmap;
    public Paint paint;
    public Path path;
    public ScanFrame data;
    /**
     * Screen positions of two dashed vertical lines; only x is used.
     */
    public FloatPoint marker1;
    public FloatPoint marker2;
    /**
     * When true, onDraw needs both markers set, because it divides the gap between them.
     */
    public boolean showCine;
    public static Date referenceTime;

    public boolean flipY = false;

    public USMotionView(Context context) {
        super(context);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 10,
                getResources().getDisplayMetrics());
        matrix = new Matrix();
        paint = new Paint();
        path = new Path();
    }

    public USMotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 10,
                getResources().getDisplayMetrics());
        matrix = new Matrix();
        paint = new Paint();
        path = new Path();
    }

    public USMotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 10,
                getResources().getDisplayMetrics());
        matrix = new Matrix();
        paint = new Paint();
        path = new Path();
    }

    /**
     * A null frame keeps the previous bitmap and skips invalidate, although the flip flag is still
     * updated.
     */
    public void setData(ScanFrame newData, boolean flipNew) {
        data = newData;
        flipY = flipNew;
        if (data != null) {
            bitmap = data.history.getCineMBitmap();
            invalidate();
        }
    }

    /**
     * Frames are read from cine slots 101 - frameCount through 100, with the newest drawn against
     * the right edge and each frame scaleX pixels wide. Each second is measured from referenceTime
     * plus whole seconds, not from the previous tick, so rounding does not build up.
     */
    public final void drawTimeScale(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() -1, paint);

        float frameWidth = bitmap.getWidth();
        // Horizontal pixels per frame column, matching the horizontal stretch in onDraw.
        float scaleX = getWidth() / frameWidth;

        int frameCount = data == null ? 0 : data.history.size();

        if (frameCount < 1) {
            return;
        }

        // While fewer than ten frames exist, the origin follows the oldest frame. After that it
        // stays fixed in the static field.
        if (frameCount < 10) {
            referenceTime = data.history.getFrameTime(100 - frameCount + 1);
        }

        if (referenceTime == null) {
            return;
        }

        float frameInterval = 0;
        // While the history is below 99 frames, a 20 px tick marks where the recorded frames
        // begin.
        if(frameCount < 99) {
            canvas.drawLine(getWidth() - frameCount * scaleX + 0 , getHeight(),
                    getWidth() - scaleX * frameCount + 0, getHeight() - 20, paint );
        }

        int second = 0;
        for(int i = 1; i< frameCount; i++) {
            Date date1;
            Date date2;
            date1 = data.history.getFrameTime(100 - (frameCount - i));
            if(null == date1) {
                break;
            }
            int dtm = 1;
            boolean found = false;
            // Scans forward for the first frame at least 1000 ms past this second's start, and
            // steps back one frame if the frame before it is closer to the mark. Example at 10
            // frames per second with the origin at frame 1: frame 11 is 1000 ms past and frame 10
            // is 100 ms short, so dtm stays 10.
            while(i + dtm <= frameCount) {
                date1 = data.history.getFrameTime(100 - (frameCount - (i + dtm)));
                date2 = data.history.getFrameTime(100 - (frameCount - (i + dtm - 1)));

                if (null == date1) {
                    break;
                }

                float d1 = date1.getTime() - (referenceTime.getTime() + second * 1000);
                float d2 = date2.getTime() - (referenceTime.getTime() + second * 1000);

                if( d1 >= 1000) {
                    if( Math.abs(d1-1000) > Math.abs(d2-1000)) {
                        dtm--;
                    }
                    found = true;
                    break;
                }
                dtm++;
            }
            // ticks are only drawn for a completed second
            if (!found) {
                continue;
            }
            // The second spans dtm frames and is split into fifths: short 10 px ticks at the first
            // four and a 25 px tick at the second itself. They are drawn only when the data's left
            // edge plus the offset so far is more than 5 px.
            float interval = dtm * scaleX;
            if(getWidth() - frameCount * scaleX + frameInterval > 5) {
                for(int j = 1; j < 6; j++) {
                    int height = 10;
                    if( j % 5 == 0) {
                        height = 25;
                    }
                    canvas.drawLine(getWidth() - frameCount * scaleX + frameInterval + interval / 5 * j,
                            getHeight(),
                            getWidth() - frameCount * scaleX + frameInterval + interval / 5 * j,
                            getHeight() - height, paint);
                }
            }
            frameInterval += interval;
            // Together with the loop's own increment, this moves i to the frame that ended the
            // second.
            i += dtm -1;
            second++;
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The vertical mirror also affects the markers and the time scale, since they are drawn
        // after it.
        if ( flipY) {
            canvas.scale(1, -1, getWidth() / 2, getHeight() / 2);
        }
        if (null != bitmap) {
            int newHeight = getHeight();
            // Scales x and y independently, so the bitmap fills the view regardless of its aspect
            // ratio.
            float scaleX = (float)getWidth()/bitmap.getWidth();
            float scaleY = (float)newHeight/bitmap.getHeight();
            matrix.setScale(scaleX, scaleY);

            canvas.drawBitmap(bitmap, matrix, null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.colorGreenDark));
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10.0f, 10.0f},0.0f);
            paint.setPathEffect(dashPathEffect);
            paint.setStrokeWidth(2);
            if (marker1 != null) {
                path.reset();
                path.moveTo(marker1.x, 0);
                path.lineTo(marker1.x, getHeight());
                canvas.drawPath(path, paint);
            }
            if (marker2 != null){
                path.reset();
                path.moveTo(marker2.x, 0);
                path.lineTo(marker2.x, getHeight());
                canvas.drawPath(path, paint);
            }
            if (showCine) {

                paint.setColor(getResources().getColor(R.color.colorYellowDark));
                // Four yellow dashed lines split the span between the markers into five equal
                // parts. For example, markers at 100 and 200 give lines at 120, 140, 160 and 180.
                float interval = (marker2.x - marker1.x)/5;
                for (int i = 1; i <= 4; i++) {
                    path.reset();
                    path.moveTo(marker1.x + i * interval, 0);
                    path.lineTo(marker1.x + i * interval, getHeight());
                    canvas.drawPath(path, paint);

                }
            }

            // draw time scale
            drawTimeScale(canvas);
        }
    }
}
