/*
 * Draws and drives an ultrasound overlay on a ProbeImageView: a vertical cursor line in B mode,
 * and in C and PW modes a Doppler gate made of two gate lines, an angle guide and blinking hint
 * images. Call setProbeInterface, then setCorners, before the first draw. setCorners marks the
 * overlay active, reads the gate size and angle from the probe interface, and places the cursor at
 * the crossing of the sector diagonals. Each draw stores the screen transform in fields, and
 * onTouchEvent then uses those fields to turn touches into image coordinates. PW-mode gestures are
 * chosen on touch-down, change cursor, gateSize or gateAngle while moving, and are sent back to
 * the probe interface on touch-up.
 */
package app.probe.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.probe.prefs.ProbePrefKeys;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeInitInterface;
import com.calnero.senz.R;

import java.util.List;

public class ProbeGateOverlay {

    public ProbeImageView imageView;
    public Paint paint;
    public boolean active = false;
    public boolean draggable = true;
    public float offset = 0;
    /**
     * Gate or B-mode cursor position in bitmap pixels. Every draw maps it to the screen with
     * scaleX/offsetX and scaleY/offsetY.
     */
    public PointF cursor;
    /**
     * Sector outline in bitmap pixels. Index 0 is top-left, 1 top-right, 2 bottom-right and 3
     * bottom-left, as the edge and diagonal lookups below assume.
     */
    public List<PointF> corners;
    /**
     * Divisor in toPixelDepth, so it sets how many bitmap pixels the gate spans. Overwritten by
     * every draw call.
     */
    public double zoom = 4;
    /**
     * Gate length, shown with an "mm" label while resizing. The -1 placeholder is replaced from
     * the probe interface in setCorners.
     */
    public float gateSize = -1;
    public float gateAngle = 10;

    public ProbeInitInterface probeInterface;
    /**
     * Extra depth added to the gate Y position in applyGatePosition, scaled by bitmap height / (10
     * * zoom).
     */
    public float yOffset = 0;
    /**
     * Screen-space ends of the gate's beam line, written by drawGateLines (lineStart also by a PW
     * tap). They are read by
     * drawTips, isNearLine and applyGatePosition, so they reflect the most recent draw or tap.
     */
    public PointF lineEnd = new PointF();
    public PointF lineStart = new PointF();

    /**
     * Touches are ignored, and onTouchEvent returns false, until setTouchEnabled(true) is called.
     */
    public boolean touchEnabled = false;

    /**
     * At most one of dragging, angleDragging and sizeDragging is set per PW gesture. The choice is
     * made on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragging = false;
    public boolean angleDragging = false;
    public boolean sizeDragging = false;
    /**
     * Screen position of the previous PW event, so each ACTION_MOVE applies only the delta since
     * the last event.
     */
    public PointF lastTouch = new PointF(0, 0);
    /**
     * Wall-clock time of ACTION_DOWN. An up within 150 ms counts as a tap.
     */
    public double touchDownTime = 0;

    // Intersection of segment (A,B)-(C,D) with segment (a,b)-(c,d), or null if they do not cross
    public static PointF lineIntersection(float A, float B, float C, float D, float a, float b, float c, float d)
    {
        double dx1 = C - A;
        double dx2 = a - c;
        double dy1 = D - B;
        double dy2 = b - d;
        double ox = a - A;
        double oy = b - B;

        // The segments are solved as A + t*(C-A) = a + u*(c-a) by Cramer's rule, and delta is the
        // system's determinant.
        double delta = dx1 * dy2 - dx2 * dy1;
        // Parallel or degenerate segments have no single intersection
        if (Math.abs(delta) < 1e-6)
            return null;
        else
        {
            double t = (dy2 * ox - dx2 * oy) / delta;
            double u = (-dy1 * ox + oy * dx1) / delta;

            // Both parameters must lie in [0, 1], ends included, so the crossing is on both
            // segments. Example: (0,0)-(2,2) against (0,2)-(2,0) gives delta 8, t = u = 0.5, and
            // the point (1,1).
            if (!(0.0 > t) && !(t > 1.0) && !(0.0 > u) && !(u > 1.0))
                return new PointF((float) (A + dx1 * t), (float) (B + t * dy1));
            return null;
        }
    }

