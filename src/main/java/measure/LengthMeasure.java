/*
 * Measures the straight-line distance between two markers placed by successive taps and scales it
 * by scaleX into a length label. onTap creates startPoint first, then endPoint. hitTest lets each
 * ImageMarker decide whether it was touched and records the result as selectedPoint. draw connects
 * the markers with a dashed line, draws each marker with its selection state, then adds the icon
 * and the label. hasKindOne returns false, so ItemGroup.findLastKindOne skips this item.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.calnero.senz.R;

import app.imaging.RenderCache;

import java.text.DecimalFormat;

/**
 * Measure AOI as scaled distance between set of markers<br>
 *<p>
 * startPoint and endPoints are baseline markers
 */
public class LengthMeasure extends Marker {

    public LengthMeasure() {
        super();
        startPoint = null;
        endPoint = null;
        selectedPoint = null;
    }

    @Override
    public boolean hasKindOne() {
        return false;
    }

    public ImageMarker startPoint; // baseline scale indicator
    public ImageMarker endPoint;
    /**
     * Set from ImageMarker.hitTest, so a touch that misses both markers leaves it null.
     */
    public ImageMarker selectedPoint;

    @Override
    public void reset() {
        // Clears the selection only; the markers stay where they are.
        selectedPoint = null;
        selected = false;
    }

    /**
     * calculate hyp between startPoint and endPoint, multiplied by scaleX
     */
    public float getDistance() {

        if ((null != startPoint) && (null != endPoint)) {

            float x1 = startPoint.x;
            float y1 = startPoint.y;

            float x2 = endPoint.x;
            float y2 = endPoint.y;

            float xd = (x1 - x2);
            float yd = (y1 - y2);

            // Pythagoras on the pixel deltas: markers at (0,0) and (30,40) are 50 pixels apart,
            // and with scaleX 0.1 the result is 5.
            float distInPixels = (float)Math.sqrt((xd * xd) + (yd * yd));

            return distInPixels * scaleX;
        }

        // Returns 0 until both markers exist.
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {

        // The connecting line needs both markers; a single marker is still drawn further below.
        if ((startPoint != null) && (endPoint != null)) {

            Paint p = new Paint();
            p.setStrokeWidth(2);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.STROKE); // can be FILL, FILL_AND_STROKE, STROKE
            PathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1);
            p.setPathEffect(effect);

            Path ln = new Path();
            ln.moveTo(startPoint.x, startPoint.y);
            ln.lineTo(endPoint.x, endPoint.y);
            canvas.drawPath(ln, p);
            ln.close();
        }

        if (null != startPoint) {
            boolean isSelected = false;
            if (startPoint == selectedPoint) {
                isSelected = true;
            }
            // Markers are drawn after the line so they sit on top of it.
            startPoint.draw(canvas, isSelected);
        }
        if (null != endPoint) {
            boolean isSelected = false;
            if (endPoint == selectedPoint) {
                isSelected = true;
            }
            endPoint.draw(canvas, isSelected);
        }

        drawLengthLabel(canvas);
    }

    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint hit) {

        if (null != endPoint) {
            // The assignment runs on every test, so a miss on endPoint resets selectedPoint before
            // startPoint is tried. When both markers are hit, the end marker wins.
            if (null != (selectedPoint = endPoint.hitTest(hit))) {
                return this;
            }
        }

        if (null != startPoint) {
            if (null != (selectedPoint = startPoint.hitTest(hit))) {
                return this;
            }
        }
        // When no marker is hit, a touch inside the item's own area selects the whole item.
        if (super.contains(hit)) {
            selected = true;
            return this;
        }

        selected = false;
        selectedPoint = null;
        selected = false;
        return null;
    }

    @Override
    public void setImages(Bitmap image, Bitmap thumbnail) {
        // Existing markers get the new image, while their selectedImage stays as it was set at
        // creation.
        super.setImages(image, thumbnail);
        if (null != startPoint)
            startPoint.image = this.image;
        if (null != endPoint)
            endPoint.image = this.image;
    }

    @Override
    public void onTap(RenderCache.FloatPoint hit) {

        // The first tap places startPoint, the second places endPoint, and later taps are ignored.
        // Each marker carries this item's kind.
        if (null == startPoint) {
            startPoint = new ImageMarker(hit.x, hit.y, kind);
            startPoint.image = image;
            startPoint.selectedImage = thumbnail;
            selectedPoint = null;
        } else if (null == endPoint) {
            endPoint = new ImageMarker(hit.x, hit.y, kind);
            endPoint.image = image;
            endPoint.selectedImage = thumbnail;
            selectedPoint = null;
        }
    }

    @Override
    public ImageMarker asAnnotation() {
        return selectedPoint;
    }

    @Override
    public boolean isVisible() {
        return (null != startPoint) && (null != endPoint);
    }

    public void drawLengthLabel(Canvas canvas) {

        if (selected) {
            Paint rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.FILL);
            rectPaint.setColor(0x7000FF00);
            canvas.drawRect(group.x, // left
                    group.y, // top
                    group.x + group.width, // right
                    group.y + group.height, // bottom
                    rectPaint);
        }

        // image is read without a null check, so setImages must have run before the first draw.
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();

        Matrix matrix2 = new Matrix();
        float sz = Annotation2.iconSize;
        // Scales the bitmap to an iconSize square. The label is drawn to its right, one margin
        // below the top of the group.
        matrix2.setScale(sz / imageWidth, sz / imageHeight);

        Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0, (int) imageWidth, (int) imageHeight, matrix2, true);
        canvas.drawBitmap(scaledBitmap, group.x, group.y, null);

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(2);
        p.setTextSize(textSize);

        DecimalFormat df = new DecimalFormat("##0.00");
        // Real Dimensions (mm)
        String number = Annotation2.context.getString(R.string.human_length) + ": " + df.format(getDistance()) + "mm";

        // heading height string on the POV
        canvas.drawText(number, group.x + sz, group.y + margin, p);
    }
}
