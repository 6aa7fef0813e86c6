/*
 * A banner adapter for SettleImageBean items that picks loading and click behaviour by each item's
 * view type. getItemViewType uses getRealPosition to turn the banner position into an index into
 * the data list, then returns that item's type. onCreateHolder always builds an ImageHolder from
 * the same layout. onBindView loads the image through GlideLoaderImage, from a URL for type 1 and
 * from a resource for types 3 and 4, and then attaches the click action for that type.
 */
package com.taltevan.common.recyclerviewlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.base.glide.GlideTransform;
import com.taltevan.common.R;
import com.taltevan.common.entity.SettleImageBean;
import com.taltevan.common.mvp.ui.activity.LookImgActivity;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MultipleTypesBaseAdapter extends BannerAdapter<SettleImageBean, RecyclerView.ViewHolder> {
    /**
     * Types 1 and 3 cast this to Activity when clicked, so the adapter must be created with an
     * Activity.
     */
    private Context context;

    public MultipleTypesBaseAdapter(Context context, List<SettleImageBean> images) {
        super(images);
        this.context = context;
    }

    /**
     * 返回数据源中对应数据的 viewType
     */
    @Override
    public int getItemViewType(int bannerPosition) {

        int pos = getRealPosition(bannerPosition);
        SettleImageBean item = getData(pos);
        return item.getViewType();
    }

    /**
     * 按类型绑定不同的ViewHolder
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder viewHolder, SettleImageBean data, int position, int size) {
        // Items whose type is not 1, 3 or 4 still get a holder, but no image is loaded and no
        // click listener is set.
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            case 1:
                ImageHolder vh1 = (ImageHolder) viewHolder;
                GlideLoaderImage.getInstance().loadImage(context, data.getImageUrl(), vh1.imageView, new GlideTransform(4), R.mipmap.common_icon_hor_default);
                vh1.imageView.setOnClickListener(this::finishOnUrlImageClick);
                break;
            case 3:
                ImageHolder vh3 = (ImageHolder) viewHolder;
                GlideLoaderImage.getInstance().loadImage(context, data.getImageRes().intValue(), vh3.imageView, new GlideTransform(4), R.mipmap.common_icon_hor_default);
                vh3.imageView.setOnClickListener(this::finishOnResImageClick);
                break;
            case 4:
                ImageHolder vh4 = (ImageHolder) viewHolder;
                GlideLoaderImage.getInstance().loadImage(context, data.getImageRes().intValue(), vh4.imageView, new GlideTransform(4), R.mipmap.common_icon_hor_default);
                // The tapped position indexes into the list returned by settleExamples, not into this
                // adapter's own data.
                vh4.imageView.setOnClickListener(v -> openLookImage(position, v));
                break;
        }
    }

    /**
     * Closes the hosting activity; throws ClassCastException if context is not an Activity.
     */
    private void finishOnUrlImageClick(View v) {
        ((Activity) context).finish();
    }

    private void finishOnResImageClick(View v) {
        ((Activity) context).finish();
    }

    private void openLookImage(int position, View v) {
        LookImgActivity.launch(context, SettleImageBean.Companion.settleExamples(), position);
    }

    /**
     * 按类型创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Both branches build the same holder. This matters because onBindView casts every holder
        // to ImageHolder.
        if (viewType != 1) {
            ImageHolder imageHolder = new ImageHolder(BannerUtils.getView(parent, R.layout.banner_base_image));
            return imageHolder;
        } else {
            ImageHolder imageHolder = new ImageHolder(BannerUtils.getView(parent, R.layout.banner_base_image));
            return imageHolder;
        }
    }
}
