/*
 * The length-measuring tool of ProbeImageView: holds the measuring lines (MeasureLineView, one per
 * start call, numbered from 1), draws them with the image matrix and the millimetres per pixel,
 * and gives each touch to the line it hits (the newest line first); the line that took the press
 * keeps the gesture. Each line's length is kept by its number; when a length or the set of lines
 * changes, the whole number-to-length map goes to the OnTextMapListener (the screen shows it as
 * tags). A long press on a line removes it. The redraw listener asks the host to draw again.
 */
package com.calnero.basemodule.widget.newscanview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineMeasureView {

    public interface RedrawListener {
        void onRedraw();
    }

    public interface OnTextMapListener {
        void onTextMap(HashMap<Integer, String> textMap);
    }

    /** At most this many lines are on the image at once; start beyond it does nothing. */
    public static final int MAX_LINES = 4;

    private final Context context;
    private final List<MeasureLineView> lines = new ArrayList<>();
    private final HashMap<Integer, String> measureData = new HashMap<>();
    private RedrawListener redrawListener;
    private OnTextMapListener textMapListener;
    private MeasureLineView activeLine;
    private int viewWidth, viewHeight;

    public LineMeasureView(Context context) {
        this.context = context;
    }

    public void setRedrawListener(RedrawListener listener) {
        this.redrawListener = listener;
    }

    public void setOnTextMapListener(OnTextMapListener listener) {
        this.textMapListener = listener;
    }

    /**
     * Adds a line in the middle of the visible image. width/height are the host view's size,
     * bitmapWidth the image width the handles stay within.
     */
    public void start(int width, int height, int bitmapWidth, float[] matrix) {
        viewWidth = width;
        viewHeight = height;
        if (lines.size() >= MAX_LINES) {
            return;
        }
        MeasureLineView line = new MeasureLineView(context, bitmapWidth, nextIndex());
        line.viewHeight = height;
        line.setListener(new MeasureLineView.MeasureListener() {
            @Override
            public void onLongPressed(int index, MeasureLineView object) {
                remove(object);
            }

            @Override
            public void onLengthChanged(int index, String length) {
                if (!length.equals(measureData.get(index))) {
                    measureData.put(index, length);
                    notifyTextMap();
                }
            }
        });
        line.resetHandles(width, height, matrix);
        lines.add(line);
        requestRedraw();
    }

    private int nextIndex() {
        int index = 1;
        for (MeasureLineView line : lines) {
            index = Math.max(index, line.measureIndex + 1);
        }
        return index;
    }

    private void remove(MeasureLineView line) {
        lines.remove(line);
        measureData.remove(line.measureIndex);
        if (activeLine == line) {
            activeLine = null;
        }
        notifyTextMap();
        requestRedraw();
    }

    public void draw(Canvas canvas, float[] matrix, double mmPerPx) {
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).onDraw(canvas, matrix, mmPerPx);
        }
    }

    public boolean handleTouch(MotionEvent event, float[] matrix) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeLine = null;
            for (int i = lines.size() - 1; i >= 0; i--) {
                MeasureLineView line = lines.get(i);
                if (line.onTouchEvent(event, matrix, viewWidth, viewHeight)) {
                    activeLine = line;
                    return true;
                }
            }
            return false;
        }
        if (activeLine == null) {
            return false;
        }
        MeasureLineView line = activeLine;
        boolean handled = line.onTouchEvent(event, matrix, viewWidth, viewHeight);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activeLine = null;
        }
        if (handled) {
            requestRedraw();
        }
        return handled;
    }

    /** The length text of every line by its number. */
    public HashMap<Integer, String> getMeasureData() {
        return new HashMap<>(measureData);
    }

    /** Length in mm of the newest line, 0 without lines. */
    public double getValue() {
        if (lines.isEmpty()) {
            return 0;
        }
        return lines.get(lines.size() - 1).getValue();
    }

    /** Removes every line (the tool stays usable). */
    public void clear() {
        lines.clear();
        measureData.clear();
        activeLine = null;
        notifyTextMap();
        requestRedraw();
    }

    /** Ends measuring: same as clear. */
    public void reset() {
        clear();
    }

    private void notifyTextMap() {
        if (textMapListener != null) {
            textMapListener.onTextMap(new HashMap<>(measureData));
        }
    }

    private void requestRedraw() {
        if (redrawListener != null) {
            redrawListener.onRedraw();
        }
    }
}
