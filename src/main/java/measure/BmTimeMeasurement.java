/*
 * M-mode time measure: two taps place vertical lines on the sweep, and the label gives the time
 * between them in milliseconds. As HeartRateMeasure does, each line's x is mapped to a 0-100
 * position across the canvas and the time stored for that column is read from the ScanFrame
 * history of the ContrastView instance.
 */
package measure;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.ContrastView;

import java.util.Date;

import app.imaging.ScanFrame;

public class BmTimeMeasurement extends HeartRateMeasure {

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0f);
        paint.setColor(0x7000FF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f, 10.0f, 10.0f}, 2.0f));
        for (ImageMarker marker : new ImageMarker[]{startPoint, endPoint}) {
            if (marker != null) {
                Path path = new Path();
                path.moveTo(marker.x, 0);
                path.lineTo(marker.x, canvas.getHeight());
                canvas.drawPath(path, paint);
            }
        }
        drawTime(canvas);
    }

    public void drawTime(Canvas canvas) {
        String label = "T: -- ms";
        if (startPoint != null && endPoint != null && ContrastView.getInstance().scanFrame instanceof ScanFrame) {
            int width = canvas.getWidth();
            int startPosition = (int) (startPoint.x / width * 100 + 0.5f);
            int endPosition = (int) (endPoint.x / width * 100 + 0.5f);
            ScanFrame scanFrame = (ScanFrame) ContrastView.getInstance().scanFrame;
            Date startDate = scanFrame.history != null ? scanFrame.history.timeAt(Math.min(startPosition, endPosition)) : null;
            Date endDate = scanFrame.history != null ? scanFrame.history.timeAt(Math.max(startPosition, endPosition)) : null;
            if (startDate != null && endDate != null) {
                label = "T: " + (endDate.getTime() - startDate.getTime()) + " ms";
            }
        }
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.colorYellowDark));
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);
        canvas.drawText(label, group.x + iconSize / 2.0f, group.y + margin, paint);
    }
}
