/*
 * Shows a seek bar standing upright. The base horizontal bar is measured and sized with width and
 * height swapped, and its canvas is rotated by -90 degrees, so progress rises from bottom to top.
 * On top of the normal drawing, red markers 4dp thick are painted at the step indexes passed to
 * setMaxIndexs. Touch is handled here rather than by the base class: the finger's height is mapped
 * to progress, and start and stop are reported to the stored listener.
 */
package com.calnero.platform.widget.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

import app.utils.DensityUtil;

public class VerticalColorSeekBar extends AppCompatSeekBar {

    /**
     * Kept only for the dp-to-px conversion in init.
     */
    private Context mContext;

    /**
     * Refreshed on every onDraw. Width is the bar's thickness and height is its length.
     */
    private float mTotalWidth;

    private float mTotalHeight;

    /**
     * Thickness of each marker: 4dp converted to pixels.
     */
    private float mColorWidth;

    private Paint mMulticlourPaint;

    // 默认颜色分割的位置
    private List<Integer> mMaxList = new ArrayList<>();

    /**
     * Held separately from the base listener so onTouchEvent can call the tracking callbacks
     * itself.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalColorSeekBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VerticalColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VerticalColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mMulticlourPaint = new Paint();
        mMulticlourPaint.setColor(Color.RED);
        mMulticlourPaint.setAntiAlias(true);
        mColorWidth = DensityUtil.dp2px(mContext, 4.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating by -90 degrees moves the drawing above the view, and shifting by -height brings
        // it back. The base class then draws along the view's height, with progress growing
        // upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
        mTotalWidth = this.getWidth();
        mTotalHeight = this.getHeight();
        int max = this.getMax();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        // One slot per progress value, 0 through max, along the padded track. Example: height 200,
        // padding 10 on each side and max 17 give 180 / 18 = 10 px per slot.
        float barWidth = (mTotalHeight - paddingLeft - paddingRight) / (max + 1);
        int checkboxSize = (int) (1 * barWidth);
        if (mMaxList != null && mMaxList.size() > 0) {
            for (int i = 0; i < mMaxList.size(); i++) {
                // With 10 px slots and paddingLeft 10, index 5 spans 60 to 70 px along the track.
                // Top and bottom center the marker across the bar's width.
                float left = paddingLeft + mMaxList.get(i) * barWidth;
                float right = left + checkboxSize;
                float top = (mTotalWidth - mColorWidth) / 2;
                float bottom = top + mColorWidth;
                canvas.drawRect(left, top, right, bottom, mMulticlourPaint);
            }
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the base bar with the specs swapped, then swaps the result. The width spec thus
        // sets the bar's thickness and the height spec sets its length.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the base class the size in the rotated frame that onDraw sets up.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int progress = 0;
        switch (event.getAction()) {
            // Only ACTION_MOVE changes progress. A tap without movement fires only the start and
            // stop callbacks.
            case MotionEvent.ACTION_DOWN:
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Inverted because y grows downward. With max 100 and height 400, y 100 gives 100
                // - 25 = 75, and y 0 gives max.
                progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every event is consumed while the view is enabled, so the base class's own touch
        // handling never runs.
        return true;
    }

    /**
     * 设置颜色分割的位置
     */
    public void setMaxIndexs(List<Integer> colorMaxs) {
        // Null removes all markers. Any other list replaces it by reference, so later edits to
        // the caller's list show up at the next draw.
        if (colorMaxs == null) {
            mMaxList = new ArrayList<>();
        } else {
            mMaxList = colorMaxs;
        }
    }

    public void setOnSeekBarChangeListenerPar(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = onSeekBarChangeListener;
        // Registered with the base class as well, so progress changes are also reported through
        // the base seek bar.
        setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs size handling with the current size after each change. onSizeChanged swaps the
        // size into the rotated frame before the base class uses it.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
