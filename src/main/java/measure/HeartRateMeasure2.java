/*
 * Derives a heart rate from the horizontal gap between two markers placed by successive taps,
 * dividing the gap by scaleY and converting it to beats per minute. onTap places startPoint first,
 * then endPoint. hitTest lets each ImageMarker report a touch and records it as selectedPoint.
 * draw paints vertical dashed guides at the start, the midpoint and the end, then the markers, the
 * icon and the bpm label. The markers' y positions play no part in the result.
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
 * note:  used to detect heart-rate via horz gap calculation
 */
public class HeartRateMeasure2 extends Marker {

    public HeartRateMeasure2() {
        super();
        startPoint = null;
        endPoint = null;
        selectedPoint = null;
    }

    public ImageMarker startPoint; // baseline scale indicator
    public ImageMarker endPoint;
    /**
     * Set by hitTest. draw colors the guide of the matching marker green and passes the selection
     * on to that marker.
     */
    public ImageMarker selectedPoint;

    @Override
    public void reset() {
        // Clears the selection only; both markers stay in place.
        selectedPoint = null;
        selected = false;
    }

    /**
     * get bpm using horizontal distance between markers [ 2 / delta = bps ]
     */
    public float getHeartRate() {

        if ((null != startPoint) && (null != endPoint)) {

            float x1 = startPoint.x;
            float x2 = endPoint.x;

            float xd = Math.abs(x1 - x2);

            // Works on the x gap alone: a gap of 200 pixels with scaleY 100 gives a distInMM of 2.
            float distInMM = xd / scaleY;

            // Two divided by the distance, then times 60 below: a distInMM of 2 gives 1, so 60
            // bpm. Markers at the same x give a zero distance, and the float division then yields
            // Infinity.
            float bpm = 2.0f / ((distInMM));

            return bpm * 60;
        }

        return 0;
    }

    @Override
    public void draw(Canvas canvas) {

        if (null != startPoint) {

            Paint p = new Paint();
            p.setStrokeWidth(1);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.STROKE); // can be FILL, FILL_AND_STROKE, STROKE
            PathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1);
            p.setPathEffect(effect);

            // start
            Path ln = new Path();
            // Each guide runs from 60 percent of the canvas height down to the bottom edge.
            ln.moveTo(startPoint.x, (canvas.getHeight() * .60f));
            ln.lineTo(startPoint.x, canvas.getHeight());

            // Only a selected start guide turns green. The paint starts out white, so an
            // unselected start guide stays white.
            if (selectedPoint == startPoint) {
                p.setColor(Color.GREEN);
            }

            canvas.drawPath(ln, p);
            ln.close();

            // end
            if (null != endPoint) {

                // Set back to white so that a green start guide does not carry over to the
                // midpoint guide.
                p.setColor(Color.WHITE);

                // measure
                Path ln5 = new Path();
                // With markers at x 100 and 300, the midpoint guide sits at 200.
                float mx = (startPoint.x + endPoint.x) / 2f; // mid-point between start & end
                ln5.moveTo(mx, (canvas.getHeight() * .60f));
                ln5.lineTo(mx, canvas.getHeight());
                canvas.drawPath(ln5, p);
                ln5.close();

                // end
                Path ln2 = new Path();
                ln2.moveTo(endPoint.x, (canvas.getHeight() * .60f));
                ln2.lineTo(endPoint.x, canvas.getHeight());

                if (selectedPoint == endPoint) {
                    p.setColor(Color.GREEN);
                } else {
                    p.setColor(Color.WHITE);
                }

                canvas.drawPath(ln2, p);
                ln2.close();
            }
        }

        // Markers are drawn after the guides so they sit on top, and each one is told whether it
        // is the selected one.
        if (null != startPoint) {
            boolean isSelected = false;
            if (startPoint == selectedPoint) {
                isSelected = true;
            }
            startPoint.draw(canvas, isSelected);
        }
        if (null != endPoint) {
            boolean isSelected = false;
            if (endPoint == selectedPoint) {
                isSelected = true;
            }
            endPoint.draw(canvas, isSelected);
        }

        drawHeartRateLabel(canvas);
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
        if(null != startPoint)
            startPoint.image = this.image;
        if(null != endPoint)
            endPoint.image = this.image;
    }

    @Override
    public void onTap(RenderCache.FloatPoint hit) {

        // The first tap places startPoint, the second places endPoint, and later taps are ignored.
        // Each marker takes this item's kind.
        if (null == startPoint) {
            startPoint = new ImageMarker(hit.x, hit.y, kind);
            startPoint.image = image;
            startPoint.selectedImage = thumbnail;
            selectedPoint = null;
        } else if(null == endPoint) {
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

    public final void drawHeartRateLabel(Canvas canvas) {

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
        // The bitmap is then scaled to an iconSize square.
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();

        Matrix matrix2 = new Matrix();
        float sz = Annotation2.iconSize;
        matrix2.setScale(sz / imageWidth, sz / imageHeight);

        Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0, (int)imageWidth, (int)imageHeight, matrix2, true);
        canvas.drawBitmap(scaledBitmap, group.x, group.y, null);

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(2);
        p.setTextSize(textSize);

        // Shows one decimal, so a rate of 60 is shown as 60.0bpm.
        DecimalFormat df = new DecimalFormat("##0.0");
        // Real Dimensions (mm)
        String number = Annotation2.context.getString(R.string.human_pw_heart) + ": " + df.format(getHeartRate()) + "bpm";

        // number height string on the POV
        canvas.drawText(number, group.x + sz, group.y + margin, p);
    }

}
