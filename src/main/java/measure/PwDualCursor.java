/*
 * Places two image cursors with successive taps and, once both exist, draws them with dashed
 * guides and a four-line readout derived from their heights. hitTest stores the touched cursor in
 * selectedCursor; draw uses it to pick which cursor to highlight, and asAnnotation returns it to
 * the caller. The readout reads the inherited group, image, iconSize, margin, textSize, style and
 * scaleX fields, so these must be set before draw runs.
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

public class PwDualCursor extends Marker {

    public ImageMarker firstCursor = null;
    public ImageMarker secondCursor = null;
    public ImageMarker selectedCursor = null;

    public PwDualCursor(){
        super();
    }

    @Override
    public void reset() {
        selectedCursor = null;
        selected = false;
    }

    /**
     * The second cursor is tested first, so it wins where the two overlap. Each test assigns
     * selectedCursor inside the condition, so a miss on the second leaves it null before the first
     * is tried. A cursor hit returns this without changing selected; only a hit on the group
     * bounds sets selected.
     */
    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {
        if(secondCursor != null && (selectedCursor = secondCursor.hitTest(point)) != null){
            return this;
        } else if(firstCursor != null && (selectedCursor = firstCursor.hitTest(point)) != null){
            return this;
        } else if(super.contains(point) == true){
            selected = true;

            return this;
        } else {
            selected = false;
            selectedCursor = null;
            selected = false;

            return null;
        }
    }

    /**
     * One dashed paint is shared and recoloured per cursor. Vertical guides run from 0.6 of the
     * canvas height to the bottom, and a selected cursor also gets a full-width horizontal guide.
     * Cursor images are drawn last, so they sit above the guides.
     */
    @Override
    public void draw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

        if (firstCursor != null) {

            // The green set here is not undone before the first cursor's vertical guide, so that
            // guide turns green as well.
            if (selectedCursor == firstCursor) {
                paint.setColor(Color.GREEN);

                Path path = new Path();
                path.moveTo(0, firstCursor.y);
                path.lineTo(canvas.getWidth(), firstCursor.y);
                canvas.drawPath(path, paint);
                path.close();
            }

            Path path = new Path();
            path.moveTo(firstCursor.x, canvas.getHeight() * 0.6f);
            path.lineTo(firstCursor.x, canvas.getHeight());
            path.close();
            canvas.drawPath(path, paint);

            if (secondCursor != null) {

                if (selectedCursor == secondCursor) {
                    paint.setColor(Color.GREEN);

                    Path path2 = new Path();
                    path2.moveTo(0, secondCursor.y);
                    path2.lineTo(canvas.getWidth(), secondCursor.y);
                    path2.close();
                    canvas.drawPath(path2, paint);
                } else {
                    // The colour is reset here so green left over from a selected first cursor
                    // does not carry into the second cursor's guide.
                    paint.setColor(Color.WHITE);
                }

                Path secondPath = new Path();
                secondPath.moveTo(secondCursor.x, canvas.getHeight() * 0.6f);
                secondPath.lineTo(secondCursor.x, canvas.getHeight());
                secondPath.close();
                canvas.drawPath(secondPath, paint);

                drawResults(canvas);
            }
        }

        if (firstCursor != null) {
            firstCursor.draw(canvas, firstCursor == selectedCursor);
        }

        if (secondCursor != null) {
            secondCursor.draw(canvas, secondCursor == selectedCursor);
        }
    }

    /**
     * Draws a translucent green highlight over the group bounds when selected, then the marker
     * image scaled to an iconSize square, for example 64×64 to 32×32. The text lines sit to the
     * right of the icon at 0.7, 1.4, 2.1 and 2.8 times margin.
     */
    public final void drawResults(Canvas canvas) {
        if (selected) {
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

        DecimalFormat df = new DecimalFormat("##0.00");

        // Example: height 1000, style 0, scaleX 0.1, cursor y values 400 and 550. The baseline is
        // 600, giving values 20.00 and 5.00, a ratio of 4.00, and (20 − 5) / 20 = 0.75.
        if (firstCursor != null && secondCursor != null) {

            // Velocities are measured from the baseline at 0.6 of the canvas height, shifted by style / 10
            float firstVelocity = (canvas.getHeight() * (0.6f + style / 10.0f) - firstCursor.y) * scaleX;
            float secondVelocity = (canvas.getHeight() * (0.6f + style / 10.0f) - secondCursor.y) * scaleX;

            String ps_ui = Annotation2.context.getString(R.string.human_pw_sd_ps);
            canvas.drawText(ps_ui + ": " + df.format(firstVelocity) + "cm/s", group.x + iconSize, (float) (group.y + margin * 0.7), paint);

            String ed_ui = Annotation2.context.getString(R.string.human_pw_sd_ed);
            canvas.drawText(ed_ui + ": " + df.format(secondVelocity) + "cm/s", group.x + iconSize, (float) (group.y + margin * 1.4), paint);

            String sd_ui = Annotation2.context.getString(R.string.human_pw_sd);
            canvas.drawText(sd_ui + ": " + df.format(Math.abs(firstVelocity / secondVelocity)), group.x + iconSize, (float) (group.y + margin * 2.1), paint);

            String pi_ui = Annotation2.context.getString(R.string.human_pw_ri);
            canvas.drawText(pi_ui + ": " + df.format(Math.abs((firstVelocity - secondVelocity) / firstVelocity)), group.x + iconSize, (float) (group.y + margin * 2.8), paint);
        }
    }

    @Override
    public void setImages(Bitmap image, Bitmap selectedImage) {
        super.setImages(image, selectedImage);

        if (firstCursor != null) {
            firstCursor.image = this.image;
        }
        if (secondCursor != null) {
            secondCursor.image = this.image;
        }
    }

    /**
     * The first tap places the first cursor and the second tap places the second; later taps
     * change nothing. Each new cursor gets the marker image and the thumbnail.
     */
    @Override
    public void onTap(RenderCache.FloatPoint point) {

        if (firstCursor == null) {

            firstCursor = new ImageMarker(point.x, point.y, kind);
            firstCursor.image = image;
            firstCursor.selectedImage = thumbnail;

            selectedCursor = null;
        } else if (secondCursor == null) {

            secondCursor = new ImageMarker(point.x, point.y, kind);
            secondCursor.image = image;
            secondCursor.selectedImage = thumbnail;

            selectedCursor = null;
        }
    }

    /**
     * Returns the cursor hit last, or null if the hit was on the readout or on nothing.
     */
    @Override
    public ImageMarker asAnnotation() {
       return selectedCursor;
    }

    @Override
    public boolean isVisible() {
        return firstCursor != null && secondCursor != null;
    }
}
