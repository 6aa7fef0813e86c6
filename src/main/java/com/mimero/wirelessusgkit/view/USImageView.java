/*
 * Shows an image rendered by a RenderCache together with a marker bitmap. When the flip flags are
 * set, both are mirrored about the view center. setDisplayData is the usual entry: it picks the
 * cache by mode, renders the scan, stores the flips and places the marker at the probe position of
 * the screen origin. The constructors prepare the marker bitmap once, scaled to a fixed physical
 * size.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.camera.ScanRecord;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import app.probe.ProbeController;

public class USImageView extends View {

    public Matrix matrix;
    public Bitmap bitmap;
    public Bitmap pointBitmap;
    public Paint paint;

    public FloatPoint greenPoint;

    public boolean flipX = false;
    public boolean flipY = false;

    /**
     * Half a millimeter in pixels, used to size the marker and its offsets. Field initializers run
     * after super(), so the view's resources are already available here.
     */
    public float unit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM , 0.5f,
            getResources().getDisplayMetrics());

    public USImageView(Context context) {
        this(context, null);
    }

    public USImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        matrix = new Matrix();
        pointBitmap = ProbeController.getProbeBitmap();
        float scaleFactor = ProbeController.getScaleFactor();

        // fall back to the bundled marker image
        if(null == pointBitmap) {
            pointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.point);
        }
        // A negative factor from ProbeController selects a default of 4 units (2 mm). The bitmap
        // is then scaled so that both sides equal scaleFactor pixels.
        if(scaleFactor < 0) {
            scaleFactor = 4 * unit;
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleFactor/pointBitmap.getWidth(), scaleFactor/pointBitmap.getHeight());
        pointBitmap = Bitmap.createBitmap(pointBitmap, 0, 0, pointBitmap.getWidth(), pointBitmap.getHeight(), scaleMatrix, false);
    }

    public USImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        matrix = new Matrix();
        pointBitmap = ProbeController.getProbeBitmap();
        // fall back to the bundled marker image
        if(null == pointBitmap) {
            pointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.point);
        }
        Matrix scaleMatrix = new Matrix();
        // This constructor always sizes the marker to 8 units (4 mm) square and never reads
        // ProbeController's scale factor.
        scaleMatrix.setScale(8 * unit / pointBitmap.getWidth(), 8 * unit / pointBitmap.getHeight());
        pointBitmap = Bitmap.createBitmap(pointBitmap, 0, 0, pointBitmap.getWidth(),
                pointBitmap.getHeight(), scaleMatrix, false);
    }

    public void setBitmap(Bitmap image, float scale, boolean flipX, boolean flipY) {
        bitmap = image;
        matrix.setScale(scale, scale);
        invalidate();
    }

    public void setDisplayData(ScanRecord scan, int mode, boolean L2R, boolean B2T) {

        // Mode 0 selects the general cache; any other value selects the BM cache.
        String typeString = (0 == mode)? "GENERAL_VIEW_DSCOR" :
                "BM_VIEW_DSCOR";

        RenderCache cache = RenderCache.obtain(typeString);

        setBitmap(cache.renderM(scan), cache.getScale(), L2R, B2T);
        flipX = L2R;
        flipY = B2T;
        FloatPoint point = new FloatPoint();
        point.x = 0;
        point.y = 0;
        // The returned point is shifted in place by setGreenPoint. No separate invalidate is
        // needed, because setBitmap has already requested a redraw.
        setGreenPoint(cache.screenToProbe(point));
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Both flips mirror around the view center and apply to the image and the marker alike, so
        // the marker keeps its place relative to the image.
        if ( flipY) {
            canvas.scale(1, -1, getWidth() / 2, getHeight() / 2);
        }

        if ( flipX) {
            canvas.scale(-1, 1, getWidth()/2, getHeight()/2);
        }

        if (null != bitmap) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        paint.setColor(getResources().getColor(R.color.colorGreenDark));
        if (null != greenPoint) {
            // greenPoint is the marker's top-left corner, not its center.
            canvas.drawBitmap(pointBitmap, greenPoint.x, greenPoint.y, paint);
        }

    }

    /**
     * Modifies and keeps the passed object. x moves left by 10 units (5 mm) and is held at 40
     * pixels or more; y moves down by 2 units. Example: with unit at 10 px, x 120 becomes 20 and
     * is then raised to 40.
     */
    public void setGreenPoint(FloatPoint newPoint) {
        greenPoint = newPoint;
        greenPoint.x -= unit * 10;
        if (greenPoint.x < 40) {
            greenPoint.x = 40;
        }
        greenPoint.y += unit * 2;
    }
}
