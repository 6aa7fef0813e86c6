/*
 * Backs a selectable image grid of snapshots. One shared instance holds a list of SnapshotItem
 * objects; addItem and clearItems change it and refresh the grid, and getView paints each cell
 * from the item's bitmap and selection flag. Selection lives on the items themselves, so
 * clearSelection resets the flags without notifying, and the grid shows the change only on its
 * next redraw. release empties the list and drops the shared instance and context, so the next
 * getInstance builds a fresh adapter.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnero.senz.R;

import java.util.ArrayList;
import java.util.List;

import model.SnapshotItem;

public class ReportImageAdapter extends BaseAdapter {

    public Context context;
    public List<SnapshotItem> items;
    public static ReportImageAdapter instance;

    public ReportImageAdapter(Context context)
    {
        this.context = context;
        this.items = new ArrayList<SnapshotItem>();
    }

    /**
     * Creates the shared adapter lazily. With no instance yet, a null context returns null; once
     * an instance exists, the context passed in later is ignored.
     */
    public static ReportImageAdapter getInstance(Context contex) {
        if (instance == null && contex != null) {
            instance = new ReportImageAdapter(contex);
        }

        return instance;
    }

    public void clearSelection() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }
        }
    }

    public void addItem(SnapshotItem item)
    {
        if (items != null)
        {
            items.add(item);
            this.notifyDataSetChanged();
        }
    }

    public void clearItems()
    {
        if (items != null)
        {
            items.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Unlike clearItems, this does not call notifyDataSetChanged. Clearing the static instance
     * lets getInstance build a new adapter.
     */
    public void release()
    {
        if (items != null) {
            items.clear();
        }

        ReportImageAdapter.instance = null;
        this.context = null;
    }

    @Override
    public int getCount() {
        //从数据集合获取
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        //从数据集合获取,一般同getCount相关
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        //返回position即可
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReportImageViewHolder viewHolder = null;

        // Inflates the cell once and caches its three views in a holder kept on the tag, so
        // recycled cells reuse the holder and skip findViewById.
        if (convertView == null){

            viewHolder = new ReportImageViewHolder();

            //获取布局,该方式也可以用getLayoutInflater()来获取
            convertView = LayoutInflater.from(this.context)
                            .inflate(R.layout.report_images_item, parent, false);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.report_image_item);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.report_image_ly);
            viewHolder.selectButton = (ImageView) convertView.findViewById(R.id.report_select_btn);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ReportImageViewHolder) convertView.getTag();

        }

        // Both branches set the background and the button visibility, so a recycled cell never
        // keeps the previous item's selected look.
        if(items.get(position).isSelected()) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#00ff00"));
            viewHolder.selectButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.selectButton.setVisibility(View.INVISIBLE);
        }
        viewHolder.image.setImageBitmap(items.get(position).getBitmap());
        return convertView;

    }

    public class ReportImageViewHolder {

        public LinearLayout layout;
        public ImageView image;
        public ImageView selectButton;
    }
}
