/*
 * Represents one length-measuring line over a zoomable, pannable image: two round drag handles,
 * the visible segment between them, a numbered label and an angle ruler at each end. Handle and
 * segment positions are kept in content coordinates, and every public entry point takes the
 * 9-value matrix array of the host's zoom matrix ([0] scale x, [2] translate x, [4] scale y, [5]
 * translate y) to map between content and screen as screen = content*scale + trans. The host feeds
 * touch events to onTouchEvent, which moves the handles, and then calls onDraw. onDraw calls
 * updateLine to recompute the segment, lock ends against the top or bottom edge, and update the
 * rulers, then draws and reports the length through MeasureListener. The anchor state, the pull
 * distances and the two radii are shared between updateLine and onTouchEvent, and together they
 * implement the edge-lock behaviour.
 */
package com.calnero.basemodule.widget.newscanview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.calnero.senz.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MeasureLineView {
    public Context context;
    /**
     * Radius, in content units, of the gap between a handle's centre and the visible line end;
     * updateLine trims this much off each end unless that end is locked, and the touch code
     * restores startRadius or endRadius to it when a lock is released.
     */
    public float defaultRadius = 40;//圆形手柄真实半径
    public float startRadius = defaultRadius;//起点手柄半径，贴边锁定时为0
    public float endRadius = defaultRadius;//终点手柄半径，贴边锁定时为0
    public int measureIndex;//测量的序号
    public int viewWidth = 0;//父view的宽
    /**
     * Starts as the spacing resetHandles uses between the handles; after any updateLine it holds
     * the trimmed segment length times scaleX, which onDraw turns into millimetres.
     */
    public double lineLength = 260;//线真实长度
    private final double initialLineLength = lineLength;
    /**
     * Content-space height used as the bottom edge for locking and for label placement; the top
     * edge is y = 0.
     */
    public int viewHeight = 512;
    /**
     * Visible segment endpoints in content coordinates, inset from the handle centres by
     * startRadius and endRadius; hit-testing of the line body uses these, not the handle centres.
     */
    public MeasureLine measureLine;
    public TouchHandle endHandle;//终点手柄
    public TouchHandle startHandle;//起点手柄
    public Paint linePaint;//线
    public Paint bitmapPaint;//把手
    public Paint textPaint;//标尺序号
    public Paint dashPaint;//虚线
    public MeasureMode mode = MeasureMode.COMMON;//模式
    public enum MeasureMode {
        COMMON,
        LIVE_CHESS
    }
    //测量线两端点
    public static class MeasureLine {
        /**
         * Both points are content coordinates; callers scale and translate them with the matrix
         * values before drawing.
         */
        public PointF start = new PointF(); // 起点
        public PointF end = new PointF();   // 终点

        public PointF getEnd() {
            return end;
        }

        public void setEnd(float x, float y) {
            end.set(x, y);
        }

        public PointF getStart() {
            return start;
        }

        public void setStart(float x, float y) {
            start.set(x, y);
        }
    }

    /**
     * Set only when a down lands on the line body, so only that gesture is forwarded to the
     * GestureDetector and can raise a long press; cleared whenever onTouchEvent returns false.
     */
    public boolean touchActive = false;

    //圆形手柄封装类,把位置和手拖动的图片都放这
    public static class TouchHandle {
        /**
         * Centre of the handle in content coordinates; the bitmap is drawn centred here.
         */
        public PointF position = new PointF(); // 手柄位置
        /**
         * Drawn at its native pixel size regardless of zoom, so the hit tests divide its half size
         * by the scale.
         */
        public Bitmap bitmap; // 圆点

        public TouchHandle(Context context) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.touch_circle);
        }
        public Bitmap getBitmap() {
            return bitmap;
        }
        public void setPosition(float x, float y) {
            position.set(x, y);
        }
        public PointF getPosition() {
            return position;
        }
        public float getHeight() {
            return bitmap.getHeight();
        }
        public float getWidth() {
            return bitmap.getWidth();
        }
    }
    public Path path;
    public double measuredValue = 0;//真实长度
    public String label = "";//输出标签
    public Rect textBounds;
    /**
     * Their centres and angles are set by updateLine in screen coordinates and drawn at the end of
     * onDraw.
     */
    public ScaleRulerNewView startRuler, endRuler;//两端的角度尺
    /**
     * Common means neither end is locked; the others record which end was locked first and at
     * which edge (Top/Bottom, Left = start handle, Right = end handle).
     */
    public enum AnchorPosition{
        Common,
        Top_Left,
        Top_Right,
        Bottom_Left,
        Bottom_Right
    }
    /**
     * Null until resetHandles or updateLine assigns it; onTouchEvent treats null like any
     * non-Common value.
     */
    public AnchorPosition anchorPosition;
    /**
     * Screen coordinates of the index label, recomputed on every onDraw.
     */
    public PointF labelPosition = new PointF();
    //测量线的构造函数
    public MeasureLineView(Context context, int viewWidth,int index) {
        this.context = context;
        this.viewWidth = viewWidth;
        this.measureIndex = index;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.YELLOW);
        bitmapPaint = new Paint();
        textBounds = new Rect();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.YELLOW);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4, 3}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        measureLine = new MeasureLine();
        startHandle = new TouchHandle(context);
        endHandle = new TouchHandle(context);
         path = new Path();
        gestureListener = new TouchGestureListener();
        // The detector only sees events while touchActive is true, so long presses are reported
        // for the line body and not for the handles.
        gestureDetector = new GestureDetector(this.context, gestureListener);
        startRuler = new ScaleRulerNewView(context);
        endRuler = new ScaleRulerNewView(context);
    }
    //通用，强制的恢复初始位置
    public void resetHandles(int width,int height,float[] values) {
        //起始把手
        int last = width / 3;//宽的1/3
        // Places the handles on a horizontal line at one third of the width and height/2.5,
        // converting those screen positions to content positions. Example with an identity matrix,
        // width 900, height 1000, lineLength 260: last = 300, y = 400, start x = 300 - 40 = 260,
        // end x = 300 + 260 + 40 = 600.
        float transX = values[2];
        float scaleX = values[0];
        int y = (int) (height / 2.5f);
        float transY = values[5];
        float scaleY = values[4];
        //end handle
        int end = (int) initialLineLength;
        // At higher zoom the spacing grows by a fifth of the scale; with scaleX 3 and lineLength
        // 260, end = 260*3/5 + 260 = 416.
        if (scaleX > 2) {
            end = (int) (end * scaleX / 5 + end);
        }
        // The extra defaultRadius on each side makes the trimmed segment equal to the chosen
        // spacing; in the example above the centres are 340 apart, and 340 - 40 - 40 = 260.
        float realX1 = (last - transX - defaultRadius) / scaleX;
        float realY1 = (y - transY) / scaleY;
        float realX2 = (last + end - transX + defaultRadius) / scaleX;
        float realY2 = (y - transY) / scaleY;
        startHandle.setPosition(realX1, realY1);
        endHandle.setPosition(realX2, realY2);
        startRadius = defaultRadius;
        endRadius = defaultRadius;
        anchorPosition = AnchorPosition.Common;
        // Recomputes the segment at once, so the label, rulers and lineLength match the new
        // handles before the next draw.
        updateLine(values, width,height);
    }

    //两点连线相对x轴的角度，范围0-360
    public static float angleDegrees(float x1, float y1, float x2, float y2){
        // Uses the slope's arctangent in degrees and adds 180 or 360 by quadrant; y grows downward
        // on screen. Examples from (0,0): to (1,1) gives 45, to (-1,1) gives -45+180 = 135, to
        // (-1,-1) gives 225, to (1,-1) gives -45+360 = 315, and a rightward horizontal line gives
        // 0+360 = 360.
        float tmp = (float) ((float) Math.atan((y2 - y1)/(x2 - x1)) * (180.0f / Math.PI));
        if (y2>y1){
            if (x2>x1)
                return tmp;
            else
               return (tmp+180);
        }else {
            if (x2>x1)
                return (tmp+360);
            else
                return (tmp+180);
        }
    }
    public GestureDetector gestureDetector;
    public TouchGestureListener gestureListener;

    /**
     * The parameter line converts content length to millimetres. The steps run in a fixed order:
     * updateLine can move handles that are snapping to an edge, so it runs before the label and
     * bitmaps are positioned.
     */
    public void onDraw(Canvas canvas,float[] values, double line) {
        /*重置路径*/
        path.reset();
        float transX = values[2];
        float scaleX = values[0];
        float transY = values[5];
        float scaleY = values[4];
        // Must run before anything is drawn, because it writes measureLine, the ruler centres and
        // lineLength, which the rest of this method reads.
        updateLine(values, canvas.getWidth(), canvas.getHeight());
        updateLabelPosition(values);
        // 绘制画布上的控制点大圆点
        canvas.drawBitmap(startHandle.getBitmap(),
                transX + startHandle.getPosition().x*scaleX - startHandle.getWidth()/2f,
                transY + startHandle.getPosition().y * scaleY- startHandle.getHeight()/2f,
                bitmapPaint);
        canvas.drawBitmap(endHandle.getBitmap(),
                transX + endHandle.getPosition().x * scaleX - endHandle.getWidth()/2f,
                transY + endHandle.getPosition().y  * scaleY - endHandle.getHeight()/2f,
                bitmapPaint);
        //真实长度
        measuredValue = lineLength / scaleY * line;
        String formatedStr = String.format(Locale.ENGLISH, "%.2f", measuredValue);
        updateColorForLength(measuredValue);
        label = formatedStr + "mm (" + measureIndex + ")";
        // Only the index is drawn; the full label string is used just for measuring the clamp
        // width in updateLabelPosition.
        canvas.drawText(String.valueOf(measureIndex), labelPosition.x, labelPosition.y, textPaint);
        // The call is unguarded, so setListener must be called before the first draw.
        listener.onLengthChanged(measureIndex, formatedStr + "mm");
        // 绘制控制点之间的连接线
        canvas.drawLine(measureLine.getStart().x*scaleX + transX,
                measureLine.getStart().y * scaleY + transY,
                measureLine.getEnd().x * scaleX + transX,
                 measureLine.getEnd().y * scaleY + transY,
                linePaint);
        // Drawn last so the rulers sit above the handles and the line.
        startRuler.draw(canvas);
        endRuler.draw(canvas);
    }

    //通用attribute
    public MeasureMode getMode() {
        return mode;
    }

    /**
     * Anchors the label to the handle whose y is closer to the vertical middle of the content. It
     * goes just below that handle when the handle is at or above the middle, and just above it
     * otherwise; x is then clamped so the text stays on screen.
     */
    public final void updateLabelPosition(float[] values) {
        float transX = values[2];
        float scaleX = values[0];
        float transY = values[5];
        float scaleY = values[4];
        // Compared with handle y values in content units.
        float labelCenterY = (float) viewHeight / 2;
        float startYDistance = Math.abs(startHandle.getPosition().y-labelCenterY);//起点手柄与中线的距离
        float endYDistance = Math.abs(endHandle.getPosition().y-labelCenterY);
        //两端纵坐标不同时，取离中线更近的手柄
        if (startHandle.getPosition().y != endHandle.getPosition().y) {
            if (startYDistance<endYDistance){//start
                labelPosition.x  = startHandle.getPosition().x *scaleX + transX;
                if (startHandle.getPosition().y<=labelCenterY){
                    // Offsets use the unscaled bitmap height and fixed pixel gaps, because the
                    // bitmap is drawn at native size in screen space; the +15 below versus -5
                    // above lets the baseline text clear the handle in both directions.
                    labelPosition.y = startHandle.getPosition().y*scaleY +transY + startHandle.getHeight()/2 + 15;
                }else {
                    labelPosition.y = startHandle.getPosition().y*scaleY +transY - startHandle.getHeight()/2 -5;
                }
            }else {//End
                labelPosition.x  = endHandle.getPosition().x *scaleX + transX;
                if (endHandle.getPosition().y<=labelCenterY){
                    labelPosition.y = endHandle.getPosition().y*scaleY +transY + endHandle.getHeight()/2 + 15;
                }else {
                    labelPosition.y = endHandle.getPosition().y*scaleY +transY - endHandle.getHeight()/2 -5;
                }
            }
        }else {//相同，取起点
            labelPosition.x  = startHandle.getPosition().x *scaleX + transX;
            if (startHandle.getPosition().y<=labelCenterY){
                labelPosition.y = startHandle.getPosition().y*scaleY +transY + startHandle.getHeight()/2 + 15;
            }else {
                labelPosition.y = startHandle.getPosition().y*scaleY +transY - startHandle.getHeight()/2 -5;
            }
        }

        // label is assigned later in onDraw, so the bounds measured here come from the previous
        // frame's text, or from the empty string on the first frame.
        textPaint.getTextBounds(label, 0, label.length(), textBounds);//计算出标签文字的绘制宽高
        float leftBoundX = textBounds.width() / 2;//计算左边界，用着限制label的左右超出边界
        // The right limit uses the content width times scaleX, so it follows the zoomed width of
        // the content.
        float rightBoundX = viewWidth * scaleX - textBounds.width() / 2;

        if (labelPosition.x < leftBoundX)
            labelPosition.x = leftBoundX;
        else if (labelPosition.x > rightBoundX)
            labelPosition.x = rightBoundX;
    }
    //根据手柄位置更新测量线端点、长度与角度尺，并处理贴边锁定状态
    public final void updateLine(float[] values, float width, float height) {
        /**链接点xy相减差值开平方, 获取链接线的长度*/
        float scaleX = values[0];
        // Measures centre-to-centre distance, trims each end by its radius and places the visible
        // endpoints along the line between the handles. It also locks an end whose endpoint
        // reaches the top or bottom edge by zeroing its radius and snapping the handle onto that
        // edge.
        float scaleY = values[4];
        float transX = values[2];
        float transY = values[5];
        // yDistance is start minus end, so positive means the start handle is lower on screen than
        // the end handle.
        float xDistance = endHandle.getPosition().x - startHandle.getPosition().x;
        float yDistance = startHandle.getPosition().y -endHandle.getPosition().y;
        // The two branches differ only in which way the x inset goes, so each endpoint always
        // moves from its handle toward the other handle.
        if (startHandle.getPosition().x<=endHandle.getPosition().x){
            //起点在终点左侧
            double c = Math.sqrt(Math.pow(xDistance,2)
                    + Math.pow(yDistance,2));
            // Example: centres (0,0) and (100,0) with radii 40 give c = 100 and a trimmed length
            // of 20; overlapping handles give 0 and c is also set to 0.
            double realLength = c-startRadius-endRadius;
            if (realLength<=0){
                realLength = 0;
                c = 0;
            }
            lineLength = realLength*scaleX;//真实长度
            /*链接线与水平方向的夹角 */
            double alpha  = c > 0 ? Math.asin(yDistance/ c) : 0;
            // alpha is the line's angle from horizontal; newC is the vertical part of the radius
            // and r1 is the horizontal part, cos times radius. In the example alpha = 0, so the
            // start becomes (40,0) and the end (60,0).
            double newC = startRadius* Math.sin(alpha);
            double r1 = Math.sqrt(Math.pow(startRadius,2) - Math.pow(newC,2));
            measureLine.setStart((float) (startHandle.getPosition().x+r1), (float) (startHandle.getPosition().y - newC));
            double newC2 = endRadius* Math.sin(alpha);
            double r2 = Math.sqrt(Math.pow(endRadius,2) - Math.pow(newC2,2));
            measureLine.setEnd((float) (endHandle.getPosition().x-r2),(float)(endHandle.getPosition().y + newC2));
        }else {
            // Same computation with the start handle to the right of the end handle; the x inset
            // is subtracted from the start and added to the end.
            double c = Math.sqrt(Math.pow(startHandle.getPosition().y - endHandle.getPosition().y,2)
                    + Math.pow(startHandle.getPosition().x -endHandle.getPosition().x,2));
            double realLength = c-startRadius-endRadius;
            if (realLength<=0){
                realLength = 0;
                c = 0;
            }
            lineLength = realLength*scaleX;//真实长度
            /*链接线与水平方向的夹角 */
            double alpha  = c > 0 ? Math.asin((startHandle.getPosition().y - endHandle.getPosition().y)/ c) : 0;
            double newC = startRadius* Math.sin(alpha);
            double r1 = Math.sqrt(Math.pow(startRadius,2) - Math.pow(newC,2));
            measureLine.setStart((float) (startHandle.getPosition().x-r1), (float) (startHandle.getPosition().y - newC));
            double newC2 = endRadius* Math.sin(alpha);
            double r2 = Math.sqrt(Math.pow(endRadius,2) - Math.pow(newC2,2));
            measureLine.setEnd((float) (endHandle.getPosition().x+r2),(float)(endHandle.getPosition().y + newC2));
        }
        //更新角度尺
        startRuler.setCenter(measureLine.getStart().x*scaleX + transX,measureLine.getStart().y*scaleY +transY);//映射到屏幕坐标
        // Ruler centres use screen coordinates, and both rulers get the same start-to-end angle
        // from angleDegrees.
        endRuler.setCenter(measureLine.getEnd().x*scaleX + transX,measureLine.getEnd().y*scaleY +transY);
        startRuler.setAngle(angleDegrees(measureLine.getStart().x,measureLine.getStart().y,
                measureLine.getEnd().x,measureLine.getEnd().y));
        endRuler.setAngle(angleDegrees(measureLine.getStart().x,measureLine.getStart().y,
                measureLine.getEnd().x,measureLine.getEnd().y));

        //起点到达上边界，起点手柄贴边锁定
        if (measureLine.start.y <= 0){
            // Start endpoint at or above the top edge. If the other end, or this end at the top,
            // is already locked, the method returns at once and skips every later check, including
            // the return to Common at the bottom.
            if (anchorPosition == AnchorPosition.Top_Right|| anchorPosition == AnchorPosition.Bottom_Right)
                return;
            if (anchorPosition == AnchorPosition.Top_Left)
                return;
            // Locking drops this end's trim to zero and pins the handle centre onto the edge at
            // the endpoint's x, so the line touches the edge exactly.
            startRadius = 0;
            startHandle.getPosition().y=0;
            startHandle.getPosition().x = measureLine.getStart().x;
            if (anchorPosition== AnchorPosition.Common){
                anchorPosition = AnchorPosition.Top_Left;
            }
        }
        //终点到达上边界，终点手柄贴边锁定
        if (measureLine.end.y <= 0){
            // Same rule for the end point at the top edge; a lock held by the start handle makes
            // this return early.
            if (anchorPosition == AnchorPosition.Top_Left|| anchorPosition == AnchorPosition.Bottom_Left)
                return;
            if (anchorPosition == AnchorPosition.Top_Right)
                return;
            endRadius = 0;
            endHandle.getPosition().y=0;
            endHandle.getPosition().x = measureLine.getEnd().x;
            if (anchorPosition== AnchorPosition.Common){
                anchorPosition = AnchorPosition.Top_Right;
            }
        }
        //起点超出下边界
        if (measureLine.start.y*scaleY + transY >= viewHeight*scaleY +transY){
            // Start endpoint at or past the bottom edge; the translate term appears on both sides,
            // so the two sides differ only by the scaled y values.
            if (anchorPosition == AnchorPosition.Top_Right|| anchorPosition == AnchorPosition.Bottom_Right)
                return;
            if (anchorPosition == AnchorPosition.Bottom_Left)
                return;
            startRadius = 0;
            startHandle.getPosition().y = viewHeight;
            startHandle.getPosition().x = measureLine.getStart().x;
            if (anchorPosition== AnchorPosition.Common){
                anchorPosition = AnchorPosition.Bottom_Left;
            }
        }
        //终点超出下边界
        if (measureLine.end.y*scaleY + transY>= viewHeight*scaleY +transY){
            // End point at or past the bottom edge, with the same early returns when the start
            // handle holds a lock.
            if (anchorPosition == AnchorPosition.Top_Left|| anchorPosition == AnchorPosition.Bottom_Left)
                return;
            if (anchorPosition == AnchorPosition.Bottom_Right)
                return;
            endRadius = 0;
            endHandle.getPosition().y=viewHeight;
            endHandle.getPosition().x = measureLine.getEnd().x;
            if (anchorPosition== AnchorPosition.Common){
                anchorPosition = AnchorPosition.Bottom_Right;
            }
        }
        //两端都在边界内，恢复普通状态
        if(measureLine.start.y>0&&measureLine.end.y>0&& measureLine.start.y<viewHeight
        &&measureLine.end.y<viewHeight){
            // Only the state returns to Common here; a zeroed radius is restored by the
            // pull-to-release logic in onTouchEvent.
            anchorPosition = AnchorPosition.Common;
        }
    }

    /**
     * Hit test against the handle bitmap's box in content space. The bitmap keeps its pixel size
     * on screen, so at scale 2 an 80-pixel bitmap covers ±20 content units around the centre.
     */
    public final boolean isTouchingStart(float x, float y,float[] values) {
        float transX = values[2];
        float scaleX = values[0];
        float transY = values[5];
        float scaleY = values[4];

        // Converts the screen touch point to content coordinates, the inverse of the drawing
        // transform.
        float realX = (x-transX)/scaleX;
        float realY = (y-transY)/scaleY;

        //起点手柄范围
        return realX >= startHandle.getPosition().x - (startHandle.getWidth() / 2f)/scaleX
                && realX <= startHandle.getPosition().x +(startHandle.getWidth() / 2f)/scaleX
                && realY >= startHandle.getPosition().y - (startHandle.getHeight()/2f)/scaleY
                && realY <= startHandle.getPosition().y + (startHandle.getHeight()/2f)/scaleY;
    }
    //手势逻辑
    public enum DragState {
        /**
         * Drag1_left and Drag1_right are one finger on the start or end handle. Drag2_left and
         * Drag2_right are two fingers, entered from a start-handle or end-handle drag. Drag_line
         * moves the whole line.
         */
        None, Drag1_left, Drag1_right, Drag2_left, Drag2_right, Drag_line
    }
    public DragState dragState = DragState.None;
    /**
     * Content coordinates where each finger went down: 1 is the start handle, 2 the end handle,
     * line for the body.
     */
    public float downX1 = 0.0f, downY1 = 0.0f, downX2 = 0.0f, downY2 = 0.0f,lineDownX = 0.0f,lineDownY = 0.0f;
    /**
     * Last sampled content position of each finger; every move takes its delta from these and then
     * replaces them.
     */
    public float prevX1 = 0.0f, prevY1 = 0.0f, prevX2 = 0.0f, prevY2 = 0.0f,prevLineX = 0.0f,prevLineY = 0.0f;
    /**
     * Per-move displacement in content units, applied to the handle positions.
     */
    public float deltaX1 = 0.0f, deltaY1 = 0.0f, deltaX2 = 0.0f, deltaY2 = 0.0f;
    /**
     * onLongPressed fires only for a long press on the line body; onLengthChanged gets the
     * formatted millimetre string on every draw.
     */
    public interface MeasureListener {
        void onLongPressed(int index, MeasureLineView object);
        void onLengthChanged(int index, String length);
    }
    public MeasureListener listener;
    public void setListener(MeasureListener listener) {
        this.listener = listener;
    }

    /**
     * Same box test as isTouchingStart, applied to the end handle.
     */
    public final boolean isTouchingEnd(float x, float y,float[] values) {
        float transX = values[2];
        float scaleX = values[0];
        float transY = values[5];
        float scaleY = values[4];

        float realX = (x-transX)/scaleX;
        float realY = (y-transY)/scaleY;

        //终点手柄范围
        return realX >= endHandle.getPosition().x - (endHandle.getWidth() / 2f)/scaleX
                && realX <= endHandle.getPosition().x + (endHandle.getWidth() / 2f)/scaleX
                && realY >= endHandle.getPosition().y - (endHandle.getHeight()/2f)/scaleY
                && realY <= endHandle.getPosition().y + (endHandle.getHeight()/2f)/scaleY;
    }

    /**
     * Builds a band 30 content units wide on each side of the visible segment, using corner points
     * offset perpendicular to the segment from both endpoints, and tests the touch point against
     * it with isPointInPolygon.
     */
    public final boolean isTouchingLine(float x, float y, float[] values) {
        float transX = values[2];
        float scaleX = values[0];
        float transY = values[5];
        float scaleY = values[4];
        /* 线周围矩形的四个顶点*/
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        PointF p3 = new PointF();
        PointF p4 = new PointF();
        /* 动态创建一个PointF 类型的list 集合 点的集合*/
        List<PointF> listPointF = new ArrayList<>();
        float pX = measureLine.getStart().x;
        float pY = measureLine.getStart().y;
        float qX = measureLine.getEnd().x;
        float qY = measureLine.getEnd().y;
        PointF top = measureLine.getStart();
        PointF bottom = measureLine.getEnd();

        float realY = (y-transY)/scaleY;
        float realX = (x-transX)/scaleX;
        /* 离原点更近的端点作为top*/
        if (Math.pow(qX, 2)+ Math.pow(qY, 2) != Math.pow(pX, 2)+ Math.pow(pY, 2)) {
            // The endpoint with the smaller squared distance from the origin becomes top. On an
            // exact tie the one with the larger |x| becomes top, so the choice is fixed for any
            // input.
            if (Math.pow(qX, 2)+ Math.pow(qY, 2) > Math.pow(pX, 2)+ Math.pow(pY, 2)) {
                top = measureLine.getStart();
                bottom = measureLine.getEnd();
            } else {
                top = measureLine.getEnd();
                bottom = measureLine.getStart();
            }
        } else {
            if (Math.abs(measureLine.getEnd().x) > Math.abs(measureLine.getStart().x)) {
                top = measureLine.getEnd();
                bottom = measureLine.getStart();
            } else {
                top = measureLine.getStart();
                bottom = measureLine.getEnd();
            }
        }
        // Half-width of the touch band in content units, so the band narrows on screen as the view
        // zooms out.
        double d = 10* 3;

        double B = bottom.x - top.x;
        double A = bottom.y - top.y;
        // Angle of top→bottom from the x axis taken via acos; the corners are offset by ±90° from
        // this angle.
        double alphaBA =  Math.acos(B / Math.sqrt(Math.pow(B,2) + Math.pow(A,2)));
        /* 获取矩形的点坐标*/
        double x1 = top.x + (d * Math.cos(alphaBA+(Math.PI/2)));
        double y1 = top.y + (d * Math.sin(alphaBA+(Math.PI/2)));
        // Corners are added in the order top+, top-, bottom-, bottom+, so consecutive points are
        // neighbours around the shape, as the ray test needs.
        p1.x = (float) x1;
        p1.y = (float) y1;
        double x2 = top.x + (d * Math.cos(alphaBA-(Math.PI/2)));
        double y2 = top.y + (d * Math.sin(alphaBA-(Math.PI/2)));
        p2.x = (float) x2;
        p2.y = (float) y2;
        double x3 = bottom.x + (d * Math.cos(alphaBA+(Math.PI/2)-(Math.PI)));
        double y3 = bottom.y + (d * Math.sin(alphaBA+(Math.PI/2)-(Math.PI)));
        p3.x = (float) x3;
        p3.y = (float) y3;
        double x4 = bottom.x + (d * Math.cos(alphaBA+(Math.PI/2)));
        double y4 = bottom.y + (d * Math.sin(alphaBA+(Math.PI/2)));
        p4.x = (float) x4;
        p4.y = (float) y4;
        listPointF.add(p1);
        listPointF.add(p2);
        listPointF.add(p3);
        listPointF.add(p4);
        /*判断点击的点是否在图形内*/
        boolean isInPolygon = isPointInPolygon(listPointF, new PointF(realX,realY));
        /*如果在那么则return true*/
        if(isInPolygon)
            return true;
        // Returns the polygon result directly; true means the touch falls inside the band.
        return false;
    }
    /*射线法判断点是否在多边形内*/
    public final boolean isPointInPolygon(List<PointF> polygonPoints, PointF point) {
        // Casts a ray from the point toward +x and counts edge crossings; an odd count means
        // inside. For a 0–10 square and the point (5,5), only the right edge crosses at x = 10,
        // giving 1, which is inside.
        int crossings = 0;
        for (int i = 0; i < polygonPoints.size(); i++) {
            PointF current = polygonPoints.get(i);
            PointF next = polygonPoints.get((i + 1) % polygonPoints.size());
            // Horizontal edges are skipped, which also avoids dividing by zero below. The
            // half-open test (min inclusive, max exclusive) counts a shared vertex only once.
            if (current.y == next.y || point.y < Math.min(current.y, next.y)
                    || point.y >= Math.max(current.y, next.y)) {
                continue;
            }
            // x where the edge meets the horizontal line through the point, by linear
            // interpolation along the edge.
            float x = (point.y - current.y) * (next.x - current.x) / (next.y - current.y) + current.x;
            if (x > point.x)
                crossings++;
        }
        // An empty list gives 0 crossings, which is outside.
        return crossings % 2 == 1;
    }
    /**
     * State machine over dragState. Returning true means this line consumed the event, so a host
     * can offer the same event to other lines when false. width and height are not read here.
     */
    public boolean onTouchEvent(MotionEvent event, float[] values,int width,int height) {
        float transX = values[2];
        float scaleX = values[0];
        float transY = values[5];
        float scaleY = values[4];
        boolean actionIsHandled = true;
        int actionIndex = 0;
        int count = event.getPointerCount();
        // 通过反射把长按超时改为2000ms
        try {
            // Tries to set a static field named LONGPRESS_TIMEOUT on the detector's class to 2000
            // by reflection; lookup or access failures are printed and touch handling continues.
            Class<?> clazz = gestureDetector.getClass();
            Field field = clazz.getDeclaredField("LONGPRESS_TIMEOUT");
            field.setAccessible(true); // Turn off access check
            field.set(clazz, 2000);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Priority is start handle, then end handle, then line body, so a touch
                // overlapping a handle and the line drags the handle.
                if (isTouchingStart(event.getX(0), event.getY(0),values)) {
                    dragState = DragState.Drag1_left;
                    downX1 = (event.getX()-transX)/scaleX;
                    downY1 =  (event.getY()-transY)/scaleY;
                    prevX1 = downX1;
                    prevY1 = downY1;
                } else if (isTouchingEnd(event.getX(0), event.getY(0),values)) {
                    dragState = DragState.Drag1_right;
                    downX2 = (event.getX()-transX)/scaleX;
                    downY2 = (event.getY()-transY)/scaleY;
                    prevX2 = downX2;
                    prevY2 = downY2;
                } else if (isTouchingLine(event.getX(),  event.getY(),values)){
                    dragState = DragState.Drag_line;
                    lineDownX = (event.getX()-transX)/scaleX;
                    lineDownY = (event.getY()-transY)/scaleY;
                    prevLineX = lineDownX;
                    prevLineY = lineDownY;
                    // Only a line-body drag enables long-press detection for this gesture.
                    touchActive = true;
                } else {
                    dragState = DragState.None;
                    // Nothing hit: return false so the down can go elsewhere.
                    resetDrag();
                    actionIsHandled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two fingers only move handles when the gesture was built through
                // ACTION_POINTER_DOWN on both handles.
                if (event.getPointerCount() == 2) {
                    if (dragState == DragState.Drag2_left) {
                        // Two-finger drags are refused while an end is locked; the early return
                        // also skips forwarding to the detector and the touchActive reset at the
                        // end of this method.
                        if (anchorPosition!= AnchorPosition.Common){
                            Toast.makeText(context,"anchor mode", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // In Drag2_left pointer index 0 is on the start handle and index 1 on the
                        // end handle; each handle moves by its own finger's delta.
                        deltaX1 = (event.getX(0)-transX)/scaleX - prevX1;
                        deltaY1 = (event.getY(0)-transY)/scaleY - prevY1;
                        deltaX2 = (event.getX(1)-transX)/scaleX - prevX2;
                        deltaY2 = (event.getY(1)-transY)/scaleY - prevY2;
                        prevX1 = (event.getX(0)-transX)/scaleX;
                        prevY1 = (event.getY(0)-transY)/scaleY;
                        prevX2 = (event.getX(1)-transX)/scaleX;
                        prevY2 = (event.getY(1)-transY)/scaleY;
                        startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                        endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y + deltaY2);
                        clampHandlesToView();
                    } else if (dragState == DragState.Drag2_right) {
                        if (anchorPosition!= AnchorPosition.Common){
                            Toast.makeText(context,"anchor mode", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Drag2_right began on the end handle, so index 1 drives the start handle
                        // and index 0 the end handle.
                        deltaX1 = (event.getX(1)-transX)/scaleX - prevX1;
                        deltaY1 = (event.getY(1)-transY)/scaleY - prevY1;
                        deltaX2 = (event.getX(0)-transX)/scaleX - prevX2;
                        deltaY2 = (event.getY(0)-transY)/scaleY - prevY2;
                        prevX1 = (event.getX(1)-transX)/scaleX;
                        prevY1 = (event.getY(1)-transY)/scaleY;
                        prevX2 = (event.getX(0)-transX)/scaleX;
                        prevY2 = (event.getY(0)-transY)/scaleY;
                        startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                        endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y + deltaY2);
                        clampHandlesToView();
                    } else {
                        if (anchorPosition!= AnchorPosition.Common){
                            Toast.makeText(context,"anchor mode", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Two fingers in any other state cancel the drag.
                        dragState = DragState.None;
                        resetDrag();
                        actionIsHandled = false;
                    }
                } else if (event.getPointerCount() == 1) {
                    if (dragState == DragState.Drag1_left) {
                        // One finger on the start handle; what it may do depends on the anchor
                        // state.
                        deltaX1 = (event.getX(0)-transX)/scaleX - prevX1;
                        deltaY1 = (event.getY(0)-transY)/scaleY - prevY1;
                        prevX1 = (event.getX(0)-transX)/scaleX;
                        prevY1 = (event.getY(0)-transY)/scaleY;
                        if (anchorPosition == AnchorPosition.Common) {
                            startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                            // c is the distance from the moved start handle to the current line
                            // end, in units of defaultRadius. The end handle is then placed at
                            // lineEnd + (lineEnd - startHandle)/c, one radius beyond the line end
                            // on the new direction, so the visible end point stays put. Example:
                            // start (0,0), line end (200,0): c = 5, and the end handle goes to
                            // (240,0).
                            double c = Math.sqrt(Math.abs(startHandle.getPosition().x - measureLine.end.x) *Math.abs(startHandle.getPosition().x - measureLine.end.x) +
                                    Math.abs(startHandle.getPosition().y - measureLine.end.y) *Math.abs(startHandle.getPosition().y - measureLine.end.y))/defaultRadius;
                            if (c>0){
                                //终点手柄沿连线方向跟随
                                double newEndX = (measureLine.end.x *(1+c)  - startHandle.getPosition().x)/c;
                                double newEndY = (measureLine.end.y *(1+c)  - startHandle.getPosition().y)/c;
                                endHandle.setPosition((float) newEndX,(float) newEndY);
                            }
                        }else if (anchorPosition == AnchorPosition.Top_Left){
                            // Start locked at the top: it slides along the edge with y held at 0.
                            if (startHandle.getPosition().y<0){//超出上边界,卡死继续允许移动x轴
                                startHandle.setPosition(startHandle.getPosition().x + deltaX1,0);
                            }else {//向下拉累计超过30后解除锁定
                                // Downward movement is summed; after 30 content units the radius
                                // is restored and the state returns to Common, otherwise the
                                // handle stays pinned at y = 0.
                                topPullDistance += deltaY1;
                                if (topPullDistance>=30){
                                    topPullDistance = 0;
                                    startRadius = defaultRadius;
                                    anchorPosition = AnchorPosition.Common;
                                }else {
                                    startHandle.setPosition(startHandle.getPosition().x + deltaX1,0);
                                }
                            }
                        }else if (anchorPosition == AnchorPosition.Top_Right){
                            // End locked at the top: the start handle moves freely, except that it
                            // cannot go up past y = 0.
                            if (startHandle.getPosition().y<=0){
                                if (deltaY1<0){
                                    startHandle.setPosition(startHandle.getPosition().x + deltaX1,0);
                                }else {
                                    startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                                }
                            }else {
                                startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                            }
                        }else if (anchorPosition == AnchorPosition.Bottom_Left){
                            // Start locked at the bottom: upward movement (negative deltaY1) is
                            // summed; 30 units release the lock, otherwise only x changes.
                            bottomPullDistance -= deltaY1;
                            if (bottomPullDistance>=30){
                                bottomPullDistance = 0;
                                startRadius = defaultRadius;
                                anchorPosition = AnchorPosition.Common;
                            }else {
                                startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y);
                            }
                        }else if (anchorPosition == AnchorPosition.Bottom_Right){
                            // End locked at the bottom: the start handle cannot go down past
                            // viewHeight but otherwise moves freely.
                            if (startHandle.getPosition().y>=viewHeight){
                                if (deltaY1>0){
                                    startHandle.setPosition(startHandle.getPosition().x + deltaX1, viewHeight);
                                }else {
                                    startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                                }
                            }else {
                                startHandle.setPosition(startHandle.getPosition().x + deltaX1, startHandle.getPosition().y + deltaY1);
                            }
                        }
                        // Handle x values are clamped after every single-finger start-handle move.
                        clampHandlesToView();
                    } else if (dragState == DragState.Drag1_right) {
                        // Mirror of the start-handle logic with the roles of the two handles
                        // swapped.
                        deltaX2 = (event.getX(0)-transX)/scaleX - prevX2;
                        deltaY2 = (event.getY(0)-transY)/scaleY - prevY2;
                        prevX2 = (event.getX(0)-transX)/scaleX;
                        prevY2 = (event.getY(0)-transY)/scaleY;
                        if (anchorPosition == AnchorPosition.Common) {//圆移动同步线
                            endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y + deltaY2);
                            // Same follow rule as above: the start handle is re-placed one
                            // defaultRadius beyond the line's start point, away from the moved end
                            // handle.
                            double c = Math.sqrt(Math.abs(endHandle.getPosition().x - measureLine.getStart().x) *Math.abs(endHandle.getPosition().x - measureLine.getStart().x) +
                                    Math.abs(endHandle.getPosition().y - measureLine.getStart().y) *Math.abs(endHandle.getPosition().y - measureLine.getStart().y))/defaultRadius;
                            if (c>0){
                                //起点手柄沿连线方向跟随
                                double newStartX = (measureLine.getStart().x *(1+c)  - endHandle.getPosition().x)/c;
                                double newStartY = (measureLine.getStart().y *(1+c)  - endHandle.getPosition().y)/c;
                                startHandle.setPosition((float) newStartX,(float) newStartY);
                            }
                        }else if (anchorPosition == AnchorPosition.Top_Right) {
                            if (endHandle.getPosition().y<0){//超出上边界,卡死继续允许移动x轴
                                endHandle.setPosition(endHandle.getPosition().x + deltaX2,0);
                            }else {//向下拉累计超过30后解除锁定
                                topPullDistance += deltaY2;
                                if (topPullDistance>=30){
                                    endRadius = defaultRadius;
                                    topPullDistance = 0;
                                    anchorPosition = AnchorPosition.Common;
                                }else {
                                    endHandle.setPosition(endHandle.getPosition().x + deltaX2,endHandle.getPosition().y);
                                }
                            }
                        }else if (anchorPosition == AnchorPosition.Top_Left) {
                            if (endHandle.getPosition().y<=0){
                                if (deltaY2<0){
                                    endHandle.setPosition(endHandle.getPosition().x + deltaX2,0);
                                }else {
                                    endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y + deltaY2);
                                }
                            }else {
                                endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y + deltaY2);
                            }
                        }else if (anchorPosition == AnchorPosition.Bottom_Right){
                            bottomPullDistance -= deltaY2;
                            if (bottomPullDistance>=30){
                                bottomPullDistance = 0;
                                anchorPosition = AnchorPosition.Common;//激活普通状态
                                endRadius = defaultRadius;
                            }else {
                                endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y);
                            }
                        }else if (anchorPosition == AnchorPosition.Bottom_Left) {
                            if (endHandle.getPosition().y>=viewHeight){
                                if (deltaY2>0){
                                    endHandle.setPosition(endHandle.getPosition().x + deltaX2, viewHeight);
                                }else {
                                    endHandle.setPosition(endHandle.getPosition().x + deltaX2,endHandle.getPosition().y + deltaY2);
                                }
                            }else {
                                endHandle.setPosition(endHandle.getPosition().x + deltaX2, endHandle.getPosition().y + deltaY2);
                            }
                        }
                        clampHandlesToView();
                    } else if (dragState == DragState.Drag_line) {

                        // Deltas for the whole line in content units; in each locked case the
                        // locked end slides along its edge while the other end follows in x only.
                        float lineDeltaX= (event.getX(0)-transX)/scaleX - prevLineX;
                        float lineDeltaY= (event.getY(0)-transY)/scaleY - prevLineY;
                        prevLineX =  (event.getX(0)-transX)/scaleX;
                        prevLineY = (event.getY(0)-transY)/scaleY;
                        // Start locked at the top (radius 0 and y at or above 0). An end handle
                        // above the edge is first pulled back to y = 0.
                        if (startRadius == 0 && startHandle.getPosition().y <= 0){//起点锁定在上边界
                            if (endHandle.getPosition().y< 0){
                                endHandle.setPosition(endHandle.getPosition().x,0);
                            }
                            if (lineDeltaY<0){//继续向上拉，起点y保持0
                                startHandle.setPosition(startHandle.getPosition().x+lineDeltaX, 0);
                                endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,endHandle.getPosition().y);//跟随移动
                                topPullDistance = 0;//重新归0
                            }else {//向下拉，累计超过80后解除锁定
                                // Dragging down accumulates distance; 80 units restore the start
                                // radius. The next updateLine then sees the endpoint inside the
                                // view and returns the state to Common. Any upward move resets the
                                // count.
                                topPullDistance+= lineDeltaY;
                                if (topPullDistance >= 80){
                                    startRadius = defaultRadius;
                                    topPullDistance = 0;
                                }else {
                                    endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,endHandle.getPosition().y);//跟随移动
                                    startHandle.setPosition(startHandle.getPosition().x+lineDeltaX,0);
                                }
                            }
                        }else if (endRadius == 0 && endHandle.getPosition().y <= 0){//终点锁定在上边界
                            // Same as above for the end handle locked at the top.
                            if (startHandle.getPosition().y<0){
                                startHandle.setPosition(startHandle.getPosition().x,0);
                            }
                            if (lineDeltaY<0){
                                endHandle.setPosition(endHandle.getPosition().x+lineDeltaX, 0);
                                startHandle.setPosition(startHandle.getPosition().x+lineDeltaX,startHandle.getPosition().y);
                                topPullDistance = 0;
                            }else {
                                topPullDistance+= lineDeltaY;
                                if (topPullDistance >= 80){
                                    endRadius = defaultRadius;
                                    topPullDistance = 0;
                                }else {
                                    startHandle.setPosition(startHandle.getPosition().x+lineDeltaX,startHandle.getPosition().y);
                                    endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,0);
                                }
                            }
                        }else if (startRadius == 0 && startHandle.getPosition().y *scaleY + transY>= viewHeight*scaleY +transY){//起点锁定在下边界
                            // Start locked at the bottom; upward drag (negative lineDeltaY) is
                            // summed toward the 80-unit release and any downward move resets it.
                            if (endHandle.getPosition().y *scaleY + transY> viewHeight*scaleY +transY){
                                endHandle.setPosition(endHandle.getPosition().x,viewHeight);
                            }
                            if (lineDeltaY>0){
                                startHandle.setPosition(startHandle.getPosition().x+lineDeltaX, viewHeight);
                                endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,endHandle.getPosition().y);
                                bottomPullDistance = 0 ;
                            }else {
                                bottomPullDistance-= lineDeltaY;
                                if (bottomPullDistance >= 80){
                                    startRadius = defaultRadius;
                                    bottomPullDistance = 0 ;
                                }else {
                                    startHandle.setPosition(startHandle.getPosition().x+lineDeltaX,viewHeight);
                                    endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,endHandle.getPosition().y);
                                }
                            }
                        }else if (endRadius == 0 && endHandle.getPosition().y  >= viewHeight){//终点锁定在下边界
                            // End locked at the bottom, with the same 80-unit upward pull to
                            // release.
                            if (startHandle.getPosition().y *scaleY + transY>viewHeight*scaleY +transY){
                                startHandle.setPosition(startHandle.getPosition().x,viewHeight);
                            }
                            if (lineDeltaY>0){
                                startHandle.setPosition(startHandle.getPosition().x+lineDeltaX, startHandle.getPosition().y);
                                endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,viewHeight);
                                bottomPullDistance = 0;
                            }else {
                                bottomPullDistance-= lineDeltaY;
                                if (bottomPullDistance >= 80){
                                    endRadius = defaultRadius;
                                    bottomPullDistance = 0 ;
                                }else {
                                    startHandle.setPosition(startHandle.getPosition().x+lineDeltaX,startHandle.getPosition().y);
                                    endHandle.setPosition(endHandle.getPosition().x+lineDeltaX,viewHeight);
                                }
                            }
                        }else {
                            // Nothing locked: both handles translate together, so the line keeps
                            // its length and angle.
                            startHandle.setPosition(startHandle.getPosition().x + lineDeltaX,startHandle.getPosition().y+ lineDeltaY);
                            endHandle.setPosition(endHandle.getPosition().x + lineDeltaX,endHandle.getPosition().y+ lineDeltaY);
                        }
                        // Handle x values are clamped after every line drag.
                        clampHandlesToView();
                    } else {
                        dragState = DragState.None;
                        resetDrag();
                        actionIsHandled = false;
                    }
                } else {
                    dragState = DragState.None;
                    resetDrag();
                    actionIsHandled = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only counts if it lands on the other handle, turning a
                // one-handle drag into a two-handle drag; otherwise the whole drag is cancelled.
                if (count == 2) {
                    if (dragState == DragState.Drag1_left) {
                        //第二根手指按在终点手柄上，进入双指拖动
                        if (isTouchingEnd(event.getX(1), event.getY(1), values)) {
                            dragState = DragState.Drag2_left;
                            downX2 = (event.getX(1)-transX)/scaleX;
                            downY2 = (event.getY(1)-transY)/scaleY;
                            prevX2 = downX2;
                            prevY2 = downY2;
                        } else {
                            dragState = DragState.None;
                            resetDrag();
                            actionIsHandled = false;
                        }
                    } else if (dragState == DragState.Drag1_right) {
                        //第二根手指按在起点手柄上，进入双指拖动
                        if (isTouchingStart(event.getX(1), event.getY(1), values)) {
                            dragState = DragState.Drag2_right;
                            downX1 = (event.getX(1)-transX)/scaleX;
                            downY1 = (event.getY(1)-transY)/scaleY;
                            prevX1 = downX1;
                            prevY1 = downY1;
                        } else {
                            dragState = DragState.None;
                            resetDrag();
                            actionIsHandled = false;
                        }
                    } else {
                        dragState = DragState.None;
                        resetDrag();
                        actionIsHandled = false;
                    }
                } else {
                    // Three or more fingers cancel any drag; in every case except two fingers the
                    // event is reported as unhandled.
                    if (count >= 3) {
                        dragState = DragState.None;
                        resetDrag();
                    }
                    actionIsHandled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the drag and clears the top pull count; bottomPullDistance keeps its value.
                dragState = DragState.None;
                topPullDistance = 0;
                actionIsHandled = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerId gives the id of the lifted finger. When id 0, the first finger,
                // lifts from a two-finger drag, the remaining finger continues as a one-finger
                // drag of the other handle.
                actionIndex = event.getActionIndex();
                int pointerId = event.getPointerId(actionIndex);
                if (dragState == DragState.Drag2_left) {
                    if (pointerId == 0) {
                        dragState = DragState.Drag1_right;
                    } else if (pointerId == 1) {
                        dragState = DragState.Drag1_left;
                    }
                } else if (dragState == DragState.Drag2_right) {
                    if (pointerId == 0) {
                        dragState = DragState.Drag1_left;
                    } else if (pointerId == 1) {
                        dragState = DragState.Drag1_right;
                    }
                } else {
                    dragState = DragState.None;
                    actionIsHandled = false;
                }
                break;
            default:
                actionIsHandled = false;
                break;
        }

        // The event reaches the detector before touchActive can be cleared below, so the detector
        // also receives the up that ends its gesture.
        if(touchActive){
            gestureDetector.onTouchEvent(event);
        }
        // Any unhandled event, including ACTION_UP, stops further forwarding to the detector.
        if(!actionIsHandled) touchActive = false;
        return actionIsHandled;
    }
    /**
     * Reports long presses on the line body to the listener; longPressEnabled lets a caller turn
     * this off.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean longPressEnabled = true;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector report the down as handled; the value returned to
            // onTouchEvent is not used.
            return true;
        }
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            // The listener may be null here without error, unlike in onDraw.
            if(longPressEnabled) {
                if(listener != null) listener.onLongPressed(measureIndex, MeasureLineView.this);
            }
        }
    }
    /**
     * Pull counters shared by single-handle drags (30-unit release) and whole-line drags (80-unit
     * release). Because they are shared, a partial pull in one mode counts toward the other.
     */
    public float topPullDistance = 0;
    public float bottomPullDistance = 0;

    /**
     * Clears only the previous positions and deltas; the down positions and the line-drag fields
     * keep their values.
     */
    public final void resetDrag() {
        prevX1 = 0.0f;
        prevX2 = 0.0f;
        prevY1 = 0.0f;
        prevY2 = 0.0f;
        deltaX1 = 0.0f;
        deltaX2 = 0.0f;
        deltaY1 = 0.0f;
        deltaY2 = 0.0f;
    }

    public final void updateColorForLength(double measuredValue) {
        // Colour bands by millimetre value: up to 10 green, up to 20 #87CEFA, above that red. The
        // text colour is set before the index is drawn in the same onDraw.
        if (measuredValue <= 10) {
            textPaint.setColor(Color.GREEN);
            dashPaint.setColor(Color.GREEN);
        } else if (measuredValue <= 20) {
            textPaint.setColor(Color.parseColor("#87CEFA"));
            dashPaint.setColor(Color.parseColor("#87CEFA"));
        } else {
            textPaint.setColor(Color.RED);
            dashPaint.setColor(Color.RED);
        }
    }
    public final void clampHandlesToView() {
        // Applied in order, the later checks narrow the range to [0, viewWidth], so both handle x
        // values end up in that range; y is left to the edge-lock logic.
        if (startHandle.getPosition().x <= -defaultRadius) {
            startHandle.setPosition(-defaultRadius, startHandle.getPosition().y);
        }
        if (startHandle.getPosition().x >= viewWidth + defaultRadius) {
            startHandle.setPosition((viewWidth + defaultRadius), startHandle.getPosition().y);
        }
        if (endHandle.getPosition().x <= -defaultRadius) {
            endHandle.setPosition(-defaultRadius, endHandle.getPosition().y);
        }
        if (endHandle.getPosition().x > viewWidth + defaultRadius) {
            endHandle.setPosition((viewWidth + defaultRadius), endHandle.getPosition().y);
        }
        if (endHandle.getPosition().x<0)
            endHandle.setPosition(0, endHandle.getPosition().y);
        if (startHandle.getPosition().x<0)
            startHandle.setPosition(0, startHandle.getPosition().y);
        if ( endHandle.getPosition().x>viewWidth)
            endHandle.setPosition(viewWidth, endHandle.getPosition().y);
        if ( startHandle.getPosition().x>viewWidth)
            startHandle.setPosition(viewWidth, startHandle.getPosition().y);

    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on measureIndex; any argument that is not a MeasureLineView, null
        // included, throws IllegalArgumentException instead of returning false.
        if(!(obj instanceof MeasureLineView)) throw new IllegalArgumentException("obj must equally");
        return ((MeasureLineView) obj).measureIndex == measureIndex;
    }
    //测量值，负数按0处理
    public double getValue() {
        // Stores the clamped value back, so a negative measurement reads as 0 from then on.
        if (measuredValue < 0) measuredValue = 0;
        return measuredValue;
    }

}
