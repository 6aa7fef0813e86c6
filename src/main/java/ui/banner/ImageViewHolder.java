/*
 * Holds one image banner page; the inflated root view must itself be an ImageView, because the
 * constructor casts it directly.
 */
package ui.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public ImageViewHolder(@NonNull View view) {
        super(view);
        image = (ImageView) view;
    }
}
