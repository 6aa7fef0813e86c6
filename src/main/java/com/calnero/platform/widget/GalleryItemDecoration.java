/*
 * Spaces a horizontal gallery of RecyclerView items by writing margins straight into each child's
 * layout params. The first item gets no left margin, and the last item gets a right margin of
 * roughly half the screen width minus 110dp.
 */
package com.calnero.platform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.DensityUtil;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stored in dp and computed once on first use. Zero doubles as "not yet computed", so a result
     * of 0 is recomputed on every call.
     */
    private int mLeftPageVisibleWidth;
    private int mPageMargin = 0;

    /**
     * dp 转 px
     */
    private int dpToPx(int dpValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 125dp at density 3.0
        // gives 375.5, which becomes 375.
        return (int) (dpValue * metrics.density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (mLeftPageVisibleWidth == 0) {
            //  左边页面可见的宽度（屏幕宽度 - 110dp）/ 2，单位 dp
            mLeftPageVisibleWidth = DensityUtil.px2dp(view.getContext(), getScreenWidth(view.getContext()) - DensityUtil.dp2px(view.getContext(), 110)) / 2;
        }

        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // mPageMargin is 0, so every margin except the last item's right margin ends up as zero
        // pixels.
        int leftMargin = itemPosition == 0 ? dpToPx(0) : dpToPx(mPageMargin);
        int rightMargin = itemPosition == itemCount - 1 ? dpToPx(mLeftPageVisibleWidth) : dpToPx(mPageMargin);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The top and bottom 10 are raw pixels, not dp. outRect is left to the superclass, so all
        // spacing comes from these margins.
        layoutParams.setMargins(leftMargin, 10, rightMargin, 10);
        view.setLayoutParams(layoutParams);
        super.getItemOffsets(outRect, view, parent, state);
    }
}
