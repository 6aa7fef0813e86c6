/*
 * Biopsy guide overlay drawn over the B-mode image. Mode 1 is a linear guide: a dashed needle path
 * entering at a lateral position (mm from the probe centre) at an angle from the vertical, with a
 * dot every 5 mm. Mode 2 is a radial target: a circle of a given radius centred at (positionX,
 * positionY) mm below the probe face. The guide values are static, so the panels' labels read
 * them directly; move() steps them from the direction pad. onDataUpdate takes the millimetre
 * scale and the probe origin from the general render cache, so the guide follows depth changes.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.camera.ScanRecord;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;

public class USBiopsyView extends View {

    public static class LinearData {
        /** entry point, mm right of the probe centre */
        public float position = 0.0f;
        /** degrees from the vertical */
        public int angle = 30;
    }

    public static class RadialData {
        public float positionX = 0.0f;
        public float positionY = 20.0f;
        public float radius = 5.0f;
    }

    /** 0 off, 1 linear guide, 2 radial target */
    public static int mode = 0;
    /** the last guide mode chosen (1 or 2), kept when the guide is switched off */
    public static int guideMode = 0;
    public static LinearData linearData = new LinearData();
    public static RadialData radialData = new RadialData();

    public static final float STEP_MM = 0.5f;
    public static final int STEP_DEG = 1;

    public boolean reversed = false;
    public boolean reverted = false;
    public boolean enhanced = false;

    /** millimetres per screen pixel, and the screen point of the probe centre at depth 0 */
    public float mmPerPixel = 0.2f;
    public FloatPoint origin;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public USBiopsyView(Context context) {
        super(context);
        init();
    }

    public USBiopsyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public USBiopsyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3.0f);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12.0f, 8.0f}, 0));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(3.0f);
        setWillNotDraw(false);
    }

    public void setBiopsy(int newMode) {
        mode = newMode;
        if (newMode == 1 || newMode == 2) {
            guideMode = newMode;
        }
        invalidate();
    }

    /** mirrors the guide left-right (needle entering from the other side of the probe) */
    public void setBiopsyR(boolean reverse) {
        reversed = reverse;
        invalidate();
    }

    /** flips the guide top-bottom, as the image is when the probe is attached upside down */
    public void setRevert(boolean revert) {
        reverted = revert;
        invalidate();
    }

    public void setBiopsyEnhance(boolean enhance) {
        enhanced = enhance;
        invalidate();
    }

    /**
     * Direction codes of the pad: 0 up, 1 down; linear mode 2 left, 3 right (entry point);
     * radial mode 5 left, 4 right (centre), 2 grow and 3 shrink (radius, the outer buttons).
     */
    public void move(int direction) {
        if (mode == 1) {
            LinearData d = linearData;
            switch (direction) {
                case 0: d.angle = Math.min(80, d.angle + STEP_DEG); break;
                case 1: d.angle = Math.max(0, d.angle - STEP_DEG); break;
                case 2: d.position = Math.max(-30.0f, d.position - STEP_MM); break;
                case 3: d.position = Math.min(30.0f, d.position + STEP_MM); break;
                default: break;
            }
        } else if (mode == 2) {
            RadialData d = radialData;
            switch (direction) {
                case 0: d.positionY = Math.max(0.0f, d.positionY - STEP_MM); break;
                case 1: d.positionY = Math.min(300.0f, d.positionY + STEP_MM); break;
                case 5: d.positionX = Math.max(-60.0f, d.positionX - STEP_MM); break;
                case 4: d.positionX = Math.min(60.0f, d.positionX + STEP_MM); break;
                case 2: d.radius = Math.min(50.0f, d.radius + STEP_MM); break;
                case 3: d.radius = Math.max(STEP_MM, d.radius - STEP_MM); break;
                default: break;
            }
        }
        invalidate();
    }

    /** Takes the scale and the probe origin of the frame just drawn by the general panel. */
    public void onDataUpdate(ScanRecord record) {
        RenderCache cache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
        float mmpp = cache.getFocalDepth();
        if (mmpp > 0) {
            mmPerPixel = mmpp;
        }
        if (cache.renderer != null && record != null && record.probe != null) {
            origin = cache.probeToScreen(new FloatPoint(record.probe.getLineCount() / 2.0f, 0));
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode != 1 && mode != 2) {
            return;
        }
        int color = enhanced ? Color.rgb(255, 64, 64) : Color.rgb(0, 230, 118);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(enhanced ? 5.0f : 3.0f);
        dotPaint.setColor(color);

        canvas.save();
        if (reverted) {
            canvas.scale(1, -1, getWidth() / 2.0f, getHeight() / 2.0f);
        }
        if (reversed) {
            canvas.scale(-1, 1, getWidth() / 2.0f, getHeight() / 2.0f);
        }
        float ox = origin != null ? origin.x : getWidth() / 2.0f;
        float oy = origin != null ? origin.y : 0.0f;
        float ppm = 1.0f / mmPerPixel;

        if (mode == 1) {
            double a = Math.toRadians(linearData.angle);
            float sx = ox + linearData.position * ppm;
            float dx = (float) Math.sin(a);
            float dy = (float) Math.cos(a);
            float length = (float) Math.hypot(getWidth(), getHeight());
            canvas.drawLine(sx, oy, sx + dx * length, oy + dy * length, linePaint);
            float dotRadius = enhanced ? 5.0f : 4.0f;
            for (float mm = 5.0f; mm * ppm < length; mm += 5.0f) {
                canvas.drawCircle(sx + dx * mm * ppm, oy + dy * mm * ppm, dotRadius, dotPaint);
            }
        } else {
            float cx = ox + radialData.positionX * ppm;
            float cy = oy + radialData.positionY * ppm;
            canvas.drawCircle(cx, cy, radialData.radius * ppm, linePaint);
            float cross = 10.0f;
            canvas.drawLine(cx - cross, cy, cx + cross, cy, dotPaint);
            canvas.drawLine(cx, cy - cross, cx, cy + cross, dotPaint);
        }
        canvas.restore();
    }
}
