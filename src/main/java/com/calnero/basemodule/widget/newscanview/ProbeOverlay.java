/*
 * Draws and edits a region-of-interest overlay on a zoomable image: a slanted four-corner box for
 * line-type probes, or a ring sector (annular band between two radii) for other probe types. The
 * overlay has four draggable corner handles. Geometry is kept in image units and mapped to the
 * screen with the scale and translation entries of the caller's matrix. On a touch press,
 * handleTouch picks either one handle (drag) or the whole body (move). Later touch events route to
 * dragLineHandle/dragArcHandle or moveLine/moveArc. On release, it posts the four corners as a
 * RefreshCGateEvent and reports the move direction to the listener. loadResources must run before
 * initLayout because it creates the handles, and setProbeGeometry supplies the center, face radius
 * and angle limits that the arc layout reads.
 */
package com.calnero.basemodule.widget.newscanview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calnero.basemodule.event.RefreshCGateEvent;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.senz.R;

import java.util.ArrayList;

import app.utils.EventBusUtil;

/**
 * Every screen position here is computed as value*scale+pan, and every touch is mapped back with
 * (screen-pan)/scale. Only MSCALE and MTRANS entries are ever read, so rotation or skew in the
 * matrix has no effect.
 */
public class ProbeOverlay {


    /* Basic properties */
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    /**
     * Slant of the box sides in degrees; slope() turns it into horizontal shift per unit of depth.
     * loadResources lowers it to 5 for Ramzed probes.
     */
    public double angleDegrees = 10.0;
    /**
     * Flips the slant direction of the box. initLayout and setAngle store the inverse of the
     * passed flag when a Ramzed probe is current.
     */
    public boolean mirrored = false;
    /**
     * Only draw checks this flag; hit testing and touch handling run whatever its value.
     */
    public boolean visible = false;

    /* Drawing resources */
    public Paint paint = new Paint();
    public Path path;
    public Bitmap handleBitmap;

    /* Line-type geometry */
    public float lineDepth = 200f;
    /**
     * Top-left corner of the box as placed by initLayout; it is not read again after that.
     */
    public PointF lineOrigin = new PointF();
    public float lineLength = 200f;

    /* Arc-type geometry */
    public float arcWidth;
    /**
     * Probe face radius rounded from setProbeGeometry; it is the lower limit for innerRadius.
     */
    public int arcRadius;
    public float innerRadius, outerRadius;
    /**
     * Ceiling for the outer radius, set in initLayout to the distance from the center down to the
     * bottom of the view.
     */
    public float maxRadius;
    /**
     * Radians, measured from straight below the center, with positive values toward the left (see
     * polarPoint). The band spans startAngle to startAngle+sweepAngle.
     */
    public float sweepAngle, startAngle;
    public final PointF center = new PointF();
    /**
     * Arc length along the outer edge (outerRadius*sweepAngle). moveArc holds it fixed, so the
     * sweep narrows as the band moves outward.
     */
    public float arcLength;
    /**
     * Both this and maxAngle are set from half the aperture in radians. They bound the sweep and
     * the angular position of the band edges.
     */
    public float maxSweep;
    public float maxAngle;
    public int apertureDeg;

    /* Control handles */
    public ControlHandle handleOne, handleTwo, handleThree, handleFour;
    /**
     * List order matches each handle's index 0..3 (top-left, top-right, bottom-right, bottom-left
     * for the box). restoreSavedPoints and dragIndex both rely on that order.
     */
    public ArrayList<ControlHandle> handles = new ArrayList<>();
    /**
     * Half the handle bitmap width. A press counts as grabbing a handle within four times this
     * distance.
     */
    public int handleRadius;
    /**
     * Index of the grabbed handle, or -1 when the press did not land near any handle.
     */
    public int dragIndex;

    /* Interaction state */
    public enum TouchMode {NONE, MOVE, DRAG}
    public TouchMode dragMode = TouchMode.NONE;
    /**
     * Screen point of the last body press; notifyDirection compares the release point against it.
     */
    public PointF pressPoint = new PointF();
    /**
     * Previous touch position in screen pixels. Move and drag deltas are taken from it on every
     * move event.
     */
    public PointF lastPoint = new PointF();
    /**
     * Midpoint of the band (middle radius, middle angle), written by updateCenter. Each arc move
     * adds the latest incremental delta to it, and moveArc refreshes it afterwards.
     */
    public PointF centerAtDown = new PointF();

    /* Saved mapped coordinates */
    public float savedCenterX, savedCenterY;
    public float savedInner, savedOuter;
    public float savedStart, savedSweep;
    public float normHandleAX, normHandleAY;
    public float normHandleBX, normHandleBY;
    public float normHandleCX, normHandleCY;
    public float normHandleDX, normHandleDY;

    /* Callback */
    public ProbeImageView.GestureEventCallback listener;

    /* ───── Tiny static utils ───── */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1, dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float multiply(float lhs, float rhs) { return lhs * rhs; }

    /**
     * The first argument is the divisor: divide(4, 8) returns 2.
     */
    public static float divide(float denom, float numer) { return numer / denom; }

    public static float cosine(float rad) { return (float) Math.cos(rad); }

    public static float sine(float rad) { return (float) Math.sin(rad); }

    /**
     * Math.atan, so the result always lies in the open range (-π/2, π/2).
     */
    public static float slopeToAngle(float ratio) { return (float) Math.atan(ratio); }

    /**
     * Angle 0 points straight below the center, and positive angles swing left. Example: center
     * (100,50), radius 10, rad π/2 gives (90,50).
     */
    public final void polarPoint(float radius, float rad, PointF out) {
        out.x = center.x - sine(rad) * radius;
        out.y = center.y + cosine(rad) * radius;
    }

