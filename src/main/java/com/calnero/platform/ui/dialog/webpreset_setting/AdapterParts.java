/*
 * Binds each scan part item into a grid cell with its name, its cover image and a background that
 * reflects whether it is enabled, selected or checkable. The selected part id and whether the
 * system language is Chinese are read once in the constructor, so a later change needs selectedId
 * updated and the list redrawn. convert runs for every bound cell and overwrites the public
 * partImage field, which therefore refers to the most recently bound image.
 */
package com.calnero.platform.ui.dialog.webpreset_setting;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.senz.R;

import java.util.List;

import session.DeviceSessionInfo;

import app.utils.DensityUtil;

/**
 * 部位选择适配器
 */
public class AdapterParts extends BaseQuickAdapter<ScanItemModules, BaseViewHolder> {
    public ImageView partImage;
    public int selectedId = -1;//已选择部位的id
    public boolean chineseLanguage;

    public AdapterParts(int layoutResId, @Nullable List<ScanItemModules> data) {
        super(layoutResId, data);
        selectedId = DeviceSessionInfo.getSelectedPartId();
        chineseLanguage = AppUtils.systemLanguageIsChinese();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ScanItemModules item) {

        partImage = helper.getView(R.id.img_parts);
        String productName = item.getProductName();
        // The English name is used only on non-Chinese systems and only when it is non-empty;
        // otherwise the default product name shows.
        if (!chineseLanguage && !TextUtils.isEmpty(item.getProductNameEn())) {
            productName = item.getProductNameEn();
        }
        helper.setText(R.id.img_parts_name, productName);
        //设置布局宽和高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) partImage.getLayoutParams();
        // The image is square, with a side of a quarter of the screen width minus 60dp. On a
        // 1080px screen where 60dp is 180px, the side is (1080 - 180) / 4 = 225px, and integer
        // division drops any remainder.
        layoutParams.width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 60.0F)) / 4;
        layoutParams.height = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 60.0F)) / 4;
        partImage.setLayoutParams(layoutParams);

        // The name color starts dark and turns white when getBodyIsOpen() is 1. The uncheckable
        // branch resets it to dark and the disabled branch sets it to gray, overriding white.
        helper.setTextColor(R.id.img_parts_name, mContext.getColor(R.color.color_333333));
        if (item.getBodyIsOpen() == 1) {
            helper.setTextColor(R.id.img_parts_name, mContext.getColor(R.color.white));
        }
        //判断是否可用
        if (item.getIsEnable() == 1) {
            //判断是否选中
            if (item.getId() == selectedId) {
                // A selected match takes precedence over isCanBeChecked; both show the on cover
                // icon and differ only in background.
                GlideLoaderImage.getInstance().loadImage(mContext, item.getCheckOnCoverIcon(), partImage);
                helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.check_part_select_style));
            } else {
                //判断部位的选择状态
                //未被选中正常显示
                if (item.isCanBeChecked()) {
                    GlideLoaderImage.getInstance().loadImage(mContext, item.getCheckOnCoverIcon(), partImage);
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_black_10_style));
                } else {
                    GlideLoaderImage.getInstance().loadImage(mContext, item.getCheckOffCoverIcon(), partImage);
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.check_part_no_select_style));
                    helper.setTextColor(R.id.img_parts_name, mContext.getColor(R.color.color_333333));
                }
            }
        } else {
            //不可用设置为灰色
            GlideLoaderImage.getInstance().loadImage(mContext, item.getCheckOffCoverIcon(), partImage);
            helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.check_part_no_select_style));
            helper.setTextColor(R.id.img_parts_name, mContext.getColor(R.color.color_666666));
        }
    }
}
