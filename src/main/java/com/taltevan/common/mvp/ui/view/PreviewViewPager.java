/*
 * A ViewPager that lets a zoomable ImageViewTouch child keep a horizontal drag while the image can
 * still scroll in that direction. The pager turns the page only after the image reaches its edge.
 */
package com.taltevan.common.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PreviewViewPager extends ViewPager {
    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            // If the image reports it can move by dx, the drag goes to the image; otherwise the
            // ViewPager's own canScroll test decides.
            return ((ImageViewTouch) v).canScroll(dx) || super.canScroll(v, checkV, dx, x, y);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
