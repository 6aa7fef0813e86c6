/*
 * Binds a row of text labels that split a given total width equally. The first label is aligned to
 * the start, the last to the end and the rest are centred, so the labels line up evenly across the
 * row. The total width defaults to 1080 and only affects items bound after setWidth.
 */
package com.calnero.basemodule.ui.viewholder;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnero.senz.R;

import java.util.List;

import app.utils.LogUtil;

public class ParamSeekProgressAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int mWidth = 1080;
    public ParamSeekProgressAdapter(@Nullable List<String> data) {
        super(R.layout.item_textview, data);
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {

        // Integer division: a width of 1080 over 7 labels gives 154 px each, and the 2 px left
        // over go unused.
        int itemwidth = mWidth / mData.size();
        ViewGroup.LayoutParams itemViewLayoutParams = helper.itemView.getLayoutParams();
        itemViewLayoutParams.width = itemwidth;
        helper.itemView.setLayoutParams(itemViewLayoutParams);
        LogUtil.e("itemwidth=" + itemwidth);

        TextView textView = helper.getView(R.id.tvDepth);
        textView.setText(item);

        // A list with one label has it at position 0, so it gets start gravity, not end.
        if(helper.getPosition() == 0){
            textView.setGravity(Gravity.START);
        }else if(helper.getPosition()  == mData.size()- 1){
            textView.setGravity(Gravity.END);

        }else{
            textView.setGravity(Gravity.CENTER);
        }
    }
}
