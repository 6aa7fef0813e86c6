package com.taltevan.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.date.DensityUtils;

/**
 * Spaces items by writing margins into each child's layout params, and leaves outRect alone. The
 * first item gets no left margin, the last item gets lastItemMargin on the right, and every other
 * side gets itemSpacing. Top and bottom are always 10. lastItemMargin is worked out once from the
 * screen width minus 110 dp, halved, and then cached.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    private int lastItemMargin;
    private int itemSpacing = 0; // 默认间距为0

    /**
     * Rounds half up. For example, at density 2.75, 10 dp gives 27.5 + 0.5, which truncates to 28
     * px.
     */
    private int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation") int width = manager.getDefaultDisplay().getWidth();
        return width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A value of 0 means not yet computed. If the width converts to 250, the cached value is
        // 125, and dpToPx later turns that into 375 px at density 3.
        if (lastItemMargin == 0) {
            lastItemMargin = (int) (DensityUtils.Companion.pxToDpWithContext(view.getContext(),getScreenWidth(view.getContext()) - DensityUtils.Companion.dpToPxWithContext(view.getContext(),110f)) / 2f);
        }
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int leftMargin, rightMargin;

        // 第一项左间距为0
        if (position == 0) {
            leftMargin = dpToPx(0);
        } else {
            // A single-item list is both first and last, so it gets 0 on the left and
            // lastItemMargin on the right.
            leftMargin = dpToPx(itemSpacing);
        }

        // 最后一项右间距设置为lastItemMargin
        if (position == itemCount - 1) {
            rightMargin = dpToPx(lastItemMargin);
        } else {
            rightMargin = dpToPx(itemSpacing);
        }

        // 设置项间距
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The top and bottom 10 are raw pixels; they are not converted through dpToPx.
        layoutParams.setMargins(leftMargin, 10, rightMargin, 10);
        view.setLayoutParams(layoutParams);

        super.getItemOffsets(outRect, view, parent, state);
    }

}
