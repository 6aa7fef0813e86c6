/*
 * A horizontal seek bar whose value runs from min to max in sectionCount equal steps (a value
 * snaps to the nearest step), drawn as a track, one dot per step and a round thumb; while the thumb
 * is dragged a bubble above it shows the current value. Labels under the track follow labelMode:
 * 0 none, 1 one label per step, 2 only the two end values. The range is set through
 * getConfigBuilder(): change the builder and call build() to apply it. Listeners hear every change
 * (onProgressChanged), the value when the finger lifts (getProgressOnActionUp), and the settled
 * value after a drag or a setProgress call (getProgressOnFinally).
 */
package com.calnero.basemodule.widget.bubblebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seekbar.SeekBarConfigBuilder;

/**
 * A View drawn entirely in onDraw from the range, the snapped progress and the dragging flag;
 * every change to these ends with invalidate so the next frame shows it.
 */
public class BubbleSeekBar extends View {

    /** Action passed to the listeners when the change did not come from a touch. */
    public static final int ACTION_NONE = -1;

    /**
     * Touch changes pass fromUser true and the masked MotionEvent action; setProgress passes false
     * and ACTION_NONE.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                               boolean fromUser, int action);

        /**
         * Called only for ACTION_UP, so a cancelled gesture never reaches it.
         */
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                                   int action);

        /**
         * Called after both ACTION_UP and ACTION_CANCEL, and after every setProgress call.
         */
        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                                  boolean fromUser, int action);
    }

    private float min = 0f;
    private float max = 100f;
    /**
     * Kept clamped and snapped by config, setProgress and touch; the default 0 already lies on a
     * step of the default range.
     */
    private float progress = 0f;
    /**
     * 0 makes the bar continuous: snap only clamps, and no step dots are drawn.
     */
    private int sectionCount = 10;
    private int labelMode = 0;

    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();
    /**
     * True from ACTION_DOWN until UP or CANCEL; it enlarges the thumb and shows the bubble.
     */
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#FF8A8A8A"));
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(Color.parseColor("#FF2EB6F5"));
        activePaint.setStrokeWidth(3 * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(Color.parseColor("#FF2EB6F5"));
    }

    /** A builder holding the current settings; its build() applies them to this bar. */
    public SeekBarConfigBuilder getConfigBuilder() {
        // A fresh builder each call, seeded with the current values, so fields left unchanged keep
        // their values when build() applies it.
        return new SeekBarConfigBuilder(this)
                .min(min).max(max).progress(progress)
                .sectionCount(sectionCount).labelMode(labelMode);
    }

    /** Applies a builder's settings; called by SeekBarConfigBuilder.build(). */
    public void config(SeekBarConfigBuilder builder) {
        // min is set first because max is clamped against it and snap uses the new range. For
        // example, min 10 with max 5 gives max 10, and every progress then snaps to 10.
        min = builder.min();
        max = Math.max(builder.max(), min);
        sectionCount = Math.max(builder.sectionCount(), 0);
        labelMode = builder.labelMode();
        progress = snap(builder.progress());
        // The height from onMeasure is fixed, but requestLayout makes sure the new configuration
        // gets a fresh pass.
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return listener;
    }

    public void setProgress(float value) {
        // Listeners hear this even when the snapped value equals the old one.
        progress = snap(value);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false, ACTION_NONE);
            listener.getProgressOnFinally(this, getProgress(), progress, false, ACTION_NONE);
        }
        invalidate();
    }

    public int getProgress() {
        // Rounds half up, so 2.5 reports 3 and -2.5 reports -2.
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /** Clamps to [min, max] and, with sections, snaps to the nearest step. */
    private float snap(float value) {
        // Clamping first keeps the rounded step index within 0..sectionCount. With min 0, max 100
        // and 10 sections, the step is 10, and 37 gives round(3.7) = 4, which is 40.
        float v = Math.max(min, Math.min(max, value));
        if (sectionCount > 0 && max > min) {
            float step = (max - min) / sectionCount;
            v = min + Math.round((v - min) / step) * step;
        }
        return v;
    }

    private float trackLeft() {
        // The 12dp inset at both ends leaves room for the 9dp dragging thumb at either end of the
        // track.
        return getPaddingLeft() + 12 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float trackY() {
        // 30dp below the padding is the space the bubble needs, since it spans from 30dp to 12dp
        // above the track.
        return getPaddingTop() + 30 * density;
    }

    private float xOf(float value) {
        float span = max - min;
        // An empty range puts every value at the left end instead of dividing by zero.
        float fraction = span == 0 ? 0 : (value - min) / span;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        // A touch left or right of the track gives a value outside [min, max]; the callers pass it
        // through snap, which clamps it.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        return min + fraction * (max - min);
    }

    private static String format(float value) {
        // Whole numbers print without a decimal point, so 40.0 shows as "40" and 37.5 as "37.5".
        // String.format uses the default locale, which may print a comma.
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 52dp fits the bubble 30dp above the track and the labels 18dp below it; the width is
        // left to the parent.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 52 * density);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float left = trackLeft();
        float right = trackRight();
        float thumbX = xOf(progress);
        canvas.drawLine(left, y, right, y, trackPaint);
        canvas.drawLine(left, y, thumbX, y, activePaint);
        if (sectionCount > 0) {
            float step = (max - min) / sectionCount;
            for (int i = 0; i <= sectionCount; i++) {
                float value = min + i * step;
                float x = xOf(value);
                // Dots up to the current value take the active colour, so the filled part of the
                // track appears to include them.
                canvas.drawCircle(x, y, 2.5f * density, value <= progress ? activePaint : trackPaint);
                // labelMode 2 labels only the first and last step.
                if (labelMode == 1 || (labelMode == 2 && (i == 0 || i == sectionCount))) {
                    canvas.drawText(format(value), x, y + 18 * density, textPaint);
                }
            }
        } else if (labelMode != 0) {
            canvas.drawText(format(min), left, y + 18 * density, textPaint);
            canvas.drawText(format(max), right, y + 18 * density, textPaint);
        }
        canvas.drawCircle(thumbX, y, (dragging ? 9 : 7) * density, activePaint);
        if (dragging) {
            String text = format(progress);
            // Half width is the text's half width plus 6dp of padding, but never less than 12dp,
            // so short values still get a 24dp bubble.
            float half = Math.max(textPaint.measureText(text) / 2 + 6 * density, 12 * density);
            bubbleRect.set(thumbX - half, y - 30 * density, thumbX + half, y - 12 * density);
            canvas.drawRoundRect(bubbleRect, 6 * density, 6 * density, bubblePaint);
            canvas.drawText(text, thumbX, bubbleRect.bottom - 5 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag once the
                    // finger is down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragging = true;
                float value = snap(valueAt(event.getX()));
                // A press always notifies, even on the current step; moves notify only when the
                // snapped step changes.
                if (value != progress || action == MotionEvent.ACTION_DOWN) {
                    progress = value;
                    if (listener != null) {
                        listener.onProgressChanged(this, getProgress(), progress, true, action);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Takes the value from where the finger leaves, so a cancel also settles on that
                // position.
                progress = snap(valueAt(event.getX()));
                if (listener != null) {
                    if (action == MotionEvent.ACTION_UP) {
                        listener.getProgressOnActionUp(this, getProgress(), progress, action);
                    }
                    listener.getProgressOnFinally(this, getProgress(), progress, true, action);
                }
                invalidate();
                return true;
            default:
                // Other actions, such as a second pointer, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
