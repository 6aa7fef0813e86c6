/*
 * Draws the AI recognition contours over ProbeImageView: each contour is a list of {x, y} points
 * in bitmap pixels, drawn as a closed outline mapped with the host's image matrix values ([0]
 * scale x, [2] translate x, [4] scale y, [5] translate y). Green normally; red when the result is
 * an alert (guide mode on and the target lost or drifted); a thinner, paler outline when guide
 * mode is off. Contours are drawn only while the image is live, since a frozen image may show
 * another frame; clear drops them.
 */
package app.probe.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ImageOverlayView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<List<int[]>> contours = new ArrayList<>();
    private boolean guideEnabled;
    private boolean alert;
    private boolean live = true;
    private int bitmapWidth, bitmapHeight;
    private final float density;

    public ImageOverlayView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * @param guideEnabled guide mode is on
     * @param alert        the target was not recognised or has drifted (only with guide mode)
     * @param contours     outlines in bitmap pixels; null clears
     */
    public void setOverlayData(boolean guideEnabled, boolean alert, List<List<int[]>> contours) {
        this.guideEnabled = guideEnabled;
        this.alert = alert;
        this.contours = contours == null ? new ArrayList<>() : contours;
    }

    public void clear() {
        contours = new ArrayList<>();
        alert = false;
    }

    public void draw(Canvas canvas, float[] m) {
        if (!live || contours.isEmpty()) {
            return;
        }
        if (alert) {
            paint.setColor(Color.parseColor("#FFFF3B30"));
        } else if (guideEnabled) {
            paint.setColor(Color.parseColor("#FF6BE574"));
        } else {
            paint.setColor(Color.parseColor("#996BE574"));
        }
        paint.setStrokeWidth((guideEnabled ? 2f : 1f) * density);
        float sx = m[Matrix.MSCALE_X];
        float sy = m[Matrix.MSCALE_Y];
        float tx = m[Matrix.MTRANS_X];
        float ty = m[Matrix.MTRANS_Y];
        for (List<int[]> contour : contours) {
            if (contour == null || contour.size() < 2) {
                continue;
            }
            path.reset();
            boolean first = true;
            for (int[] p : contour) {
                if (p == null || p.length < 2) {
                    continue;
                }
                float x = clamp(p[0], bitmapWidth) * sx + tx;
                float y = clamp(p[1], bitmapHeight) * sy + ty;
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private static float clamp(int v, int size) {
        if (size <= 0) {
            return v;
        }
        return Math.max(0, Math.min(v, size));
    }
}