    /* Reposition handles for an arc */
    public final void updateHandles() {
        float endRad = startAngle + sweepAngle;
        polarPoint(innerRadius, endRad, handleOne.position);
        polarPoint(innerRadius, startAngle, handleTwo.position);
        polarPoint(outerRadius, startAngle, handleThree.position);
        polarPoint(outerRadius, endRad, handleFour.position);
    }

    /* ───── Public init API ───── */
    public void initLayout(int imageW, int imageH, int viewW, int viewH,
                           double angleDeg, boolean mirror) {
        if (BaseProbeUtils.isCurrentRamzedProbe()) {
            mirrored = !mirror;
        } else {
            mirrored = mirror;
        }
        angleDegrees = angleDeg;
        width = imageW;
        height = imageH;
        viewWidth = viewW;
        viewHeight = viewH;

        float vW = viewW, vH = viewH;
        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) {
            // Ramzed probes get a fixed 200x160 box; other probes get a box one third of the view
            // in each direction.
            if(BaseProbeUtils.isCurrentRamzedProbe()){
                lineLength = 200f;
                lineDepth = 160f;
            }else {
                lineLength = vW / 3f;
                lineDepth = vH / 3f;
            }
            // Centers the box horizontally with its top at one fifth of the view height. Example:
            // view 900x600 at 10° gives length 300, depth 200 and offset ≈35.3. The corners are
            // then (300,120), (600,120), (635.3,320) and (335.3,320).
            lineOrigin.x = (vW - lineLength) / 2f;
            lineOrigin.y = vH / 5f;
            float slopeOffset = computeOffset();
            float topLx = lineOrigin.x, topLy = lineOrigin.y;
            float topRx = topLx + lineLength, topRy = topLy;
            float botRx = topRx + slopeOffset, botRy = topLy + lineDepth;
            float botLx = topLx + slopeOffset, botLy = botRy;
            // Mirroring shifts the bottom edge left by the offset instead of right.
            if (mirrored) { botRx = topRx - slopeOffset; botLx = topLx - slopeOffset; }
            handleOne.setX(topLx); handleOne.setY(topLy);
            handleTwo.setX(topRx); handleTwo.setY(topRy);
            handleThree.setX(botRx); handleThree.setY(botRy);
            handleFour.setX(botLx); handleFour.setY(botLy);
        } else {
            // Starts at the full allowed sweep centered on straight down, from -maxAngle/2 to
            // +maxAngle/2.
            sweepAngle = maxAngle;
            startAngle = -sweepAngle / 2f;
            arcWidth = vH / 2f;
            // The inner edge sits one eighth of the view height outside the probe face, and the
            // band is half the view height thick.
            innerRadius = arcRadius + vH / 8f;
            outerRadius = innerRadius + arcWidth;
            maxRadius = viewHeight - center.y;

            // Uses the same corner placement as updateHandles: handle 0 inner-left, 1 inner-right,
            // 2 outer-right, 3 outer-left. The ± signs stand in for the mirrored end angle.
            float sx = sine(startAngle), cs = cosine(startAngle);
            float innerDx = innerRadius * sx, innerDy = innerRadius * cs;
            handleOne.setX(center.x + innerDx); handleOne.setY(center.y + innerDy);
            handleTwo.setX(center.x - innerDx); handleTwo.setY(center.y + innerDy);
            float outerDx = outerRadius * sx, outerDy = outerRadius * cs;
            handleThree.setX(center.x - outerDx); handleThree.setY(center.y + outerDy);
            handleFour.setX(center.x + outerDx); handleFour.setY(center.y + outerDy);
            updateCenter();
        }

