/*
 * A circular record button that cycles through three states on each tap: idle, recording and
 * stopped. In the idle state it shows a ring and a prompt. While recording it shows a red arc that
 * fills clockwise against maxRecordTime. In the stopped state it shows a triangle-and-bar icon.
 * Taps go through onTouchEvent to startRecording, finishRecording or discardRecording, each of
 * which notifies the listener. A main-thread Handler posts message 1 every 10 ms while recording,
 * and onTick either reschedules and redraws or ends the recording when time runs out.
 * loadDimensions must run before initPaints, because the paints read the pixel sizes it produces.
 */
package com.calnero.basemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calnero.basemodule.utils.AppUtils;
import com.calnero.senz.R;

import app.utils.DensityUtil;

public class RecordVideoButton extends View {
    public Context context;
    public float outerDiameter = 65;
    public float radius = outerDiameter / 2; //外圆半径
    public int backgroundColor = 0xFFFFFFFF; //背景颜色
    public int ringColor = 0xFFFFFFFF; //外圆环颜色
    public Paint outerCirclePaint, ringPaint; //背景画笔, 外圆环画笔
    public float ringWidth = 5; //外圆环宽度
    public TextPaint idleTextPaint;
    public String idleText = "未开始录制"; //初始文字
    public Rect textBounds = new Rect();
    public final RectF ringBounds = new RectF();
    public int centerY;
    public int centerX;
    public int textColor = 0xFF9199A6;
    public int textSize = 10; //10sp
    public float stopIconRadius = 24.5f;
    public String recordingText = "录制中";
    public int smallTextSize = 9;
    public TextPaint recordingTextPaint;
    public RectF indicatorBounds = new RectF();
    public float indicatorSize = 12;
    public int indicatorColor = 0xFFFFFFFF;
    public Paint indicatorPaint;
    public int indicatorCornerRadius = 2;
    public Paint recordingCirclePaint; //绘制录制圆的画笔
    public int recordingColor = 0xFF27292E;
    public Paint progressPaint;
    public int progressColor = 0xFFEA7172;
    public float progressWidth = 5;
    public final RectF progressBounds = new RectF();
    public Paint triangleIconPaint;
    public Paint barIconPaint;
    public int iconColor = 0xFFFFFFFF;
    public Path triangleIconPath;
    public Path barIconPath;
    public int barWidth = 3;
    public int iconSize = 18;
    public int iconGap = 4;
    public RecordState recordState = RecordState.ORIGIN;
    public long maxRecordTime = 15000;
    /**
     * Despite its name, this holds the milliseconds still remaining; the handler sets it and
     * onTick and drawProgressArc read it.
     */
    public long elapsedTime = 0;
    public long recordStartTime = 0;
    public OnRecordStateListener listener;
    public boolean chineseLocale; //系统语言是中文

    /**
     * Bound to the main looper, so ticks, state changes and invalidate calls all run on the UI
     * thread.
     */
    public Handler handler = newTickHandler();

