/*
 * Measures the vertical gap between two markers placed by successive taps, scales it by scaleX and
 * shows it as a height label. onTap creates startPoint first, then endPoint. hitTest picks
 * whichever marker line lies within a tolerance of the touch, or the whole item when its own area
 * is hit, and asAnnotation hands that picked marker to the caller. draw paints a full-width dashed
 * line for each marker, a diagonal icon stroke and the label. hasKindFive returns true, so an
 * enclosing ItemGroup finds this item with findLastKindFive.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.mimero.wirelessusgkit.view.GeneralView;
import com.calnero.senz.R;

import app.imaging.RenderCache;

import java.text.DecimalFormat;

/**
 * Measure AOI as scaled vertical distance between set of markers<br>
 *<p>
 * startPoint and endPoints are baseline markers
 */
public class HeightMeasure2 extends Marker {

    public HeightMeasure2() {
        super();
        startPoint = null;
        endPoint = null;
        selectedPoint = null;
    }

    @Override
    public boolean hasKindFive() {
        return true;
    }

    public ImageMarker startPoint; // baseline scale indicator
    public ImageMarker endPoint;
    /**
     * Holds the marker last picked by hitTest. draw compares it by reference to color that
     * marker's line, and it is null when nothing is picked.
     */
    public ImageMarker selectedPoint;

    @Override
    public void reset() {
        // Clears the selection only; both markers and their positions are kept.
        selectedPoint = null;
        selected = false;
    }

    /**
     * calculate scaled vertical distance between startPoint and endPoint
     *
     * @return absolute y axis delta multiplied by scaleX
     */
    public float getVerticalDistance() {

        if ((null != startPoint) && (null != endPoint)) {

            float y1 = startPoint.y;
            float y2 = endPoint.y;

            // Only y counts here: markers at y 100 and 250 with scaleX 0.2 give 150 * 0.2 = 30.
            return Math.abs(y1 - y2) * scaleX;
        }

        return 0;
    }

    @Override
    public void draw(Canvas canvas) {

        // draw y indicator
        Paint p = new Paint();
        p.setStrokeWidth(2);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE); // can be FILL, FILL_AND_STROKE, STROKE
        // Dashes are 10 pixels on and 10 off, and the same paint is recolored for each line that
        // follows.
        PathEffect effect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        p.setPathEffect(effect);

        // Each marker line spans the full canvas width, so only the marker's y position shows.
        if (null != startPoint) {
            if (selectedPoint == startPoint) {
                p.setColor(Annotation2.context.getResources().getColor(R.color.colorGreenDark));
            } else {
                p.setColor(Color.WHITE);
            }
            float y = startPoint.y;
            Path ln = new Path();
            ln.moveTo(0, y);
            ln.lineTo(canvas.getWidth(), y);
            canvas.drawPath(ln, p);
        }

        if (null != endPoint) {
            if (selectedPoint == endPoint) {
                p.setColor(Annotation2.context.getResources().getColor(R.color.colorGreenDark));
            } else {
                p.setColor(Color.WHITE);
            }
            float y = endPoint.y;
            Path ln = new Path();
            ln.moveTo(0, y);
            ln.lineTo(canvas.getWidth(), y);
            canvas.drawPath(ln, p);
        }

        p.setColor(Annotation2.context.getResources().getColor(R.color.colorYellowDark));
        Path ht = new Path();
        // A diagonal across the iconSize square at the group origin stands in as this item's icon,
        // where the other measures draw a bitmap.
        ht.moveTo(group.x, group.y);
        ht.lineTo(group.x + Annotation2.iconSize, group.y + Annotation2.iconSize);
        canvas.drawPath(ht, p);

        drawHeightLabel(canvas);
    }

    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint hit) {
        selectedPoint = null;

        if (null != endPoint) {
            // The end line is tested before the start line, so the end marker is picked when both
            // are within tolerance. The tolerance is 0.4 of GeneralView.tenMmPixels and is
            // compared against y only.
            double tolerance = GeneralView.tenMmPixels * 0.4;
            if (Math.abs(hit.y - endPoint.y) < tolerance) {
                selectedPoint = endPoint;
            }
            if (null != selectedPoint) {
                return this;
            }
        }

        if (null != startPoint) {
            double tolerance = GeneralView.tenMmPixels * 0.4;
            if (Math.abs(hit.y - startPoint.y) < tolerance) {
                selectedPoint = startPoint;
            }
            if (null != selectedPoint) {
                return this;
            }
        }
        // A touch that misses both lines but falls inside the item's own area selects the whole
        // item without picking a marker.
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
        // Only image is pushed to the markers that already exist; their selectedImage keeps the
        // thumbnail they were given at creation.
        super.setImages(image, thumbnail);
        if (null != startPoint)
            startPoint.image = this.image;
        if (null != endPoint)
            endPoint.image = this.image;
    }

    @Override
    public void onTap(RenderCache.FloatPoint hit) {

        // The first tap places startPoint and the second places endPoint; further taps do nothing.
        // Both markers are created with this item's kind.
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
        // The item is visible only once both markers are placed, and ItemGroup.isVisible relies on
        // this for the whole group.
        return (null != startPoint) && (null != endPoint);
    }

    public void drawHeightLabel(Canvas canvas) {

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

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(2);
        p.setTextSize(textSize);

        DecimalFormat df = new DecimalFormat("##0.00");
        // Real Dimensions (mm)
        String yLabel = Annotation2.context.getString(R.string.human_bm_height) + ": " + df.format(getVerticalDistance()) + "mm";

        // heading height string on the POV
        canvas.drawText(yLabel, group.x + Annotation2.iconSize, group.y + margin, p);
    }
}