    public final double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
    }

    // Distance from p to the line through s and e, using the angle at s
    public final double pointToSegmentDistance(PointF s, PointF e, PointF p) {
        // c, b and a are the triangle sides opposite p, e and s. The law of cosines gives the
        // angle at s, and b*sin of that angle is the perpendicular distance, also past the
        // segment's ends.
        double c = distance(s.x, s.y, e.x, e.y);
        double b = distance(s.x, s.y, p.x, p.y);
        double a = distance(e.x, e.y, p.x, p.y);
        if(b <= 0.000001d || a <= 0.000001d)
            return 0;
        if(c <= 0.000001d)
            return a;
        // Exact right-angle cases return a leg directly. Example: s=(0,0), e=(4,0), p=(0,3) gives
        // a² = 25 = c² + b², so the result is b = 3.
        if(b * b == c * c + a * a)
            return a;
        if(a * a == c * c + b * b)
            return b;

        // General case. For p=(2,3) with the same s and e: c=4, a=b=√13, cos=2/√13, sin=3/√13, and
        // the result is 3.
        double cos = (c * c + b * b - a * a) / (c * 2.0 * b);
        return b * Math.sqrt(1.0 - cos * cos);
    }

    /**
     * Builds the shared paint (green, 5 px stroke, 20 px text) and loads the hint images. Field
     * initializers run before this body, so the null initializers of dragTipBitmap and
     * scrollTipBitmap below do not undo these assignments.
     */
    public ProbeGateOverlay(ProbeImageView imageView) {
        this.imageView = imageView;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xff00ff00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setTextSize(20f);
        dragTipBitmap = BitmapFactory.decodeResource(BaseApp.getInstance().getResources(), R.drawable.drag_tip_image);
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        // Rescales the drag hint to 40% of its decoded size with filtering. The scroll hint below
        // is rescaled to 60%.
        dragTipBitmap = Bitmap.createBitmap(dragTipBitmap, 0, 0, dragTipBitmap.getWidth(), dragTipBitmap.getHeight(), matrix, true);
        Matrix matrix2 = new Matrix();
        matrix2.postScale(0.6f, 0.6f);
        scrollTipBitmap = BitmapFactory.decodeResource(BaseApp.getInstance().getResources(), R.drawable.scroll_tip_image_h);
        scrollTipBitmap = Bitmap.createBitmap(scrollTipBitmap, 0, 0, scrollTipBitmap.getWidth(), scrollTipBitmap.getHeight(), matrix2, true);
    }

    public Bitmap dragTipBitmap = null;
    public Bitmap scrollTipBitmap = null;
    public boolean showTips = false;

    public void resetCursor() {

    }

    /**
     * Also deactivates the overlay, so nothing draws until setCorners runs again. Tips default to
     * shown when the preference is absent.
     */
    public void loadPreferences(Context context) {
        this.active = false;
        SharedPreferences prefs = context.getSharedPreferences(ProbePrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        showTips = prefs.getBoolean(ProbePrefKeys.SHOW_TIPS, true);
    }

    public long tipStartTime = 0;

    public final void drawTips(Canvas canvas) {
        if(showTips) {
            // The blink phase starts on the first draw with tips on. Example: 1,250 ms after that
            // gives 12 % 10 = 2, so the tips show; at 1,750 ms the phase is 7, so they hide.
            if(tipStartTime == 0)
            {
                tipStartTime = System.currentTimeMillis();
            }
            // Blink: visible for 600 ms of every second
            if((System.currentTimeMillis() - tipStartTime) / 100 % 10 < 6)
            {
                // Scroll hints sit vertically centred at the right and left edges, over the angle
                // and size touch zones.
                canvas.drawBitmap(scrollTipBitmap, canvas.getWidth() - scrollTipBitmap.getWidth(), (canvas.getHeight() - scrollTipBitmap.getHeight()) / 2.0f, paint);
                canvas.drawBitmap(scrollTipBitmap, 0, (canvas.getHeight() - scrollTipBitmap.getHeight()) / 2.0f, paint);
                // The drag hint goes where the gate's beam line crosses a horizontal line at 80%
                // of the canvas height. lineStart and lineEnd must already have been updated by
                // drawGateLines in the same pass.
                PointF interActionPoint = lineIntersection(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y,
                        0, canvas.getHeight() * 0.8f, canvas.getWidth(), canvas.getHeight() * 0.8f);
                if (interActionPoint != null) {
                    canvas.drawBitmap(dragTipBitmap, interActionPoint.x - 13, interActionPoint.y, paint);
                }
            }

        }
    }

    public final void onScaleChanged() {

    }

    public float viewWidth = 0;
    /**
     * Screen transform copied from scaleData by draw. Bitmap point (x, y) maps to the screen at
     * (x*scaleX + offsetX, y*scaleY + offsetY).
     */
    public float offsetX = 0;
    public float offsetY = 0;
    public float scaleX = 0;
    public float scaleY = 0;

    public final void drawAngleGuide(Canvas canvas) {
        paint.setStrokeWidth(2.0f);
        // Guide angle in degrees: the beam direction minus gateAngle. Example: a steer value of 0
        // gives a beam at 90°, so gateAngle 10 yields 80°, a line tilted 10° from vertical.
        float angle = 90 - probeInterface.getPWSteerAngle() - gateAngle;
        float len = 25;
        // Builds a 50-pixel bitmap-space segment centred on the cursor, 25 pixels in each
        // direction along the angle, and maps both ends to the screen.
        float x1 = cursor.x + (float) Math.cos(angle * (float) Math.PI / 180F) * len;
        float y1 = cursor.y + (float) Math.sin(angle * (float) Math.PI / 180F) * len;
        float x2 = cursor.x + (float) Math.cos((angle - 180) * (float) Math.PI / 180F) * len;
        float y2 = cursor.y + (float) Math.sin((angle - 180) * (float) Math.PI / 180F) * len;
        canvas.drawLine(x1 * scaleX + offsetX, y1 * scaleY + offsetY,
                x2 * scaleX + offsetX, y2 * scaleY + offsetY, paint);

        // The current angle is printed beside the cursor only while an angle drag is in progress.
        if (angleDragging) {
            canvas.drawText((int) gateAngle + "°", (cursor.x + 5) * scaleX + offsetX, (cursor.y + 5) * scaleY + offsetY, paint);
        }

    }

    public final void drawGateLines(Canvas canvas, float[] scaleData) {
        paint.setStrokeWidth(5.0f);
        if (draggable) {
            // Here the steer value is used directly as degrees. The beam direction is this angle,
            // and the opposite direction (angle + 180) points toward the top of the image.
            float angle = 90 - probeInterface.getPWSteerAngle();
            // scaleData[4] cancels the same factor inside toPixelDepth, so len is bitmap height /
            // zoom * gateSize / 20. Example: height 800, zoom 4 and gateSize 20 give a half-gate
            // of 200 bitmap pixels on each side of the cursor.
            float len = (float) toPixelDepth(scaleData) * (gateSize / 10 / 2) / scaleData[4];
            float angle2 = angle + 180;

            // (x1, y1) is the upper gate end, len pixels from the cursor toward the top of the
            // image.
            float x1 = cursor.x + (float) Math.cos(angle2 * (float) Math.PI / 180F) * (len);
            float y1 = cursor.y + (float) Math.sin(angle2 * (float) Math.PI / 180F) * (len);

            // Extend the upper gate line to the top edge of the image
            float linelen = (0 - cursor.y) / (float) Math.sin(angle2 * (float) Math.PI / 180F);

            float endX = cursor.x + linelen * (float) Math.cos(angle2 * (float) Math.PI / 180F);
            // lineStart is where the beam line meets the image's top edge, in screen coordinates.
            // applyGatePosition derives the X index from it.
            lineStart.x = endX * scaleX + offsetX;
            lineStart.y = offsetY;

            // Only the parts outside the gate are drawn: from the top edge to the upper end here,
            // and from the lower end outward below. The gate span between the two ticks is left
            // open.
            canvas.drawLine(x1 * scaleX + offsetX, y1 * scaleY + offsetY,
                    endX * scaleX + offsetX, offsetY, paint);


            // A horizontal tick 25 bitmap pixels wide marks the upper gate end. A matching tick
            // marks the lower end.
            canvas.drawLine((x1 - 12.5f) * scaleX + offsetX, y1 * scaleY + offsetY,
                    (x1 + 12.5f) * scaleX + offsetX, y1 * scaleY + offsetY, paint);

            float x2 = cursor.x + (float) Math.cos((angle) * (float) Math.PI / 180F) * (len);
            float y2 = cursor.y + (float) Math.sin((angle) * (float) Math.PI / 180F) * (len);
            // The lower line runs 600 bitmap pixels out from the cursor. Its end becomes lineEnd,
            // so lineStart-lineEnd spans the whole beam line through the gate.
            float endX2 = cursor.x + (float) Math.cos((angle) * (float) Math.PI / 180F) * 600;
            float endY2 = cursor.y + (float) Math.sin((angle) * (float) Math.PI / 180F) * 600;
            lineEnd.x = endX2 * scaleX + offsetX;
            lineEnd.y = endY2 * scaleY + offsetY;

            canvas.drawLine(x2 * scaleX + offsetX, y2 * scaleY + offsetY,
                    endX2 * scaleX + offsetX, endY2 * scaleY + offsetY, paint);

            canvas.drawLine((x2 - 12.5f) * scaleX + offsetX, y2 * scaleY + offsetY,
                    (x2 + 12.5f) * scaleX + offsetX, y2 * scaleY + offsetY, paint);

            if (sizeDragging) {
                paint.setStrokeWidth(2.0f);
                String text = String.format("%dmm", (int) gateSize);
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                // The size label sits 100 screen pixels left of the upper tick, vertically centred
                // between the two gate ends.
                float textX = (x1 - 12.5f) * scaleX + offsetX - 100;
                float textY = (y1 * scaleY + offsetY + y2 * scaleY + offsetY) / 2 + (bounds.height() / 2);
                canvas.drawText(text, textX, textY, paint);
                // Dashed leaders run from the left end of each tick to the label's right-middle
                // point.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                canvas.drawLine((x1 - 12.5f) * scaleX + offsetX, y1 * scaleY + offsetY,
                        textX + bounds.width() + 10, textY - (bounds.height() / 2), paint);
                canvas.drawLine((x2 - 12.5f) * scaleX + offsetX, y2 * scaleY + offsetY,
                        textX + bounds.width() + 10, textY - (bounds.height() / 2), paint);
                // Resets the shared paint so the dash and thin stroke do not carry over into later
                // drawing.
                paint.setPathEffect(null);
                paint.setStrokeWidth(5.0f);
            }

        }
    }

    public void draw(Canvas canvas, float[] scaleData, double zoomVal) {
        if (!active) return;
        this.zoom = zoomVal;
        // The transform is taken from scaleData indices 0, 2, 4 and 5. Touch handling reads these
        // fields, so touches are mapped with the transform from the last draw.
        viewWidth = canvas.getWidth();
        offsetX = scaleData[2];
        scaleX = scaleData[0];
        offsetY = scaleData[5];
        scaleY = scaleData[4];
        onScaleChanged();

        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            // Keeps the cursor inside the bitmap before drawing. This needs a non-null cursor,
            // which setCorners provides when draggable.
            cursor.x = Math.max(0, Math.min(cursor.x, imageView.getCurrectShowBitmap().getWidth()));
            cursor.y = Math.max(0, Math.min(cursor.y, imageView.getCurrectShowBitmap().getHeight()));
            // Gate lines must come first. They set the stroke width and refresh lineStart and
            // lineEnd, which drawTips uses.
            drawGateLines(canvas, scaleData);

            drawAngleGuide(canvas);

            drawTips(canvas);

        }
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            drawBModeCursor(canvas);
            if (cursor == null) {
                resetCursor();
            }
        }

    }

    public void setProbeInterface(ProbeInitInterface probeInterface) {
        this.probeInterface = probeInterface;
    }

    public void setCorners(List<PointF> corners) {
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            // Clearing the cursor makes drawBModeCursor recreate it at the view's centre column on
            // the next draw.
            cursor = null;
            active = true;
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            active = true;
            // Gate size and angle are reloaded from the probe interface, so any local edits not
            // yet applied are replaced.
            gateSize = probeInterface.getPWGateSize();
            this.corners = corners;
            gateAngle = probeInterface.getPWGateAngle();
            if (draggable) {
                // The gate starts where the diagonals 0-2 and 1-3 cross.
                cursor = lineIntersection(corners.get(0).x, corners.get(0).y, corners.get(2).x, corners.get(2).y,
                        corners.get(1).x, corners.get(1).y, corners.get(3).x, corners.get(3).y);
            }
            imageView.invalidate();
        }
    }

    public final void drawBModeCursor(Canvas canvas) {
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            if (cursor == null) {
                // The initial column is the bitmap column under the view's horizontal centre.
                // viewWidth and the transform were set by draw just before this call.
                cursor = new PointF((viewWidth / 2 - offsetX) / scaleX, 100);
            }
            if (draggable) {
                float x = cursor.x * scaleX + offsetX;
                canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
            }
        }
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isInRightZone(PointF pt) {
        // Right quarter of the view, ends excluded. For a view 1000 wide this is 750 < x < 1000;
        // the left zone below is 0 < x < 250.
        return (pt.x > viewWidth - viewWidth * 0.25 && pt.x < viewWidth);
    }

    public boolean isInLeftZone(PointF pt) {
        return (pt.x > 0 && pt.x < viewWidth * 0.25);
    }

    public boolean isNearLine(PointF e) {
        // Both the touch point and the line ends are in screen pixels, so the threshold is 100
        // screen pixels from the extended beam line.
        return pointToSegmentDistance(lineStart, lineEnd, e) < 100f;
    }

    public boolean onTouchEvent(MotionEvent e, float[] scaleData) {
        if (!touchEnabled) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouch.x = e.getX();
                this.lastTouch.y = e.getY();
                touchDownTime = System.currentTimeMillis();
                if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B
                        ) {
                    float x = (e.getX() - offsetX) / scaleX;
                    float y = (e.getY() - offsetY) / scaleY;
                    if (draggable) {
                        // A down outside the image's horizontal span is rejected, with equal left
                        // and right margins of offsetX assumed. Only this case and disabled touch
                        // return false.
                        if (e.getX() < offsetX || e.getX() > viewWidth - offsetX) {
                            return false;
                        }
                        // The column is clamped to [0, width - 2]. The row follows the finger
                        // without clamping.
                        cursor.x = Math.min(Math.max(0, x), imageView.getCurrectShowBitmap().getWidth() - 2);
                        cursor.y = y;
                        dragging = true;

                    }
                } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
                    sizeDragging = false;
                    dragging = false;
                    angleDragging = false;
                    // Zones are tried in priority order, so a touch near the beam line inside a
                    // side zone starts a position drag. In C mode no gesture is chosen.
                    if (isNearLine(lastTouch)) {
                        dragging = true;
                    } else if (isInRightZone(lastTouch)) {
                        angleDragging = true;
                    } else if (isInLeftZone(lastTouch)) {
                        sizeDragging = true;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                    // A short tap moves the cursor to the touched column
                    if ((System.currentTimeMillis() - touchDownTime) < 150) {
                        float x = (e.getX() - offsetX) / scaleX;
                        if (draggable) {
                            // Unlike a down, a tap outside the open range (0, width - 2) is
                            // ignored rather than clamped.
                            if (x > 0 && x < imageView.getCurrectShowBitmap().getWidth() - 2) {
                                cursor.x = x;
                                resetCursor();
                            }
                        }
                    }
                    if (dragging) {
                        resetCursor();
                    }
                }else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
                    // A short tap inside the sector moves the gate to the touched point
                    if ((System.currentTimeMillis() - touchDownTime) < 150) {
                        if(draggable) {
                            float py = (e.getY() - offsetY) / scaleY;
                            // The tapped depth must lie strictly between the sector's top and
                            // bottom rows, and the column strictly between the left (0-3) and
                            // right (1-2) edges at that depth.
                            if (py > corners.get(0).y && py < corners.get(3).y) {
                                float px = (e.getX() - offsetX) / scaleX;
                                // Each edge is cut with a horizontal segment from x 0 to 1000 at
                                // the tapped depth to find its column.
                                PointF pt1 = lineIntersection(corners.get(0).x, corners.get(0).y, corners.get(3).x, corners.get(3).y,
                                        0, py, 1000, py);
                                PointF pt2 = lineIntersection(corners.get(1).x, corners.get(1).y, corners.get(2).x, corners.get(2).y,
                                        0, py, 1000, py);
                                if(px > pt1.x && px < pt2.x) {
                                    cursor.x = px;
                                    cursor.y = py;
                                    float a2 = (270 - probeInterface.getPWSteerAngle()) * (float) Math.PI / 180F;
                                    lineStart.x = (cursor.x - cursor.y / (float) Math.sin(a2) * (float) Math.cos(a2)) * scaleX + offsetX;
                                    applyGatePosition();
                                }
                            }
                        }
                    }
                    // Committing happens only on up, so the probe interface sees one update per
                    // gesture. A quick tap near the line can apply the position twice.
                    if (dragging) {
                        applyGatePosition();
                    }
                    if(angleDragging) {
                        applyGateAngle();
                    }
                    if(sizeDragging) {
                        applyGateSize();
                    }
                }
                // Flags are cleared in every mode, so the next ACTION_DOWN chooses a gesture anew.
                angleDragging = false;
                sizeDragging = false;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                    float x = (e.getX() - offsetX) / scaleX;
                    float y = (e.getY() - offsetY) / scaleY;
                    if (dragging) {
                        if (draggable) {
                            cursor.x = Math.min(Math.max(0, x), imageView.getCurrectShowBitmap().getWidth() - 2);
                        }
                        cursor.y = y;

                    }
                    return true;
                } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
                    // Vertical finger movement since the last event, in screen pixels. Both the
                    // size and angle drags use it.
                    float move = e.getY() - lastTouch.y;

                    if(dragging) {
                        if (draggable) {
                            // The previous and current touch are converted to bitmap pixels, and
                            // their difference moves the cursor.
                            float px = (lastTouch.x - offsetX) / scaleX;
                            float py = (lastTouch.y - offsetY) / scaleY;
                            float cx = (e.getX() - offsetX) / scaleX;
                            float cy = (e.getY() - offsetY) / scaleY;
                            cursor.x += (cx - px);
                            // The depth is clamped between the top row (corner 0) and the bottom
                            // row (corner 2). The column is then limited to the sector's width at
                            // that new depth.
                            cursor.y = Math.min(Math.max(cursor.y + (cy - py), corners.get(0).y), corners.get(2).y);
                            // Keep the cursor between the left and right sector edges
                            PointF pt = lineIntersection(corners.get(0).x, corners.get(0).y, corners.get(3).x, corners.get(3).y,
                                    0, cursor.y, 1000, cursor.y);
                            PointF pt2 = lineIntersection(corners.get(1).x, corners.get(1).y, corners.get(2).x, corners.get(2).y,
                                    0, cursor.y, 1000, cursor.y);
                            cursor.x = Math.max(Math.min(cursor.x, pt2.x), pt.x);
                        }

                    }else if(sizeDragging) {
                        // toPixelDepth is height*scaleY/zoom, so mov = move*zoom*10/height.
                        // Example: height 800, zoom 4 and a 20-pixel downward move give mov = 1,
                        // which shrinks the gate by 1. Upward moves grow it.
                        float mov = (move * scaleY)  / (float) toPixelDepth(scaleData) * 10;
                        gateSize = gateSize + (-mov);
                        // The maximum is applied first and the minimum last, so the minimum wins
                        // if the limits overlap.
                        gateSize = Math.max(Math.min(probeInterface.getPWGateSizeMax(), gateSize), probeInterface.getPWGateSizeMin());
                    }else if(angleDragging) {
                        // Wraps around at the angle limits
                        gateAngle+=(-move/5f);
                        if(gateAngle > probeInterface.getPWGateAngleMax()) {
                            gateAngle = probeInterface.getPWGateAngleMin();
                        }else  if(gateAngle < probeInterface.getPWGateAngleMin()) {
                            gateAngle = probeInterface.getPWGateAngleMax();
                        }
                    }
                    // Updated only for PW moves. B-mode drags use absolute positions.
                    this.lastTouch.x = e.getX();
                    this.lastTouch.y = e.getY();
                    return true;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the flags without pushing anything to the probe
                // interface.
                sizeDragging = false;
                dragging = false;
                angleDragging = false;
                this.lastTouch.x = 0;
                this.lastTouch.y = 0;
                return true;

        }


        return true;
    }

    public final double toPixelDepth(float[] scaleData) {
        // cos(0) is 1, so the bracket is always 0 and the result is bitmap height * scaleData[4] /
        // zoom. Example: height 800 and zoom 4 give 200 * scaleData[4].
        return (imageView.getCurrectShowBitmap().getHeight() - (offset - ((float) Math.cos(0) * offset)))  * scaleData[4] / zoom;

    }

    public void applyGatePosition() {

        if (BaseProbeUtils.getMode() != ProbeBaseMode.Mode_PW) return;
        if(!draggable)
            return;
        float y = cursor.y;
        // Example: yOffset 5, height 800 and zoom 4 add 5*800/40 = 100 pixels of depth before the
        // Y index is computed.
        if (yOffset != 0) {
            y = (float) (yOffset * imageView.getCurrectShowBitmap().getHeight() / (10 * zoom));
            y = cursor.y + y;
        }
        // The X index follows the beam line's top-edge column, not cursor.x, and is scaled to the
        // probe's X level range. Example: a top column of 300 in a 600-wide bitmap with level 128
        // gives index 64.
        int positionX = (int) (probeInterface.getPWGatePositionXLevel() * ((lineStart.x - offsetX) / scaleX / imageView.getCurrectShowBitmap().getWidth()));
        probeInterface.setPWGatePositionXIndex(positionX);
        // The Y index is the gate depth's fraction of the bitmap height times the Y level,
        // truncated toward zero.
        int positionY = (int) (probeInterface.getPWGatePositionYLevel() * (y / imageView.getCurrectShowBitmap().getHeight()));
        probeInterface.setPWGatePositionYIndex(positionY);

    }

    public void applyGateSize() {
        if (BaseProbeUtils.getMode() != ProbeBaseMode.Mode_PW) return;
        // The size is sent first and the position is re-sent after it.
        probeInterface.setPWGateSize(gateSize);
        applyGatePosition();
    }

    public void applyGateAngle() {
        if (BaseProbeUtils.getMode() != ProbeBaseMode.Mode_PW) return;
        // The angle is truncated to whole degrees before it is sent.
        probeInterface.setPWGateAngle((int) gateAngle);
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

}
