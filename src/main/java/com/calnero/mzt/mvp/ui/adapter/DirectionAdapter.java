/*
 * Binds region tabs that share the screen width equally. The tab at selectedPosition gets dark
 * bold text and an underline, and the others get grey normal text. setSelectedPosition moves the
 * highlight and redraws every tab.
 */
package com.calnero.mzt.mvp.ui.adapter;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.date.DensityUtils;
import app.date.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltevan.common.entity.Region;
import com.calnero.mzt.R;

import java.util.List;

public class DirectionAdapter extends BaseQuickAdapter<Region, BaseViewHolder> {
    private int selectedPosition = 0;

    public DirectionAdapter(@Nullable List<Region> data) {
        super(R.layout.view_direction, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Region item) {
        holder.setText(R.id.tvDirection, item.getTabType());

        // Both branches set colour, typeface and line visibility, so a recycled holder never keeps
        // the previous tab's styling.
        if(selectedPosition == holder.getLayoutPosition()) {
            holder.setTextColor(R.id.tvDirection, ContextCompat.getColor(mContext, R.color.c_333333))
                    .setTypeface(R.id.tvDirection, Typeface.defaultFromStyle(Typeface.BOLD))
                    .setGone(R.id.vLine, true);
        } else {
            holder.setTextColor(R.id.tvDirection, ContextCompat.getColor(mContext, R.color.c_999999))
                    .setTypeface(R.id.tvDirection, Typeface.defaultFromStyle(Typeface.NORMAL))
                    .setGone(R.id.vLine, false);
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getView(R.id.llDirection).getLayoutParams();
        // Screen width less 39dp, divided by the item count. For example, (1080 - 117) / 3 = 321px
        // on a 1080px, density-3 screen. The list is never empty while a row is being bound.
        layoutParams.width = (ScreenUtils.Companion.getScreenWidth(mContext) - DensityUtils.Companion.dpToPxWithContext(mContext, 39.0F))/getData().size();
        holder.getView(R.id.llDirection).setLayoutParams(layoutParams);
    }

    /**
     * notifyDataSetChanged is needed because both the old and the new tab must be rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
