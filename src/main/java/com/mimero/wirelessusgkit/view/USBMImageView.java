/*
 * Draws a dashed vertical cursor line over an image and lets the user drag it sideways to choose a
 * column of the frame. setDisplayData keeps the latest frame and, when no column is set or the
 * frame id changes, seeds the column from the session's depth value. The touch handler maps a drag
 * into frame coordinates, clamps it, stores the column and writes it back to the session with
 * setDepth, and onDraw draws the line there. All of them use the renderer obtained under one key,
 * whose screenToProbe maps frame coordinates to view coordinates and probeToScreen the reverse.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.camera.ScanRecord;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import app.imaging.ScanFrame;
import app.imaging.ScanView;

public class USBMImageView extends USImageView {
    /**
     * Cursor in view coordinates; it must be set by setDisplayData before a touch arrives.
     */
    public RenderCache.FloatPoint cursorPoint;
    public ScanFrame scanFrame;

    /**
     * Frame column the line sits on; -1 means unset, so the next setDisplayData reseeds it from
     * the session.
     */
    public int selectedColumn = -1;
    public boolean active = false;

    public USBMImageView(Context context) {
        super(context);
    }

    public USBMImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USBMImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBitmap(Bitmap bitmap, float aspect, boolean hasOverlay, boolean postReRender) {
        super.setBitmap(bitmap, aspect, hasOverlay, postReRender);
    }

    @Override
    public void setDisplayData(ScanRecord scanRecord, int overlayType, boolean hasOverlay, boolean postReRender) {
        // Recompute the cursor when no column is selected yet or the data comes from another source
        if ( selectedColumn < 0 || (scanFrame != null && !scanRecord.probe.name.equals(scanFrame.probe.name)) ) {
            // Without a session the column keeps its previous value.
            ScanView session = ProbeManager.getInstance(null).getSession();
            if ( session != null ) {
                selectedColumn = session.getDepth();
            }

            // The cursor is seeded at half the frame height, e.g. row 240 of a 480-row frame; the
            // renderer is updated with this record first so the mapping matches the new frame.
            RenderCache.FloatPoint point = new RenderCache.FloatPoint(selectedColumn, scanRecord.probe.settings.sampleCount / 2);
            RenderCache renderer = RenderCache.obtain("BM_VIEW_DSCOR");
            renderer.updateRenderer(scanRecord);
            cursorPoint = renderer.screenToProbe(point);
        }

        // The record must be a ScanFrame or the cast throws; it is stored so the next id check and
        // the touch clamps use this frame.
        scanFrame = (ScanFrame) scanRecord;
        super.setDisplayData(scanRecord, overlayType, hasOverlay, postReRender);
    }

    @Override
    public void setGreenPoint(RenderCache.FloatPoint point) {
        super.setGreenPoint(point);
    }

    /**
     * Forces the next setDisplayData to reseed the column and cursor from the session.
     */
    public void resetColumn() {
        this.selectedColumn = -1;
    }

    public void setMode(int mode) {
        // Only mode 1 activates. Being clickable lets the view keep receiving a drag's move events
        // although the listener returns false, and invalidate redraws the line in the new colour.
        if ( mode == 1 ) {
            active = true;
            setClickable(true);
        } else {
            active = false;
            setClickable(false);
        }

        invalidate();
    }

    /**
     * Must be called for dragging to work.
     */
    public void initTouch() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // flipY from the parent view mirrors the touch y against the view height before
                // mapping.
                if ( USBMImageView.this.flipY ) {
                    y = getHeight() - y;
                }

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        x = cursorPoint.x;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        RenderCache.FloatPoint point = new RenderCache.FloatPoint(x, y);
                        RenderCache renderer = RenderCache.obtain("BM_VIEW_DSCOR");
                        point = renderer.probeToScreen(point);

                        // Rounds to the nearest column and clamps to 0..width-1: in a 128-column
                        // frame 130.4 becomes 130, then 127. y is kept 10 rows inside the top and
                        // bottom edges.
                        point.x = (int) (point.x + 0.5f);
                        if (point.x < 0) {
                            point.x = 0;
                        } else if (point.x > scanFrame.probe.settings.lineCount - 1) {
                            point.x = scanFrame.probe.settings.lineCount - 1;
                        }

                        if (point.y < 10) {
                            point.y = 10;
                        } else if (point.y > scanFrame.probe.settings.sampleCount - 10) {
                            point.y = scanFrame.probe.settings.sampleCount - 10;
                        }

                        RenderCache.FloatPoint cursor = renderer.screenToProbe(point);
                        // The session is written only when the column actually changes, not on
                        // every move event.
                        if (point.x != selectedColumn) {
                            selectedColumn = (int) point.x;
                            ScanView session = ProbeManager.getInstance(null).getSession();
                            if (session != null) {
                                session.setDepth(selectedColumn);
                            }
                        }

                        cursorPoint = cursor;
                        invalidate();
                        break;
                    }
                }

                // Returning false lets the view's own touch handling still run.
                return false;
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ( scanFrame != null ) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            // Dashes are 10 pixels on and 10 off, green when active and yellow otherwise.
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            if ( active ) {
                paint.setColor(getResources().getColor(R.color.colorGreenDark));
            } else {
                paint.setColor(getResources().getColor(R.color.colorYellowDark));
            }
            paint.setStrokeWidth(2);

            RenderCache renderer = RenderCache.obtain("BM_VIEW_DSCOR");
            // The line spans row 0 to the full frame height at the selected column, both ends
            // mapped into view coordinates, so the cursor's y plays no part in drawing.
            RenderCache.FloatPoint topPoint = new RenderCache.FloatPoint(selectedColumn, 0);
            RenderCache.FloatPoint nextPoint = new RenderCache.FloatPoint(selectedColumn, scanFrame.probe.settings.sampleCount);

            topPoint = renderer.screenToProbe(topPoint);
            nextPoint = renderer.screenToProbe(nextPoint);

            Path path = new Path();
            path.moveTo(topPoint.x, topPoint.y);
            path.lineTo(nextPoint.x, nextPoint.y);
            canvas.drawPath(path, paint);
        }
    }
}
