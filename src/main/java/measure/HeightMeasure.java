/*
 * Measures a vertical distance: two taps place start and end markers, draw renders each as a
 * dashed horizontal line across the full canvas width, and once both exist drawHeightLabel prints
 * their y difference scaled by the inherited scaleX, in mm. hitTest selects a line by vertical
 * distance only and, unlike the other measures, never falls back to selecting the marker as a
 * whole.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.calnero.senz.R;

import app.imaging.RenderCache;

import com.mimero.wirelessusgkit.view.GeneralView;

import java.text.DecimalFormat;

public class HeightMeasure extends Marker {
    public ImageMarker startPoint = null;
    public ImageMarker endPoint = null;
    public ImageMarker selectedPoint = null;

    public void reset() {
        selectedPoint = null;
        selected = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0f);
        paint.setColor(context.getResources().getColor(R.color.colorGreenDark));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 2.0f));
        // The end line is drawn only after the start exists, and the label only once both lines
        // are placed.
        if (startPoint != null) {
            Path startLine = new Path();
            startLine.moveTo(0, startPoint.y);
            startLine.lineTo(canvas.getWidth(), startPoint.y);
            canvas.drawPath(startLine, paint);

            if (endPoint != null) {
                Path endLine = new Path();
                endLine.moveTo(0, endPoint.y);
                endLine.lineTo(canvas.getWidth(), endPoint.y);
                canvas.drawPath(endLine, paint);
                drawHeightLabel(canvas);
            }
        }
    }

    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {
        if (endPoint != null) {
            float distance = Math.abs(point.y - endPoint.y);
            // Only the y distance counts, within 0.4 times GeneralView.tenMmPixels, and the end
            // line is checked first.
            if (distance < 0.4 * GeneralView.tenMmPixels) {
                selectedPoint = endPoint;
                return this;
            }
        }

        if (startPoint != null) {
            float distance = Math.abs(point.y - startPoint.y);
            if (distance < 0.4 * GeneralView.tenMmPixels) {
                selectedPoint = startPoint;
                return this;
            }
        }

        // With no inherited contains test here, a tap away from both lines always ends in
        // deselection.
        selectedPoint=null;
        selected = false;

        return null;
    }

    @Override
    public void setImages(Bitmap image, Bitmap selectedImage){
        super.setImages(image, selectedImage);
        if (startPoint != null) {
            startPoint.image = this.image;
        }
        if (endPoint != null) {
            endPoint.image = this.image;
        }
    }

    @Override
    public void onTap(RenderCache.FloatPoint point) {
        ImageMarker marker;
        // Points are filled in order and later taps are ignored; drawing uses only the y of each
        // tap.
        if (startPoint == null) {
            marker = new ImageMarker(point.x, point.y, kind);
            startPoint = marker;
        } else if (endPoint == null) {
            marker = new ImageMarker(point.x, point.y, kind);
            endPoint = marker;
        } else return;

        marker.image = image;
        marker.selectedImage = thumbnail;
        selectedPoint = null;
    }

    @Override
    public boolean isVisible() {
        return ((startPoint != null) && (endPoint != null));
    }

    @Override
    public ImageMarker asAnnotation() {
        return selectedPoint;
    }

    @Override
    public boolean hasKindTwo()
    {
        return true;
    }

    public final void drawHeightLabel(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.colorYellowDark));
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);

        float height = 0.0f;
        DecimalFormat df = new DecimalFormat("##0.00");
        if (startPoint != null && endPoint != null) {
            // The absolute value makes order irrelevant: lines at y 200 and 80 with scaleX 0.25
            // give 120 * 0.25 = 30.00 mm.
            height = Math.abs(startPoint.y - endPoint.y) * scaleX;
            String labelText = context.getString(R.string.human_bm_height) + ": " + df.format(height) + "mm";
            // The text sits 0.7 of a margin below the group's top, half an iconSize in from its
            // left edge.
            canvas.drawText(labelText, group.x + iconSize / 2.0f, (float) (group.y + margin * 0.7), paint);
        }
    }
}
