package com.taltevan.common.recyclerviewlib;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The item's root view must itself be an ImageView. The cast in the constructor throws
 * ClassCastException for any other layout root.
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        imageView =(ImageView)itemView;
    }
}
