/*
 * Binds HealthMap names as selectable chips. Any row whose layout position appears in
 * selectedPositions is drawn white on the selected background, and all other rows use the grey
 * outline style. Several rows can be selected at once.
 */
package com.calnero.mzt.mvp.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltevan.common.entity.HealthMap;
import com.calnero.mzt.R;

import java.util.ArrayList;
import java.util.List;

public class DiseaseItem1Adapter extends BaseQuickAdapter<HealthMap, BaseViewHolder> {
    private TextView nameView;
    /**
     * Holds layout positions, not item ids, so a selection stays on the same row index if the data
     * changes.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public DiseaseItem1Adapter(int layoutResId, @Nullable List<HealthMap> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, HealthMap item) {
        nameView = holder.getView(R.id.tv_item_name);
        holder.setText(R.id.tv_item_name, item.getDes());
        // The default style is applied first because holders are recycled, and the loop below
        // overrides it only for selected rows.
        nameView.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333));
        nameView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_item_line_hui_style));
        if(selectedPositions.size()>0){
            for (int i = 0; i < selectedPositions.size(); i++) {
                if(holder.getLayoutPosition()==selectedPositions.get(i)){
                    nameView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    nameView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_college_learn_audio_bg));
                }
            }
        }
    }

    /**
     * Stores the caller's list without copying it, so later edits to that list show on the next
     * redraw. The list must not be null, because convert calls size on it.
     */
    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
        notifyDataSetChanged();
    }

}