        // Posts the initial corners so subscribers start with the default region.
        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) {
            notifyLineChanged();
        } else {
            notifyConvexChanged();
        }
        // Read after the handles exist; the handle bitmap from loadResources must already be
        // decoded.
        handleRadius = handleOne.getWidth() / 2;
    }

    /**
     * Creates the paint, path and the four handles that every other method dereferences. Calling
     * it again appends four more handles to the list that draw and touch iterate over.
     */
    public void loadResources(Context ctx) {
        Resources res = ctx.getResources();
        handleBitmap = BitmapFactory.decodeResource(res, R.mipmap.ball16x16);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00FF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        path = new Path();

        // initLayout does not reset this angle, so Ramzed probes keep 5° unless setAngle changes
        // it.
        if(BaseProbeUtils.isCurrentRamzedProbe()){
            angleDegrees = 5.0;
        }

        handleOne = new ControlHandle(handleBitmap, new PointF(), 0);
        handleTwo = new ControlHandle(handleBitmap, new PointF(), 1);
        handleThree = new ControlHandle(handleBitmap, new PointF(), 2);
        handleFour = new ControlHandle(handleBitmap, new PointF(), 3);
        handles.add(handleOne);
        handles.add(handleTwo);
        handles.add(handleThree);
        handles.add(handleFour);
    }

    /**
     * Draws nothing while hidden. Handle positions are mapped from image units to screen pixels
     * once and shared by the outline, the handles and the snapshot.
     */
    public void draw(Canvas cv, float[] matrix) {
        if (!visible) return;
        float panX = matrix[Matrix.MTRANS_X];
        float scaleX = matrix[Matrix.MSCALE_X];
        float panY = matrix[Matrix.MTRANS_Y];
        float scaleY = matrix[Matrix.MSCALE_Y];

        float sx0 = handleOne.getX() * scaleX + panX, sy0 = handleOne.getY() * scaleY + panY;
        float sx1 = handleTwo.getX() * scaleX + panX, sy1 = handleTwo.getY() * scaleY + panY;
        float sx2 = handleThree.getX() * scaleX + panX, sy2 = handleThree.getY() * scaleY + panY;
        float sx3 = handleFour.getX() * scaleX + panX, sy3 = handleFour.getY() * scaleY + panY;

        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) {
            // With no slant, handle 0 (top-left) and handle 2 (bottom-right) are enough to
            // describe an axis-aligned rectangle.
            if (slope() == 0) {
                cv.drawRect(sx0, sy0, sx2, sy2, paint);
            } else {
                // Otherwise draws a closed path through the corners in index order, which follows
                // the box perimeter.
                path.reset();
                path.moveTo(sx0, sy0);
                path.lineTo(sx1, sy1);
                path.lineTo(sx2, sy2);
                path.lineTo(sx3, sy3);
                path.lineTo(sx0, sy0);
                cv.drawPath(path, paint);
            }
        } else {
            // drawArc needs the bounding square of the full circle. It is built in image units and
            // then mapped, so unequal scaleX and scaleY would turn the arc into an ellipse
            // segment.
            RectF bounds = new RectF();
            bounds.left = center.x - innerRadius;
            bounds.top = center.y - innerRadius;
            bounds.right = center.x + innerRadius;
            bounds.bottom = center.y + innerRadius;
            bounds.left = bounds.left * scaleX + panX;
            bounds.top = bounds.top * scaleY + panY;
            bounds.right = bounds.right * scaleX + panX;
            bounds.bottom = bounds.bottom * scaleY + panY;
            // radians to degrees, rotated so that 0 points down
            cv.drawArc(bounds, startAngle * 57.29578f + 90f, sweepAngle * 57.29578f, false, paint);

            bounds.left = center.x - outerRadius;
            bounds.top = center.y - outerRadius;
            bounds.right = center.x + outerRadius;
            bounds.bottom = center.y + outerRadius;
            bounds.left = bounds.left * scaleX + panX;
            bounds.top = bounds.top * scaleY + panY;
            bounds.right = bounds.right * scaleX + panX;
            bounds.bottom = bounds.bottom * scaleY + panY;
            cv.drawArc(bounds, startAngle * 57.29578f + 90f, sweepAngle * 57.29578f, false, paint);

            // The two side lines join corners on the same angle: 0 to 3 on the end side, and 1 to
            // 2 on the start side.
            cv.drawLine(sx0, sy0, sx3, sy3, paint);
            cv.drawLine(sx1, sy1, sx2, sy2, paint);
        }

        // Handle bitmaps are centered on the mapped point and are never scaled with zoom.
        for (ControlHandle h : handles) {
            float px = h.getX() * scaleX + panX;
            float py = h.getY() * scaleY + panY;
            cv.drawBitmap(h.getBitmap(), px - handleRadius, py - handleRadius, null);
        }

        // The snapshot is skipped in B mode, so restoreSavedPoints then brings back the last
        // positions drawn in another mode.
        if (visible && BaseProbeUtils.getMode() != ProbeBaseMode.Mode_B) {
            saveMappedPoints(center.x, center.y, innerRadius, outerRadius,
                    startAngle, sweepAngle, sx0, sy0, sx1, sy1, sx2, sy2, sx3, sy3, matrix);
        }
    }

    /* ───── Extra setters/visibility ───── */
    public void setListener(ProbeImageView.GestureEventCallback cb) { listener = cb; }

    public void setVisible(boolean vis) { visible = vis; }


    /* ───── Hit testing & touch ───── */
    public boolean hitTest(float x, float y, float[] matrix) {
        float panX = matrix[Matrix.MTRANS_X];
        float panY = matrix[Matrix.MTRANS_Y];
        float scaleX = matrix[Matrix.MSCALE_X];
        float scaleY = matrix[Matrix.MSCALE_Y];

        // Only the left and right top x values and the top and bottom y values are needed. The
        // slanted sides are derived from the top edge.
        float sx0 = handleOne.getX() * scaleX + panX, sy0 = handleOne.getY() * scaleY + panY;
        float sx1 = handleTwo.getX() * scaleX + panX;
        float sy2 = handleThree.getY() * scaleY + panY;

        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) {
            // With zero angle the box is a rectangle, so a plain bounds check decides it.
            if (angleDegrees == 0 && x >= sx0 && x <= sx1 && y >= sy0 && y <= sy2) return true;
            if (y < sy0 || y > sy2) return false;
            // The allowed x window slides sideways in proportion to depth below the top edge.
            // Example: at 10°, 100 px down, shift ≈17.6, so x must lie in [sx0+17.6, sx1+17.6].
            // Mirroring negates the angle.
            double rad = (mirrored ? -angleDegrees : angleDegrees) * Math.PI / 180.0;
            float shift = (y - sy0) * (float) Math.tan(rad);
            return x >= sx0 + shift && x <= sx1 + shift;
        } else {
            // The arc case maps back to image units and tests the radial band first, then the
            // angular range.
            float x_n = (x - panX) / scaleX;
            float y_n = (y - panY) / scaleY;
            float radial = distance(x_n, y_n, center.x, center.y);
            if (radial < innerRadius || radial > outerRadius) return false;
            float ang = angleFrom(x_n, y_n);
            return ang >= startAngle && ang <= (startAngle + sweepAngle);
        }
    }

    /**
     * Returns true while a drag or move is active, so the caller can consume the event.
     */
    public boolean handleTouch(MotionEvent ev, float[] matrix) {
        float panX = matrix[Matrix.MTRANS_X];
        float panY = matrix[Matrix.MTRANS_Y];
        float scaleX = matrix[Matrix.MSCALE_X];
        float scaleY = matrix[Matrix.MSCALE_Y];

        float x = ev.getX(), y = ev.getY();
        // Masking drops the pointer index, so secondary-pointer actions fall through to default.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragMode = TouchMode.NONE;
                dragIndex = -1;
                lastPoint.x = x; lastPoint.y = y;
                for (ControlHandle h : handles) {
                    float hx = h.getX() * scaleX + panX;
                    float hy = h.getY() * scaleY + panY;
                    // The tolerance is four handle radii, or two bitmap widths. The first handle
                    // in list order within range wins.
                    if (distance(x, y, hx, hy) < handleRadius * 4) {
                        dragMode = TouchMode.DRAG;
                        dragIndex = h.getIndex();
                        break;
                    }
                }
                // A body press counts only when no handle was grabbed.
                if (dragIndex < 0 && hitTest(x, y, matrix)) {
                    dragMode = TouchMode.MOVE;
                    pressPoint.x = x; pressPoint.y = y;
                    // arcRadius>0 means setProbeGeometry has run. This refreshes the band midpoint
                    // and freezes the outer arc length that moveArc keeps constant.
                    if (arcRadius > 0) { updateCenter(); arcLength = multiply(outerRadius, sweepAngle); }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == TouchMode.MOVE) {
                    // The delta is measured since the previous event and converted to image units,
                    // so moves accumulate in small steps.
                    float dx = x - lastPoint.x, dy = y - lastPoint.y;
                    if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) moveLine(dx / scaleX, dy / scaleY);
                    else moveArc(centerAtDown.x + dx / scaleX, centerAtDown.y + dy / scaleY);
                } else if (dragMode == TouchMode.DRAG) {
                    // Leaving the allowed screen area cancels the drag; later moves do nothing
                    // until the next press.
                    if (x < panX || x > width - panX || y < panY || y > height - panY) {
                        dragMode = TouchMode.NONE;
                        return false;
                    }
                    if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) dragLineHandle(x, y, matrix);
                    else dragArcHandle(x, y, matrix);
                }
                // Updated after both move and drag so the next delta is incremental.
                lastPoint.x = x; lastPoint.y = y;
                break;
            case MotionEvent.ACTION_UP:
                // The corners are posted on every release, even when nothing moved. dragMode is
                // not cleared here, so the release returns true if a drag or move was active.
                if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe)
                    notifyLineChanged();
                else
                    notifyConvexChanged();
                notifyDirection(x, y);
                break;
            default:
                break;
        }
        return dragMode != TouchMode.NONE;
    }

    /**
     * Positive angles give a positive slope; mirroring is applied by callers, not here.
     */
    public final float slope() { return (float) Math.tan(angleDegrees * Math.PI / 180.0); }

    /**
     * Horizontal distance the bottom edge is shifted relative to the top edge.
     */
    public final float computeOffset() { return lineDepth * slope(); }

    /**
     * All math runs in screen pixels, and results are converted to image units only when handles
     * are written. Width and height never drop below 50 px, and width is capped at half the scaled
     * view width minus the slant offset.
     */
    public final void dragLineHandle(float x, float y, float[] matrix) {
        float panX = matrix[Matrix.MTRANS_X];
        float scaleX = matrix[Matrix.MSCALE_X];
        float panY = matrix[Matrix.MTRANS_Y];
        float scaleY = matrix[Matrix.MSCALE_Y];

        float sx0 = handleOne.getX() * scaleX + panX, sy0 = handleOne.getY() * scaleY + panY;
        float sx1 = handleTwo.getX() * scaleX + panX, sy1 = handleTwo.getY() * scaleY + panY;
        float sx2 = handleThree.getX() * scaleX + panX, sy2 = handleThree.getY() * scaleY + panY;
        float sx3 = handleFour.getX() * scaleX + panX;

        // leftBound and rightBound start as the on-screen limits. Each case later reuses them as
        // the output x of the corners it did not compute directly.
        float viewPixW = viewWidth * matrix[Matrix.MSCALE_X];
        int offsetPx = 0;
        float leftBound = Math.max(0, offsetPx + panX);
        float rightBound = Math.min(width, panX + viewPixW - offsetPx);

        switch (dragIndex) {
            // Top-left handle: moves the top edge and the left side. The bottom corners keep their
            // y.
            case 0: {
                float dy = (y - lastPoint.y) / scaleY;
                // Clamps the top edge at image y 0 before any screen-space limits are applied.
                if (handleOne.getY() + dy < 0) { handleOne.shiftY(-handleOne.getY()); y = handleOne.getY() * scaleY + panY; }
                if (y <= 0) y = 0;
                // Keeps the top edge at least 50 px above the bottom edge.
                if (y > sy2 - 50) y = sy2 - 50;
                lineDepth = sy2 - y;
                float offset = computeOffset();
                if (x < leftBound) x = leftBound;
                if (x > sx1 - 50) x = sx1 - 50;
                lineLength = sx1 - x;
                if (lineLength <= 50) lineLength = 50;
                // Example: scaled view 900 px and offset 35 give a maximum length of 415 px.
                float maxLength = (viewPixW / 2f) - Math.abs(offset);
                if (lineLength > maxLength) lineLength = maxLength;
                if (lineLength > width) { lineLength = width; x = sx1 - width; }
                float length = lineLength;
                float topRight = x + length;
                float bottomRight = topRight + offset;
                float bottomLeft = x + offset;
                if (mirrored) { bottomRight = topRight - offset; bottomLeft = x - offset; }
                // At maximum length the box is anchored to the top-right corner saved by the last
                // draw. That makes further dragging stop the edge instead of sliding the whole
                // box.
                if (length >= maxLength) {
                    topRight = normHandleBX * scaleX + panX;
                    x = topRight - length;
                    bottomRight = topRight + offset;
                    bottomLeft = bottomRight - length;
                    if (mirrored) { bottomRight = topRight - offset; bottomLeft = bottomRight - length; }
                }
                // From here leftBound and rightBound hold the bottom-left and bottom-right x
                // values written to handles 3 and 2.
                if (mirrored) {
                    if (bottomRight >= rightBound) topRight = rightBound - Math.abs(offset);
                    else rightBound = bottomRight;
                    leftBound = bottomLeft;
                } else if (bottomLeft <= leftBound) {
                    // If the bottom-left corner would cross the left limit, the top-left is pushed
                    // right by the offset. The 50 px minimum width is then restored.
                    x = leftBound + Math.abs(offset);
                    if (topRight - x < 50) { topRight = x + 50; rightBound = topRight - Math.abs(offset); }
                    else rightBound = bottomRight;
                } else {
                    rightBound = bottomRight;
                    leftBound = bottomLeft;
                }
                // Only the top y changes; handles 2 and 3 keep their y values.
                float topY = (y - panY) / scaleY;
                handleOne.setX((x - panX) / scaleX); handleOne.setY(topY);
                handleTwo.setX((topRight - panX) / scaleX); handleTwo.setY(topY);
                handleThree.setX((rightBound - panX) / scaleX);
                handleFour.setX((leftBound - panX) / scaleX);
                break;
            }
            // Top-right handle: mirror image of the top-left case, anchored on the left side.
            case 1: {
                float dy = (y - lastPoint.y) / scaleY;
                if (handleTwo.getY() + dy < 0) { handleTwo.shiftY(-handleTwo.getY()); y = handleTwo.getY() * scaleY + panY; }
                if (y <= 0) y = 0;
                if (y > sy2 - 50) y = sy2 - 50;
                lineDepth = sy2 - y;
                float offset = computeOffset();
                // With a rightward slant, the bottom-right corner lies offset px right of the
                // top-right corner. The top-right limit shrinks by that amount so the bottom stays
                // on screen.
                if (slope() > 0 && !mirrored) rightBound -= offset;
                if (slope() < 0 && mirrored) rightBound += offset;
                if (x > rightBound) x = rightBound;
                if (x < sx0 + 50) x = sx0 + 50;
                lineLength = x - sx0;
                float maxLength = (viewPixW / 2f) - Math.abs(offset);
                if (lineLength > maxLength) lineLength = maxLength;
                if (lineLength > width) { lineLength = width; x = sx0 + width; }
                float length = lineLength;
                float topLeft = x - length;
                float bottomRight = x + offset;
                float bottomLeft = topLeft + offset;
                if (mirrored) { bottomRight = x - offset; bottomLeft = topLeft - offset; }
                if (length >= maxLength) {
                    // At maximum length the box is anchored to the top-left corner saved by the
                    // last draw.
                    topLeft = normHandleAX * scaleX + panX;
                    x = topLeft + length;
                    bottomRight = x + offset;
                    bottomLeft = topLeft + offset;
                    if (mirrored) { bottomRight = x - offset; bottomLeft = topLeft - offset; }
                }
                // leftBound becomes the bottom-left x written to handle 3 unless it would cross
                // the left limit.
                if (bottomLeft <= leftBound) topLeft = leftBound + Math.abs(offset);
                else leftBound = bottomLeft;
                float topY = (y - panY) / scaleY;
                handleOne.setX((topLeft - panX) / scaleX); handleOne.setY(topY);
                handleTwo.setX((x - panX) / scaleX); handleTwo.setY(topY);
                handleThree.setX((bottomRight - panX) / scaleX);
                handleFour.setX((leftBound - panX) / scaleX);
                break;
            }
            // Bottom-right handle: moves the bottom edge and the right side. The top corners keep
            // their y, and the bottom is clamped to viewHeight in image units.
            case 2: {
                float dy = (y - lastPoint.y) / scaleY;
                if (handleThree.getY() + dy > viewHeight) { handleThree.shiftY(viewHeight - handleThree.getY()); y = handleThree.getY() * scaleY + panY; }
                // Keeps the bottom edge at least 50 px below the top edge.
                if (y < sy1 + 50) y = sy1 + 50;
                lineDepth = y - sy1;
                float offset = computeOffset();
                if (slope() < 0 && !mirrored) rightBound += offset;
                if (slope() > 0 && mirrored) rightBound += offset;
                if (x > rightBound) x = rightBound;
                if (x < sx3 + 50) x = sx3 + 50;
                lineLength = x - sx3;
                float maxLength = (viewPixW / 2f) - Math.abs(offset);
                if (lineLength > maxLength) lineLength = maxLength;
                if (lineLength > width) { lineLength = width; x = width + sx3; }
                float length = lineLength;
                float bottomLeft = x - length;
                float topLeft = bottomLeft - offset;
                float topRight = x - offset;
                if (mirrored) { topLeft = bottomLeft + offset; topRight = x + offset; }
                if (length >= maxLength) {
                    topLeft = normHandleAX * scaleX + panX;
                    topRight = topLeft + length;
                    x = topRight + offset;
                    bottomLeft = topLeft + offset;
                    if (mirrored) { x = topRight - offset; bottomLeft = topLeft - offset; }
                }
                // These two checks keep whichever left corner extends farther left at the left
                // limit, shifting its partner by the offset.
                if (bottomLeft <= leftBound) { topLeft = leftBound + Math.abs(offset); bottomLeft = leftBound; }
                if (topLeft <= leftBound) { bottomLeft = leftBound + Math.abs(offset); topLeft = leftBound; }
                if (mirrored) {
                    if (topRight > rightBound - Math.abs(offset)) {
                        topRight = rightBound - Math.abs(offset);
                        x = topRight - Math.abs(offset);
                    }
                } else if (topRight > Math.abs(offset) + rightBound) {
                    topRight = rightBound + Math.abs(offset);
                    x = topRight - Math.abs(offset);
                    topLeft = topRight - lineLength;
                    bottomLeft = x - lineLength;
                }
                // leftBound becomes the top-left x written to handle 0.
                if (mirrored && topLeft <= leftBound) bottomLeft = leftBound + Math.abs(offset);
                else leftBound = topLeft;
                float bottomY = (y - panY) / scaleY;
                handleThree.setX((x - panX) / scaleX); handleThree.setY(bottomY);
                handleFour.setX((bottomLeft - panX) / scaleX); handleFour.setY(bottomY);
                handleOne.setX((leftBound - panX) / scaleX);
                handleTwo.setX((topRight - panX) / scaleX);
                break;
            }
            // Bottom-left handle: moves the bottom edge and the left side, anchored on the
            // bottom-right corner.
            case 3: {
                float dy = (y - lastPoint.y) / scaleY;
                if (handleFour.getY() + dy > viewHeight) { handleFour.shiftY(viewHeight - handleFour.getY()); y = handleFour.getY() * scaleY + panY; }
                if (y < sy0 + 50) y = sy0 + 50;
                lineDepth = y - sy0;
                float offset = computeOffset();
                if (x < leftBound) x = leftBound;
                if (x > sx2 - 50) x = sx2 - 50;
                lineLength = sx2 - x;
                float maxLength = (viewPixW / 2f) - Math.abs(offset);
                if (lineLength > maxLength) lineLength = maxLength;
                if (lineLength > width) { lineLength = width; x = sx2 - width; }
                float length = lineLength;
                float bottomRight = x + length;
                float topLeft = x - offset;
                float topRight = bottomRight - offset;
                if (mirrored) { topLeft = x + offset; topRight = bottomRight + offset; }
                if (length >= maxLength) {
                    topLeft = normHandleAX * scaleX + panX;
                    topRight = topLeft + length;
                    bottomRight = topRight + offset;
                    x = topLeft + offset;
                    if (mirrored) { bottomRight = topRight - offset; x = topLeft - offset; }
                }
                if (mirrored) {
                    if (bottomRight >= rightBound) { topRight = rightBound - Math.abs(offset); bottomRight = rightBound; }
                } else if (topRight >= rightBound) {
                    bottomRight = rightBound - Math.abs(offset);
                    topRight = rightBound;
                }
                // If the top-left crosses the left limit, the box is rebuilt from that limit using
                // the current length.
                if (topLeft < leftBound) {
                    x = Math.abs(offset) + leftBound;
                    topRight = lineLength + leftBound;
                    bottomRight = topRight + Math.abs(offset);
                } else {
                    leftBound = topLeft;
                }
                // From here rightBound holds the top-right x written to handle 1.
                if (mirrored && topRight > rightBound) {
                    leftBound = rightBound - lineLength;
                    bottomRight = rightBound - Math.abs(offset);
                    x = bottomRight - lineLength;
                } else {
                    rightBound = topRight;
                }
                // Only the bottom y changes; handles 0 and 1 keep their y values.
                float bottomY = (y - panY) / scaleY;
                handleFour.setX((x - panX) / scaleX); handleFour.setY(bottomY);
                handleThree.setX((bottomRight - panX) / scaleX); handleThree.setY(bottomY);
                handleOne.setX((leftBound - panX) / scaleX);
                handleTwo.setX((rightBound - panX) / scaleX);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Works in image units and clamps the delta so the outermost corners stay within [0,
     * viewWidth] and [0, viewHeight]. Which corners are outermost depends on the slant.
     */
    public final void moveLine(float dx, float dy) {
        float cx = viewWidth, cy = viewHeight;
        float d0x = handleOne.getX(), d0y = handleOne.getY();
        float d1x = handleTwo.getX();
        float d2x = handleThree.getX(), d2y = handleThree.getY();
        float d3x = handleFour.getX();

        if (!mirrored) {
            // Not mirrored with slope ≤ 0: bottom-left is leftmost and top-right is rightmost.
            // With a positive slope, top-left and bottom-right are. The mirrored branch swaps
            // these pairs.
            if (slope() <= 0) { if (d3x + dx < 0) dx = -d3x; else if (d1x + dx > cx) dx = cx - d1x; }
            else { if (d0x + dx < 0) dx = -d0x; else if (d2x + dx > cx) dx = cx - d2x; }
        } else {
            if (slope() <= 0) { if (d0x + dx < 0) dx = -d0x; else if (d2x + dx > cx) dx = cx - d2x; }
            else { if (d3x + dx < 0) dx = -d3x; else if (d1x + dx > cx) dx = cx - d1x; }
        }
        // Example: top at y 5 with dy -20 gives dy -5, so the top lands exactly on 0.
        if (d0y + dy < 0) dy = -d0y;
        else if (d2y + dy > cy) dy = cy - d2y;
        handleOne.shiftX(dx); handleOne.shiftY(dy);
        handleTwo.shiftX(dx); handleTwo.shiftY(dy);
        handleThree.shiftX(dx); handleThree.shiftY(dy);
        handleFour.shiftX(dx); handleFour.shiftY(dy);
    }

    /**
     * Inner handles (0, 1) change the inner radius while the outer radius stays fixed. Outer
     * handles (2, 3) change the outer radius. Handles 0 and 3 move the end angle and handles 1 and
     * 2 move the start angle.
     */
    public final void dragArcHandle(float x, float y, float[] matrix) {
        float panX = matrix[Matrix.MTRANS_X], scaleX = matrix[Matrix.MSCALE_X];
        float panY = matrix[Matrix.MTRANS_Y], scaleY = matrix[Matrix.MSCALE_Y];
        float xn = (x - panX) / scaleX, yn = (y - panY) / scaleY;

        // 0.2617994 rad = 15 degrees, the smallest allowed sweep; 200 is the smallest radial width
        if (dragIndex == 0) {
            // The end angle stays at least 15° past the start and no more than maxAngle. The
            // resulting sweep is then capped at maxSweep.
            float newEnd = angleFrom(xn, yn);
            if (newEnd - startAngle < 0.2617994f) newEnd = startAngle + 0.2617994f;
            else if (newEnd > maxAngle) newEnd = maxAngle;
            sweepAngle = newEnd - startAngle;
            if (sweepAngle > maxSweep) sweepAngle = maxSweep;
            float r = distance(xn, yn, center.x, center.y);
            // The inner radius stays between the probe face and 200 inside the outer edge.
            float maxInner = outerRadius - 200;
            if (r < arcRadius) r = arcRadius;
            else if (r > maxInner) r = maxInner;
            // arcWidth absorbs the change so the outer edge stays put. Example: inner 300→250 and
            // width 400→450 keep the outer at 700.
            arcWidth += innerRadius - r;
            innerRadius = r;
            updateHandles();
        } else if (dragIndex == 1) {
            // The start angle is floored at -maxAngle. If less than 15° would remain to the end
            // angle, the start is pinned 15° before it.
            float minStart = -maxAngle;
            float newStart = angleFrom(xn, yn);
            if (newStart <= minStart) newStart = minStart;
            float endAngle = startAngle + sweepAngle;
            float deltaAngle = endAngle - newStart;
            float begAngle = minStart;
            if (!(newStart < minStart)) {
                if (deltaAngle < 0.2617994f) begAngle = endAngle - 0.2617994f;
                else begAngle = newStart;
            }
            startAngle = begAngle;
            if (deltaAngle >= maxAngle) startAngle = endAngle - maxAngle;
            sweepAngle = endAngle - begAngle;
            if (sweepAngle > maxSweep) sweepAngle = maxSweep;
            float r = distance(xn, yn, center.x, center.y);
            float maxInner = outerRadius - 200;
            if (r < arcRadius) r = arcRadius;
            else if (r > maxInner) r = maxInner;
            arcWidth += innerRadius - r;
            innerRadius = r;
            updateHandles();
        } else if (dragIndex == 2) {
            float minStart = -maxAngle;
            float newStart = angleFrom(xn, yn);
            if (newStart <= minStart) newStart = minStart;
            float endAngle = startAngle + sweepAngle;
            float deltaAngle = endAngle - newStart;
            float begAngle = minStart;
            if (!(newStart < minStart)) {
                if (deltaAngle < 0.2617994f) begAngle = endAngle - 0.2617994f;
                else begAngle = newStart;
            }
            startAngle = begAngle;
            if (deltaAngle >= maxAngle) startAngle = endAngle - maxAngle;
            sweepAngle = endAngle - begAngle;
            if (sweepAngle > maxSweep) sweepAngle = maxSweep;
            float r = distance(xn, yn, center.x, center.y);
            // The outer radius stays between 200 past the inner edge and maxRadius, and arcWidth
            // follows it.
            float minOuter = 200 + innerRadius;
            if (r < minOuter) r = minOuter;
            else if (r > maxRadius) r = maxRadius;
            arcWidth = r - innerRadius;
            outerRadius = innerRadius + arcWidth;
            updateHandles();
        } else if (dragIndex == 3) {
            float newEnd = angleFrom(xn, yn);
            if (newEnd - startAngle < 0.2617994f) newEnd = startAngle + 0.2617994f;
            else if (newEnd > maxAngle) newEnd = maxAngle;
            sweepAngle = newEnd - startAngle;
            if (sweepAngle > maxSweep) sweepAngle = maxSweep;
            float r = distance(xn, yn, center.x, center.y);
            float minOuter = 200 + innerRadius;
            if (r < minOuter) r = minOuter;
            else if (r > maxRadius) r = maxRadius;
            arcWidth = r - innerRadius;
            outerRadius = innerRadius + arcWidth;
            updateHandles();
        }
    }

    /**
     * Horizontal offset over absolute vertical distance, so the angle is measured from the
     * downward vertical. Points above the center fold onto the same range. A point level with the
     * center gives ±Infinity and so ±π/2; the center itself gives NaN.
     */
    public final float angleFrom(float x, float y) { return slopeToAngle((center.x - x) / Math.abs(y - center.y)); }

    /**
     * Middle radius and middle angle of the band, written into centerAtDown.
     */
    public final void updateCenter() { polarPoint(innerRadius + arcWidth / 2f, startAngle + sweepAngle / 2f, centerAtDown); }

    /**
     * Re-slants the box while keeping its outer x extent and height. Example: x0 300, x1 635,
     * height 200 at 10° give offset ≈35.3. Not mirrored, that yields top 300–599.7 and bottom
     * 335.3–635.
     */
    public void setAngle(double newAngle, boolean mirror) {
        if (BaseProbeUtils.isCurrentRamzedProbe()) {
            mirrored = !mirror;
        } else {
            mirrored = mirror;
        }
        angleDegrees = newAngle;
        float x0 = Math.min(handleOne.getX(), handleFour.getX());
        float x1 = Math.max(handleThree.getX(), handleTwo.getX());
        float offset = (handleThree.getY() - handleOne.getY()) * slope();

        if (offset >= 0) {
            if (!mirrored) {
                handleOne.setX(x0); handleTwo.setX(x1 - offset);
                handleThree.setX(x1); handleFour.setX(x0 + offset);
            } else {
                handleOne.setX(x0 + offset); handleTwo.setX(x1);
                handleThree.setX(x1 - offset); handleFour.setX(x0);
            }
        } else {
            if (!mirrored) {
                handleOne.setX(x0 - offset); handleTwo.setX(x1);
                handleThree.setX(x1 + offset); handleFour.setX(x0);
            } else {
                handleOne.setX(x0); handleTwo.setX(x1 + offset);
                handleThree.setX(x1); handleFour.setX(x0 - offset);
            }
        }
        // Posts the new corners immediately; no touch release is needed.
        notifyLineChanged();
    }

    /**
     * Keeps arcWidth and centers the band on radius r. The sweep becomes arc length over outer
     * radius: 300 over 600 gives 0.5 rad.
     */
    public final void setArcGeometry(float arcLength, float r, float midAngle) {
        float halfWidth = arcWidth / 2f;
        innerRadius = r - halfWidth;
        outerRadius = r + halfWidth;
        sweepAngle = divide(outerRadius, arcLength);
        startAngle = midAngle - sweepAngle / 2f;
    }

    /**
     * Takes the proposed band midpoint in image units. It clamps the midpoint angle so the sweep
     * stays within ±maxAngle, and keeps the inner edge at or beyond the probe face and the outer
     * edge within maxRadius.
     */
    public final void moveArc(float newCenterX, float newCenterY) {
        float midAngle = angleFrom(newCenterX, newCenterY);
        float halfSweep = sweepAngle / 2f;
        if (midAngle - halfSweep < -maxAngle) midAngle = -maxAngle + halfSweep;
        else if (midAngle + halfSweep > maxAngle) midAngle = maxAngle - halfSweep;

        float r = distance(newCenterX, newCenterY, center.x, center.y);
        float halfWidth = arcWidth / 2f;
        float minOuter = arcRadius + arcWidth;
        if (r + halfWidth < minOuter) r = minOuter - halfWidth;
        else if (r + halfWidth > maxRadius) r = maxRadius - halfWidth;

        // Uses the arc length frozen at press time, so the recomputed sweep changes as the radius
        // changes.
        setArcGeometry(arcLength, r, midAngle);
        // Clamps again because the sweep may have grown after the midpoint angle was clamped.
        if (startAngle + sweepAngle > maxAngle) startAngle = maxAngle - sweepAngle;
        if (startAngle < -maxAngle) startAngle = -maxAngle;
        // Refreshes the midpoint so the next incremental delta builds on the latest position.
        updateCenter();
        updateHandles();
    }


    public final void notifyLineChanged() { postRefreshEvent(); }

    public final void notifyConvexChanged() { postRefreshEvent(); }

    /**
     * Corners are truncated to int image units in index order: top-left, top-right, bottom-right,
     * bottom-left for the box.
     */
    public final void postRefreshEvent() {
        EventBusUtil.post(new RefreshCGateEvent(
                (int) handleOne.getX(), (int) handleOne.getY(),
                (int) handleTwo.getX(), (int) handleTwo.getY(),
                (int) handleThree.getX(), (int) handleThree.getY(),
                (int) handleFour.getX(), (int) handleFour.getY()));
    }

    /**
     * Reports only body moves, comparing press and release in screen pixels with a 10 px
     * threshold. Moving left gives 3 and right gives 1; moving up gives 4 and down gives 2. Both
     * axes can fire on one release.
     */
    public final void notifyDirection(float x, float y) {
        if (listener == null) return;
        PointF delta = new PointF(pressPoint.x - x, pressPoint.y - y);
        if (dragMode == TouchMode.MOVE) {
            if (Math.abs(delta.x) > 10) listener.onGesture(delta.x > 0 ? 3 : 1);
            if (Math.abs(delta.y) > 10) listener.onGesture(delta.y > 0 ? 4 : 2);
        }
    }

    /**
     * Converts the mapped corners back to image units, which reproduces the handle positions. The
     * band parameters are kept only for non-line probes.
     */
    public final void saveMappedPoints(float cx, float cy, float innerR, float outerR,
                                  float rotStart, float sweep, float sx0, float sy0,
                                  float sx1, float sy1, float sx2, float sy2, float sx3, float sy3,
                                  float[] matrix) {
        float panX = matrix[Matrix.MTRANS_X], scaleX = matrix[Matrix.MSCALE_X];
        float panY = matrix[Matrix.MTRANS_Y], scaleY = matrix[Matrix.MSCALE_Y];
        normHandleAX = (sx0 - panX) / scaleX; normHandleAY = (sy0 - panY) / scaleY;
        normHandleBX = (sx1 - panX) / scaleX; normHandleBY = (sy1 - panY) / scaleY;
        normHandleCX = (sx2 - panX) / scaleX; normHandleCY = (sy2 - panY) / scaleY;
        normHandleDX = (sx3 - panX) / scaleX; normHandleDY = (sy3 - panY) / scaleY;

        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) return;
        savedStart = rotStart; savedSweep = sweep;
        savedCenterX = cx; savedCenterY = cy;
        savedInner = innerR; savedOuter = outerR;
    }

    /**
     * Reapplies the last snapshot from draw. Before any qualifying draw, all saved values are
     * zero.
     */
    public void restoreSavedPoints() {
        if (BaseProbeUtils.getProbeStructType() != ProbeStructTypeEnum.LineProbe) {
            center.x = savedCenterX; center.y = savedCenterY;
            innerRadius = savedInner; outerRadius = savedOuter;
            startAngle = savedStart; sweepAngle = savedSweep;
        }
        handles.get(0).setX(normHandleAX); handles.get(0).setY(normHandleAY);
        handles.get(1).setX(normHandleBX); handles.get(1).setY(normHandleBY);
        handles.get(2).setX(normHandleCX); handles.get(2).setY(normHandleCY);
        handles.get(3).setX(normHandleDX); handles.get(3).setY(normHandleDY);
    }

    /**
     * apertureDeg/2 is integer division: 75 becomes 37°, about 0.6458 rad. For convex probes the
     * arc length is recomputed from the current radius and sweep. It is zero if no arc geometry
     * has been set yet.
     */
    public void setProbeGeometry(float cx, float cy, float radius, int angleDeg) {
        apertureDeg = angleDeg;
        arcRadius = Math.round(radius);
        center.x = cx; center.y = cy;
        maxAngle = maxSweep = (float) Math.toRadians(apertureDeg / 2);
        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.ConvexProbe) { arcLength = multiply(outerRadius, sweepAngle); }
    }

    // Lightweight handle object
    public class ControlHandle {
        public int index;
        public Bitmap bitmap;
        public PointF position;

        public ControlHandle(Bitmap bitmap, PointF pos, int idx) {
            this.index = idx;
            this.bitmap = bitmap;
            this.position = pos;
        }

        public Bitmap getBitmap() { return bitmap; }
        public void shiftX(float dx) { position.x += dx; }
        public int getIndex() { return index; }
        public void shiftY(float dy) { position.y += dy; }
        public int getWidth() { return bitmap.getWidth(); }
        public void setX(float x) { position.x = x; }
        public float getX() { return position.x; }
        public void setY(float y) { position.y = y; }
        public float getY() { return position.y; }
    }


}
