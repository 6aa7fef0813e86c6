/*
 * Transparent overlay above a scan image that draws the panel's measurements and text
 * annotations (an AnnotationSet). The owning panel keeps its editing state here: the marker or
 * text annotation being created (pending) and the one the user has selected, and asks it for the
 * handle icons of a marker kind (renderImage), so every panel draws them alike.
 */
package com.mimero.wirelessusgkit.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import measure.Annotation2;
import measure.AnnotationSet;
import measure.Marker;
import measure.TextAnnotation;

public class USMarkView extends View {

    /** Handle colours by marker kind (the group ids 0..3, and 4 for the single kind-one marker). */
    public static final int[] KIND_COLORS = {
            Color.rgb(255, 214, 0),   // 0 yellow
            Color.rgb(0, 230, 118),   // 1 green
            Color.rgb(0, 200, 255),   // 2 cyan
            Color.rgb(255, 64, 200),  // 3 magenta
            Color.rgb(255, 255, 255), // 4 white
    };

    public AnnotationSet annotations;
    public Marker selectedMarker;
    public Marker pendingMarker;
    public TextAnnotation pendingAnnotation;
    public TextAnnotation selectedAnnotation;

    public USMarkView(Context context) {
        super(context);
    }

    public USMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnnotations(AnnotationSet set) {
        annotations = set;
        selectedMarker = null;
        pendingMarker = null;
        pendingAnnotation = null;
        selectedAnnotation = null;
        invalidate();
    }

    /**
     * A square handle icon of Annotation2.iconSize pixels for a marker kind: a cross in the kind's
     * colour inside a ring; the selected form has a filled, half-transparent disc behind it.
     */
    public Bitmap renderImage(int kind, boolean selected) {
        int size = Math.max(8, (int) Annotation2.iconSize);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        int color = KIND_COLORS[(kind < 0 || kind >= KIND_COLORS.length) ? KIND_COLORS.length - 1 : kind];
        float half = size / 2f;
        float stroke = Math.max(1.5f, size / 16f);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (selected) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(color);
            p.setAlpha(96);
            c.drawCircle(half, half, half - stroke, p);
            p.setAlpha(255);
        }
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(stroke);
        c.drawCircle(half, half, half * 0.55f, p);
        c.drawLine(half, stroke, half, size - stroke, p);
        c.drawLine(stroke, half, size - stroke, half, p);
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (annotations != null) {
            annotations.draw(canvas);
        }
    }
}
