/*
 * Binds Product names as chips for a selection that may include several items. A chip is
 * highlighted when the product's ID appears in selectedIds, and every other chip keeps the
 * grey outline style.
 */
package com.calnero.mzt.mvp.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltevan.common.entity.Product;
import com.calnero.mzt.R;

import java.util.ArrayList;
import java.util.List;

public class DiseaseItemAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    /**
     * Product IDs, compared against getID rather than row positions.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private TextView nameView;

    public DiseaseItemAdapter(int layoutResId, @Nullable List<Product> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Product item) {
        nameView = holder.getView(R.id.tv_item_name);
        holder.setText(R.id.tv_item_name, item.getName());
        // The default colours are reset on every bind so that recycled holders drop a previous
        // highlight.
        nameView.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333));
        nameView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_item_line_hui_style));

        //有些是多选
        if(selectedIds.size()>0){
            for (int i = 0; i < selectedIds.size(); i++) {
                // A match only switches on the highlight, so duplicate IDs in the list simply
                // apply the same style again.
                if(item.getID() == selectedIds.get(i)) {
                    nameView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    nameView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_college_learn_audio_bg));
                }
            }
        }

    }

    /**
     * Keeps the caller's list by reference and redraws every chip. Passing null would make the
     * next convert fail.
     */
    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }
}
