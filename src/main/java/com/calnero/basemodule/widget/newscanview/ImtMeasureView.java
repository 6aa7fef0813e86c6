/*
 * The intima-media thickness (IMT) tool drawn over ProbeImageView: a 60 x 60 bitmap-pixel box the
 * user drags onto the vessel wall. When a drag ends (or the box is tapped), the box's top-left
 * corner in bitmap pixels goes to the ImtCallback, which measures that region and returns the
 * result; its upper and lower boundary points (region coordinates) are then drawn inside the box.
 * Positions are kept in bitmap pixels and mapped to the screen with the host's image matrix
 * values ([0] scale x, [2] translate x, [4] scale y, [5] translate y), like the other overlays.
 * start takes a screen point, which is turned into bitmap pixels at the next draw or touch.
 */
package com.calnero.basemodule.widget.newscanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.calnero.basemodule.imtJni.ImtMeasureResult;

import java.util.List;

public class ImtMeasureView {

    /** Measures the box whose top-left corner is (x, y) in bitmap pixels. */
    public interface ImtCallback {
        ImtMeasureResult onMeasure(float x, float y);
    }

    /** Side of the measured region in bitmap pixels. */
    public static final int BOX_SIZE = 60;
    /** Error code of a successful measurement. */
    public static final int CODE_OK = 1000;

    private final Context context;
    private final ProbeImageView host;
    private ImtCallback callback;
    private ImtMeasureResult result;

    private Paint boxPaint;
    private Paint upperPaint;
    private Paint lowerPaint;
    private final Path path = new Path();

    /** Box top-left in bitmap pixels. */
    private float boxX, boxY;
    private boolean pendingScreenPoint;
    private float pendingX, pendingY;
    private boolean active;

    private boolean dragging;
    private float lastX, lastY;

    public ImtMeasureView(Context context, ProbeImageView host) {
        this.context = context;
        this.host = host;
    }

    public void init() {
        float density = context.getResources().getDisplayMetrics().density;
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(1.5f * density);
        boxPaint.setColor(Color.parseColor("#FFFFD400"));
        upperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        upperPaint.setStyle(Paint.Style.STROKE);
        upperPaint.setStrokeWidth(1.5f * density);
        upperPaint.setColor(Color.parseColor("#FF6BE574"));
        lowerPaint = new Paint(upperPaint);
        lowerPaint.setColor(Color.parseColor("#FF3DA6FF"));
    }

    public void setImtCallback(ImtCallback callback) {
        this.callback = callback;
    }

    public ImtMeasureResult getResult() {
        return result;
    }

    /** Shows the box with its top-left corner at the screen point (x, y). */
    public void start(float x, float y) {
        active = true;
        result = null;
        pendingScreenPoint = true;
        pendingX = x;
        pendingY = y;
    }

    public void stop() {
        active = false;
        dragging = false;
        result = null;
    }

    private void resolvePending(float[] m) {
        if (!pendingScreenPoint) {
            return;
        }
        pendingScreenPoint = false;
        boxX = (pendingX - m[Matrix.MTRANS_X]) / m[Matrix.MSCALE_X];
        boxY = (pendingY - m[Matrix.MTRANS_Y]) / m[Matrix.MSCALE_Y];
        clampBox();
    }

    private void clampBox() {
        int bw = host.bitmapWidth;
        int bh = host.bitmapHeight;
        if (bw > BOX_SIZE) {
            boxX = Math.max(0, Math.min(boxX, bw - BOX_SIZE));
        } else {
            boxX = 0;
        }
        if (bh > BOX_SIZE) {
            boxY = Math.max(0, Math.min(boxY, bh - BOX_SIZE));
        } else {
            boxY = 0;
        }
    }

    private boolean inBox(float x, float y, float[] m) {
        float left = boxX * m[Matrix.MSCALE_X] + m[Matrix.MTRANS_X];
        float top = boxY * m[Matrix.MSCALE_Y] + m[Matrix.MTRANS_Y];
        float right = left + BOX_SIZE * m[Matrix.MSCALE_X];
        float bottom = top + BOX_SIZE * m[Matrix.MSCALE_Y];
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** Returns true while the touch belongs to the box (a press on it, its drag and release). */
    public boolean handleTouch(MotionEvent event, float[] m) {
        if (!active) {
            return false;
        }
        resolvePending(m);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!inBox(event.getX(), event.getY(), m)) {
                    return false;
                }
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                boxX += (event.getX() - lastX) / m[Matrix.MSCALE_X];
                boxY += (event.getY() - lastY) / m[Matrix.MSCALE_Y];
                lastX = event.getX();
                lastY = event.getY();
                clampBox();
                result = null;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                measure();
                return true;
            default:
                return dragging;
        }
    }

    private void measure() {
        if (callback != null) {
            result = callback.onMeasure(boxX, boxY);
        }
    }

    public void draw(Canvas canvas, float[] m) {
        if (!active) {
            return;
        }
        resolvePending(m);
        float sx = m[Matrix.MSCALE_X];
        float sy = m[Matrix.MSCALE_Y];
        float left = boxX * sx + m[Matrix.MTRANS_X];
        float top = boxY * sy + m[Matrix.MTRANS_Y];
        canvas.drawRect(left, top, left + BOX_SIZE * sx, top + BOX_SIZE * sy, boxPaint);
        if (result != null && result.getError_code() == CODE_OK) {
            drawPoints(canvas, result.getUpper_points(), left, top, sx, sy, upperPaint);
            drawPoints(canvas, result.getLower_points(), left, top, sx, sy, lowerPaint);
        }
    }

    private void drawPoints(Canvas canvas, List<ImtMeasureResult.ImtPointBean> points,
                            float left, float top, float sx, float sy, Paint paint) {
        if (points.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = left + points.get(i).getX() * sx;
            float y = top + points.get(i).getY() * sy;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
