/*
 * The product tags of the check-record filter: one tag per product, at most one chosen (the
 * layout sets max_select 1). getSelectedId gives the chosen product's id, or -1 when none is
 * chosen; clearSelected forgets the choice and refresh rebuilds the tags.
 */
package com.calnero.mzt.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnero.mzt.R;
import com.taltevan.common.entity.Product;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.HashSet;
import java.util.List;

public class ProductFilterAdapter extends TagAdapter<Product> {
    private int selectedPosition = -1;

    public ProductFilterAdapter(List<Product> products) {
        super(products);
    }

    @Override
    public View getView(FlowLayout parent, int position, Product product) {
        TextView tag = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_filter_tag, parent, false);
        tag.setText(product.getName());
        return tag;
    }

    @Override
    public void onSelected(int position, View view) {
        selectedPosition = position;
        view.setSelected(true);
    }

    @Override
    public void unSelected(int position, View view) {
        if (selectedPosition == position) {
            selectedPosition = -1;
        }
        view.setSelected(false);
    }

    /** Rebuilds the tags, keeping the current choice checked. */
    public void refresh() {
        if (selectedPosition >= 0) {
            setSelectedList(selectedPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void clearSelected() {
        selectedPosition = -1;
        setSelectedList(new HashSet<>());
    }

    /** The chosen product's id, -1 when none is chosen. */
    public int getSelectedId() {
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            return -1;
        }
        return getItem(selectedPosition).getID();
    }
}
