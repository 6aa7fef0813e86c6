/*
 * Binds diagnosis image thumbnails in a row, each a quarter of the screen width less 60dp. The row
 * at selectedPosition gets a main-colour border, and video items show a play icon.
 * setSelectedPosition moves the highlight and redraws every row.
 */
package com.calnero.mzt.mvp.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.date.DensityUtils;
import app.date.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltevan.common.entity.SettleImageBean;
import com.shehuan.niv.NiceImageView;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.mzt.R;

import java.util.List;

public class DiagnosisAdapter extends BaseQuickAdapter<SettleImageBean, BaseViewHolder> {
    private int selectedPosition = 0;
    /**
     * These fields hold the views of whichever row was bound last and are overwritten on every
     * convert.
     */
    private NiceImageView diagnosisImage;
    private ImageView playIcon;

    public DiagnosisAdapter(int layoutResId, @Nullable List<SettleImageBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SettleImageBean item) {
        diagnosisImage = holder.getView(R.id.img_diagnosis);
        playIcon = holder.getView(R.id.img_play);
        FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) diagnosisImage.getLayoutParams();
        // Integer division. For example, a 1080px screen at density 3 gives (1080 - 180) / 4 =
        // 225px per thumbnail.
        imageViewParams.width = (ScreenUtils.Companion.getScreenWidth(mContext) - (DensityUtils.Companion.dpToPxWithContext(mContext, 60.0F)))/4;
        diagnosisImage.setLayoutParams(imageViewParams);
        if(selectedPosition == holder.getLayoutPosition()) {
            diagnosisImage.setBorderColor(mContext.getResources().getColor(R.color.main_color));
            diagnosisImage.setBorderWidth(2);
        } else {
            // The play icon is hidden on unselected rows, but the viewType check below runs
            // afterwards and shows it again for type 2.
            holder.setVisible(R.id.img_play, false);
            diagnosisImage.setBorderColor(mContext.getResources().getColor(R.color.transparent));
            diagnosisImage.setBorderWidth(0);
        }

        // Other view types leave the icon as the recycled holder last had it.
        if(item.getViewType() == 1) {
            playIcon.setVisibility(View.GONE);
        } else if(item.getViewType() == 2) {
            playIcon.setVisibility(View.VISIBLE);
        }
        GlideLoaderImage.getInstance().loadImage(mContext, item.getImageUrl(), diagnosisImage);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
