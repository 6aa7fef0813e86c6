/*
 * Places one image cursor with the first tap and shows a single labelled value read from the
 * cursor's height, using a readout block and baseline rule like the two-cursor marker's. hitTest
 * sets selectedCursor, which draw and asAnnotation use. The readout block is always drawn, and its
 * value line appears only once the cursor exists.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.calnero.senz.R;

import app.imaging.RenderCache;

import java.text.DecimalFormat;

public class PwSingleCursor extends Marker {

    public ImageMarker cursor = null;
    public ImageMarker selectedCursor = null;

    public PwSingleCursor() {
        super();
    }

    @Override
    public void reset() {

        selectedCursor = null;
        this.selected = false;
    }

    /**
     * Selection rests only on super.contains; there is no separate test against the traced
     * outline. A cursor hit stores the cursor and leaves selected unchanged. A group hit sets
     * selected, and a miss clears both.
     */
    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {

        if (cursor != null && (selectedCursor = cursor.hitTest(point)) != null) {
            return this;
        } else if (super.contains(point) == true) {
            this.selected = true;

            return this;
        } else {
            this.selected = false;
            selectedCursor = null;
            this.selected = false;

            return null;
        }
    }

    /**
     * There is no vertical guide here: a selected cursor gets only a full-width horizontal guide
     * at its y, with the cursor image drawn over it.
     */
    @Override
    public void draw(Canvas canvas) {

        if (cursor != null) {

            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

            if (selectedCursor == cursor) {
                paint.setColor(Color.GREEN);

                Path path = new Path();
                path.moveTo(0, cursor.y);
                path.lineTo(canvas.getWidth(), cursor.y);
                canvas.drawPath(path, paint);
                path.close();
            }
        }

        if (cursor != null) {
            cursor.draw(canvas, cursor == selectedCursor);
        }

        // This is called even before any tap, so image must already be set. The value line is
        // skipped while cursor is null.
        drawResult(canvas);
    }

    public final void drawResult(Canvas canvas) {
        if (this.selected) {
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

        if (cursor != null) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setTextSize(textSize);

            DecimalFormat df = new DecimalFormat("##0.00");

            // Velocity is measured from the baseline at 0.6 of the canvas height, shifted by style / 10
            float velocity = (canvas.getHeight() * (0.6f + style / 10.0f) - cursor.y) * scaleX;

            String cursorUi = Annotation2.context.getString(R.string.human_pw_velocity);
            canvas.drawText(cursorUi + ": " + df.format(velocity) + "cm/s", group.x + iconSize, group.y + margin, paint);
        }
    }

    @Override
    public void setImages(Bitmap image, Bitmap selectedImage) {
        super.setImages(image, selectedImage);

        if (cursor != null) {
            cursor.image = this.image;
        }
    }

    /**
     * Only the first tap places the cursor; later taps are ignored.
     */
    @Override
    public void onTap(RenderCache.FloatPoint point) {

        if (cursor == null) {

            cursor = new ImageMarker(point.x, point.y, kind);
            cursor.image = image;
            cursor.selectedImage = thumbnail;

            selectedCursor = null;
        }
    }

    @Override
    public ImageMarker asAnnotation() {
        return selectedCursor;
    }

    @Override
    public boolean isVisible() {
        return cursor != null;
    }
}
