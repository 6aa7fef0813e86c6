/*
 * Builds a polygon from successive taps and reports its enclosed area, estimated by grid sampling
 * and scaled by a focal depth read from the render cache. onTap starts or extends both the Path
 * and the point list. closePath joins the path back to its start, and only after that does
 * isVisible report true. draw strokes the path even while it is open, then draws a label whose
 * value is recomputed by computeArea on every draw.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.calnero.senz.R;

import app.imaging.RenderCache;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AreaTrace extends Marker {

    public ImageMarker areaCursor = null;
    /**
     * Set by hitTest, reported by isSelected and cleared by reset.
     */
    public boolean traceSelected = false;
    public boolean closed = false;

    public ArrayList<RenderCache.FloatPoint> points = new ArrayList<>();

    public Path path;
    /**
     * Set only when a path starts, so it always holds the first tapped point, which closePath
     * returns to.
     */
    public RenderCache.FloatPoint lastPoint;

    public AreaTrace() {
        super();
    }

    @Override
    public void setGroup(Bounds group) {
        super.setGroup(group);
    }

    @Override
    public void reset() {
        traceSelected = false;
    }

    /**
     * Selection rests only on super.contains; there is no separate test against the traced
     * outline.
     */
    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {
        if (super.contains(point) == true) {

            traceSelected = true;
            return this;
        } else {
            traceSelected = false;
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

        if(path != null) {
            canvas.drawPath(path, paint);

            drawAreaLabel(canvas);
        }
    }

    public void drawAreaLabel(Canvas canvas) {
        if (traceSelected) {
            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0x7000FF00);

            canvas.drawRect(group.x, group.y, group.x + group.width, group.y + group.height, fillPaint);
        }

        float scalingFactorX = image.getWidth();
        float scalingFactorY = image.getHeight();
        Matrix mtx = new Matrix();
        mtx.setScale(iconSize / scalingFactorX, iconSize / scalingFactorY);
        Bitmap resized = Bitmap.createBitmap(image, 0, 0, (int) scalingFactorX, (int) scalingFactorY, mtx, true);

        canvas.drawBitmap(resized, group.x, group.y, null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setTextSize(textSize);

        float worldArea = computeArea(path, canvas);

        DecimalFormat df = new DecimalFormat("##0.00");
        String cm2 = df.format(worldArea);

        String area1 = Annotation2.context.getString(R.string.human_area1);
        canvas.drawText(area1 + ": " + cm2 + "cm\u00B2", group.x + iconSize, group.y + margin, paint);
    }

    @Override
    public void setImages(Bitmap image, Bitmap selectedImage) {
        super.setImages(image, selectedImage);
    }

    @Override
    public boolean hasKindOne() {
        return true;
    }

    /**
     * A null path starts a new trace: old points are dropped, the path begins at the tap, and
     * areaCursor is created there. Every tap, including the first, is appended, so points lists
     * the path vertices in order.
     */
    @Override
    public void onTap(RenderCache.FloatPoint point) {

        if (path == null) {
            points.clear();
            path = new Path();
            path.moveTo(point.x, point.y);

            lastPoint = point;

            areaCursor = new ImageMarker(point.x, point.y, kind);
            areaCursor.image = image;
            areaCursor.selectedImage = thumbnail;
        } else {
            path.lineTo(point.x, point.y);
        }

        points.add(point);
    }

    @Override
    public boolean isSelected() {
       return traceSelected;
    }

    @Override
    public boolean isVisible() {
        return path != null && closed;
    }

    @Override
    public Bounds getGroup() {
        return super.getGroup();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Needs at least one prior tap, because path and lastPoint are both dereferenced here.
     */
    public void closePath() {
        path.lineTo(lastPoint.x, lastPoint.y);
        closed = true;

        // mark path as closed...
        path.close();
    }

    public ArrayList<RenderCache.FloatPoint> getPoints() {
        return points;
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }

    /**
     * Returns 0 for a null path or when no sample falls inside. The region is the path clipped to
     * its bounds, cast to int. It is tested at every RAY_DENSITY-th pixel, starting at the canvas
     * origin.
     */
    public float computeArea(Path pathArg, Canvas canvas) {
        if (pathArg == null) {
            return 0.0f;
        }

        double depth = RenderCache.obtain("GENERAL_VIEW_DSCOR").getFocalDepth();

        // step 1 (in pixels)
        final int RAY_DENSITY = 10;

        // step 2 (in pixels)
        int areaInPixel = 0;

        RectF boundsF = new RectF();
        pathArg.computeBounds(boundsF, true);

        Region region = new Region();
        region.setPath(pathArg, new Region((int)boundsF.left, (int)boundsF.top, (int)boundsF.right, (int)boundsF.bottom));

        int x, y;

        // sample the canvas on a grid of RAY_DENSITY pixels and count the points inside the traced region
        for (x = 0; x < canvas.getWidth()/RAY_DENSITY; x++) {
            // Integer division drops partial edge cells on both axes: a width of 1085 gives 108
            // columns, sampled at x = 0 to 1070.
            for (y = 0; y < canvas.getHeight()/RAY_DENSITY; y++) {
                // Each hit stands for a RAY_DENSITY by RAY_DENSITY cell. So 50 hits count as 5000
                // pixels, and with depth 0.2 the result is 5000 × 0.04 / 100 = 2.0 cm².
                if (region.contains(x*RAY_DENSITY, y*RAY_DENSITY)) {
                    areaInPixel++;
                }
            }
        }

        // step 3 (in pixels)
        if (areaInPixel == 0) {
            return 0.0f;
        }

        // step 4 (in cm)
        float worldArea = (float)(((double)areaInPixel*RAY_DENSITY*RAY_DENSITY)*(depth)*(depth)/100d);

        // finally, return world area
        return worldArea;
    }
}
