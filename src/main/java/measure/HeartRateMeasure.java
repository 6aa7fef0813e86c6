/*
 * Measures heart rate on a time-scrolled trace: two taps place start and end markers, and draw
 * renders them as full-height dashed vertical lines plus four more that split the span into five
 * equal intervals. drawHeartRate maps each marker's x to a 0-100 position across the canvas width,
 * looks up the time stored for that position in the ScanFrame history of the ContrastView
 * instance, and turns the elapsed time into beats per minute, counting five beats in the span.
 * hitTest picks a marker by horizontal distance alone.
 */
package measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.calnero.senz.R;

import app.imaging.RenderCache;
import app.imaging.ScanFrame;

import com.mimero.wirelessusgkit.view.ContrastView;
import com.mimero.wirelessusgkit.view.GeneralView;

import java.util.Date;

public class HeartRateMeasure extends Marker {
    public ImageMarker startPoint = null;
    public ImageMarker endPoint = null;
    public ImageMarker selectedPoint = null;

    public void reset() {
        selectedPoint = null;
        selected = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (startPoint != null) {
            Paint paint = new Paint();
            paint.setStrokeWidth(2.0f);
            // Only x matters for these markers; each is drawn as a line across the whole canvas
            // height.
            paint.setColor(0x7000FF00);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 2.0f));
            Path path = new Path();
            path.moveTo(startPoint.x, 0);
            path.lineTo(startPoint.x, canvas.getHeight());
            canvas.drawPath(path, paint);
            if(endPoint != null) {
                Path path2 = new Path();
                path2.moveTo(endPoint.x, 0);
                path2.lineTo(endPoint.x, canvas.getHeight());
                canvas.drawPath(path2, paint);
                // divide the span into five equal parts
                paint.setColor(0xFFCCCC66);
                // Start at 100 and end at 350 give an interval of 50, so the inner lines fall at
                // 150, 200, 250 and 300; an end left of the start gives a negative interval that
                // places them leftward.
                float interval = (endPoint.x - startPoint.x) / 5;
                for (int i=1; i<= 4; i++) {
                    Path line = new Path();
                    line.moveTo(startPoint.x + i * interval, 0);
                    line.lineTo(startPoint.x + i * interval, canvas.getHeight());
                    canvas.drawPath(line, paint);
                }
            }
        }
        drawHeartRate(canvas);
    }

    @Override
    public Annotation2 hitTest(RenderCache.FloatPoint point) {
        selectedPoint = null;
        if (endPoint != null) {
            // Only horizontal distance counts, so a tap anywhere in the column within 0.4 times
            // GeneralView.tenMmPixels of the end line picks it; the end line is checked before the
            // start line.
            float distance = Math.abs(point.x - endPoint.x);
            if (distance < 0.4 * GeneralView.tenMmPixels) selectedPoint = endPoint;
            if (selectedPoint != null) return this;
        }

        if (startPoint != null) {
            float distance = Math.abs(point.x - startPoint.x);
            if (distance < 0.4 * GeneralView.tenMmPixels) selectedPoint = startPoint;
            if (selectedPoint != null) return this;
        }
        // Away from both lines, the inherited contains test may still select the marker as a
        // whole.
        if (super.contains(point)) {
            selected = true;
            return this;
        }
        selected = false;
        selectedPoint = null;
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
        // The first tap sets start, the second sets end, and later taps are ignored; the tap's y
        // is kept but draw does not use it.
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
    public boolean hasKindThree()
    {
        return true;
    }

    public final void drawHeartRate(Canvas canvas) {

        String label = "";

        if (startPoint != null && endPoint != null) {

            int width = canvas.getWidth();

            // Rounds to the nearest percent: x = 306 on a 1000-pixel canvas gives 30.6 + 0.5, cast
            // to 31.
            int startPosition = (int)(startPoint.x / width * 100 + 0.5f);
            int endPosition = (int)(endPoint.x / width * 100 + 0.5f);

            // Swapping lets the end marker sit left of the start and still yield a positive time.
            if (endPosition < startPosition) {
                int temp = startPosition;
                startPosition = endPosition;
                endPosition = temp;
            }

            ScanFrame scanFrame = (ScanFrame) ContrastView.getInstance().scanFrame;
            Date startDate = scanFrame.history.timeAt(startPosition);
            Date endDate = scanFrame.history.timeAt(endPosition);
            // A position with no recorded time, or two positions with the same time, produces the
            // "-- bpm" placeholder instead of a rate.
            if(startDate==null || endDate==null || endDate.getTime() == startDate.getTime()) {
                label = context.getResources().getString(R.string.heart_beat) + "-- bpm";
            } else {
                // Elapsed milliseconds become minutes, and the span holds five intervals, so 4000
                // ms gives 0.0667 minutes and 5 / 0.0667 rounds to 75 bpm.
                float time = (endDate.getTime() - startDate.getTime()) / 1000f / 60;
                int rate = (int) (5 / time + 0.5f);
                label = context.getResources().getString(R.string.heart_beat) + rate + "bpm";
            }
        } else {
            label = context.getResources().getString(R.string.heart_beat) + "-- bpm";
        }
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.colorYellowDark));
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);

        // No icon is drawn here; the text starts half an iconSize right of the group's left edge.
        canvas.drawText(label, group.x + iconSize/2.0f, group.y + margin, paint);
    }

}