    private Handler newTickHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    long currentTime = System.currentTimeMillis();
                    // Remaining time is derived from wall-clock time rather than counted per tick, so
                    // late messages do not drift. For example, 3000 ms after start with a 15000 ms
                    // limit, this gives 12000.
                    elapsedTime = maxRecordTime - (currentTime - recordStartTime);
                    RecordVideoButton.this.onTick();
                }
            }
        };
    }

    /**
     * Maps a duration to a share of a full turn: 3000 ms of 15000 ms gives 3000/15000*360 = 72
     * degrees.
     */
    public final float timeToAngle(long time) {
        return (float) time / (float) maxRecordTime * 360.0f;
    }

    public final void initPaints() {
        // The hardware layer caches the view's drawing between the frequent tick redraws.
        setLayerType(LAYER_TYPE_HARDWARE, null); // 使用硬件图层
        //外圆
        outerCirclePaint = new Paint();
        configurePaint(outerCirclePaint, backgroundColor, 0, Paint.Style.FILL, Paint.Cap.BUTT);
        //外圆环
        ringPaint = new Paint();
        configurePaint(ringPaint, ringColor, ringWidth, Paint.Style.STROKE, Paint.Cap.BUTT);
        //进度条画笔
        progressPaint = new Paint();
        configurePaint(progressPaint, progressColor, progressWidth, Paint.Style.STROKE, Paint.Cap.BUTT);
        //未录制中文字
        idleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        idleTextPaint.setColor(textColor);
        idleTextPaint.setTextAlign(Paint.Align.CENTER);
        idleTextPaint.setTextSize(textSize);
        //录制中文字
        recordingTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        recordingTextPaint.setColor(textColor);
        recordingTextPaint.setTextAlign(Paint.Align.CENTER);
        recordingTextPaint.setTextSize(smallTextSize);
        //绘制指示器画笔
        indicatorPaint = new Paint();
        configurePaint(indicatorPaint, indicatorColor, 0, Paint.Style.FILL, Paint.Cap.BUTT);
        //录制中圆
        recordingCirclePaint = new Paint();
        configurePaint(recordingCirclePaint, recordingColor, 0, Paint.Style.FILL, Paint.Cap.BUTT);
        //绘制三角形图标
        triangleIconPaint = new Paint();
        configurePaint(triangleIconPaint, iconColor, 0, Paint.Style.FILL, Paint.Cap.ROUND);
        //绘制竖线图表
        barIconPaint = new Paint();
        configurePaint(barIconPaint, iconColor, barWidth, Paint.Style.STROKE, Paint.Cap.ROUND);
        triangleIconPath = new Path();
        barIconPath = new Path();
    }

    /**
     * In a Chinese locale, the width of the first four characters sets the StaticLayout width, so
     * longer text wraps into further lines, and the translate centres the block vertically.
     * Otherwise, the first two space-separated words go on two lines placed 5 px either side of
     * the centre using the first word's height. Text with fewer than two words is not drawn, and
     * words past the second are dropped.
     */
    public final void drawIdleText(Canvas canvas) {
        if (chineseLocale) {
            canvas.save();
            idleTextPaint.getTextBounds(idleText, 0, 4, textBounds);
            StaticLayout staticLayout = new StaticLayout(idleText, idleTextPaint, textBounds.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            canvas.translate(centerX, centerY - staticLayout.getHeight() / 2);
            staticLayout.draw(canvas);
            canvas.restore();
        } else {
            String[] words = idleText.split(" ");
            if (words.length <= 1) return;
            String firstLine = words[0];
            String secondLine = words[1];
            idleTextPaint.getTextBounds(idleText, 0, firstLine.length(), textBounds);
            int textHeight = textBounds.height();
            canvas.drawText(firstLine, centerX, centerY - 5, idleTextPaint);
            canvas.drawText(secondLine, centerX, centerY + textHeight + 5, idleTextPaint);
        }
    }

    /**
     * A strokeWidth of 0 leaves the paint's current width untouched, which is how the fill-only
     * paints are set up.
     */
    public final void configurePaint(Paint paint, int color, float strokeWidth, Paint.Style style, Paint.Cap strokeCap) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        if (strokeWidth != 0) {
            paint.setStrokeWidth(strokeWidth);
        }
        paint.setStyle(style);
        paint.setStrokeCap(strokeCap);
    }

    /**
     * Called with true from onTick on timeout and with false from a tap; the flag reaches the
     * listener as isTimeOut.
     */
    public void finishRecording(boolean autoPause) {
        pauseRecording();
        if (listener != null) {
            listener.onFinish(autoPause);
        }
    }

    /**
     * Converts the dp and sp defaults into pixels and loads the localized strings. Each call
     * scales the current values again, so it must run exactly once, before initPaints.
     */
    public final void loadDimensions() {
        idleText = context.getString(R.string.not_recording);
        recordingText = context.getString(R.string.recording);
        outerDiameter = DensityUtil.dp2px(context, outerDiameter);
        radius = outerDiameter / 2;
        ringWidth = DensityUtil.dp2px(context, ringWidth);
        textSize = DensityUtil.sp2px(context, textSize);
        smallTextSize = DensityUtil.sp2px(context, smallTextSize);
        indicatorSize = DensityUtil.dp2px(context, indicatorSize);
        indicatorCornerRadius = DensityUtil.dp2px(context, indicatorCornerRadius);
        progressWidth = DensityUtil.dp2px(context, progressWidth);
        barWidth = DensityUtil.dp2px(context, barWidth);
        iconGap = DensityUtil.dp2px(context, iconGap);
        stopIconRadius = DensityUtil.dp2px(context, stopIconRadius);
        iconSize = DensityUtil.dp2px(context, iconSize);
    }

    /**
     * Draws the dark centre disc, the "recording" text just below centre, and a rounded square
     * whose bottom sits 3 px above centre.
     */
    public final void drawRecordingIndicator(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, stopIconRadius, recordingCirclePaint);
        recordingTextPaint.getTextBounds(recordingText, 0, recordingText.length(), textBounds);
        canvas.drawText(recordingText, centerX, centerY + textBounds.height() + 3, recordingTextPaint);
        indicatorBounds.left = centerX - indicatorSize / 2;
        indicatorBounds.right = centerX + indicatorSize / 2;
        indicatorBounds.bottom = centerY - 3;
        indicatorBounds.top = indicatorBounds.bottom - indicatorSize;
        canvas.drawRoundRect(indicatorBounds, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }

    public RecordState getRecordState() {
        return recordState;
    }

    /**
     * Returns the button to idle and then tells the listener the take was discarded.
     */
    public void discardRecording() {
        reset();
        if (listener != null) {
            listener.onDiscard();
        }
    }

    public final void drawStopIcon(Canvas canvas) {
        // 计算三角形和竖线的位置
        float triangleSide = (float) (iconSize * Math.sin(Math.toRadians(60))); // 等边三角形的高
        float totalWidth = triangleSide + iconGap + barWidth;
        // The group is laid out from the bar's x leftwards. With iconSize 18, iconGap 4 and
        // barWidth 3 px, totalWidth is about 22.6, the bar sits at centerX+13.3, and the triangle
        // apex sits at centerX+6.3.
        float startX = centerX + totalWidth / 2.0f + iconGap / 2.0f;
        float triangleCenterX = startX - barWidth - iconGap; // 调整三角形的位置
        float lineX = startX; // 调整竖线的位置
        float yOffset = centerY;
        // 绘制竖线
        barIconPath.reset();
        barIconPath.moveTo(lineX, centerY - iconSize / 2.0f);
        barIconPath.rLineTo(0, iconSize);
        canvas.drawPath(barIconPath, barIconPaint);

        triangleIconPath.reset();
        // The path starts at the right-pointing apex and goes to the upper-left and then the
        // lower-left corner; the FILL style closes it back to the apex.
        triangleIconPath.moveTo(triangleCenterX, yOffset);
        triangleIconPath.rLineTo(-triangleSide, -iconSize / 2.0f);
        triangleIconPath.rLineTo(0, iconSize);
        canvas.drawPath(triangleIconPath, triangleIconPaint);
    }

    /**
     * Clears state and times and redraws without notifying the listener; discardRecording adds
     * that notification.
     */
    public void reset() {
        recordState = RecordState.ORIGIN;
        elapsedTime = 0;
        recordStartTime = 0;
        invalidate();
    }

    public final void drawOuterRing(Canvas canvas) {
        // Pulling the radius in by half the stroke keeps the whole stroke inside the button circle
        // and the view bounds.
        float ringRadius = radius - ringWidth / 2.0f; // 半径减去线宽的一半
        ringBounds.left = centerX - ringRadius;
        ringBounds.right = centerX + ringRadius;
        ringBounds.top = centerY - ringRadius;
        ringBounds.bottom = centerY + ringRadius;
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint); // 绘制外圆环
    }

    public final void scheduleTick() {
        // Each tick posts the next one 10 ms later, so the loop lasts only while onTick keeps
        // rescheduling.
        handler.sendEmptyMessageDelayed(1, 10);
    }

    public final void drawProgressArc(Canvas canvas) {
        float progressRadius = radius - progressWidth / 2.0f; // 半径减去线宽的一半
        progressBounds.left = centerX - progressRadius;
        progressBounds.right = centerX + progressRadius;
        progressBounds.top = centerY - progressRadius;
        progressBounds.bottom = centerY + progressRadius;
        // remainingTime here is actually the elapsed time (max minus remaining), so the arc grows
        // from 0 to 360 degrees starting at the top (-90).
        long remainingTime = maxRecordTime - elapsedTime;
        float progressAngle = timeToAngle(remainingTime);
        canvas.drawArc(progressBounds, -90, progressAngle, false, progressPaint); // 绘制进度条
    }

    /**
     * The listener is told after the state and start time are set, so a getRecordState call inside
     * onStart already sees RECORDING.
     */
    public void startRecording() {
        beginRecording();
        if (listener != null) {
            listener.onStart();
        }
    }

    public RecordVideoButton(Context context) {
        this(context, null);
    }

    public RecordVideoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void drawButtonCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, outerCirclePaint); // 绘制背景圆
    }

    /**
     * XML attributes are read after loadDimensions, so they override the converted defaults;
     * getDimension already returns pixels and needs no further conversion. initPaints runs last so
     * the paints pick up these final values.
     */
    public RecordVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        chineseLocale = AppUtils.systemLanguageIsChinese();
        loadDimensions();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordVideoButton);
            ringColor = a.getColor(R.styleable.RecordVideoButton_out_circle_color, ringColor);
            backgroundColor = a.getColor(R.styleable.RecordVideoButton_out_background_circle_color, backgroundColor);
            progressColor = a.getColor(R.styleable.RecordVideoButton_part_progress_color, progressColor);
            ringWidth = a.getDimension(R.styleable.RecordVideoButton_out_circle_width, ringWidth);
            maxRecordTime = a.getInt(R.styleable.RecordVideoButton_max_record_time, (int) maxRecordTime);
            progressWidth = a.getDimension(R.styleable.RecordVideoButton_part_progress_width, progressWidth);
            a.recycle();
        }
        initPaints();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = newTickHandler();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped before the handler and listener are released, so no message
        // fires on a detached view.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        listener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawButtonCircle(canvas);
        // STOP reuses the idle ring but replaces the text with the stop icon; RECORDING draws the
        // arc instead of the ring.
        if (recordState == RecordState.ORIGIN) {
            drawOuterRing(canvas);
            drawIdleText(canvas);
        } else if (recordState == RecordState.RECORDING) {
            drawRecordingIndicator(canvas);
            drawProgressArc(canvas);
        } else if (recordState == RecordState.STOP) {
            drawOuterRing(canvas);
            drawStopIcon(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.e("onMeasure", "width = " + width + " height = " + height);
        // The centre comes from the measured size, and every draw method reads it.
        centerX = width / 2;
        centerY = height / 2;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN drives the cycle: idle to recording, recording to stopped (not a
        // timeout), and stopped back to idle. Returning true for every event keeps the rest of the
        // gesture on this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (recordState == RecordState.ORIGIN) {
                startRecording();
            } else if (recordState == RecordState.RECORDING) {
                finishRecording(false);
            } else if (recordState == RecordState.STOP) {
                discardRecording();
            }
        }
        return true;  // 表示已处理触摸事件
    }

    /**
     * No immediate invalidate is done here; the first tick 10 ms later redraws the view in its
     * recording state.
     */
    public final void beginRecording() {
        recordState = RecordState.RECORDING;
        recordStartTime = System.currentTimeMillis();
        scheduleTick();
    }

    public final void pauseRecording() {
        recordState = RecordState.STOP;
        // Removing message 1 breaks the tick loop, so no further onTick runs until recording
        // starts again.
        handler.removeMessages(1);
        invalidate();
    }

    /**
     * When time is up while recording, remaining time is clamped to 0 and the recording finishes
     * as a timeout without rescheduling. Otherwise the next tick is queued and the view redrawn.
     * The listener receives the remaining milliseconds on every tick, including the final 0.
     */
    public final void onTick() {
        if (elapsedTime <= 0) {
            if (recordState == RecordState.RECORDING) {
                elapsedTime = 0;
                finishRecording(true);
            }
        } else {
            scheduleTick();
            invalidate();
        }
        if (listener != null) {
            listener.onTick(elapsedTime);
        }
    }

    /**
     * This does not restart or reset a recording in progress; later ticks and arc angles simply
     * use the new limit.
     */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public void setOnRecordStateChangedListener(OnRecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * ORIGIN is idle, RECORDING is while the timer runs, and STOP is after finishing and before
     * discarding.
     */
    public enum RecordState {
        ORIGIN, STOP, RECORDING
    }

    public interface OnRecordStateListener {
        /**
         * ms is the time remaining, not the time elapsed.
         */
        void onTick(long ms);

        void onStart();

        void onFinish(boolean isTimeOut);

        void onDiscard();
    }
}
