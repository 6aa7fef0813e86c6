/*
 * Feeds BannerItem entries into the banner as image or video pages. getItemViewType returns each
 * item's type field, and onCreateHolder turns that value into an ImageViewHolder (1) or a
 * VideoViewHolder (2). onBindView then casts the holder back by the same value before filling it,
 * so the two switches must stay in step.
 */
package ui.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.senz.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import cn.jzvd.Jzvd;

import model.BannerItem;

import java.util.List;

public class BannerPicAdapter extends BannerAdapter<BannerItem, RecyclerView.ViewHolder> {

    public Context context;


    public BannerPicAdapter(Context context, List<BannerItem> data) {
        super(data);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 2 gets an image layout, but onBindView fills only types 1 and 2, so
        // an item of any other type shows an unfilled image page.
        switch (viewType) {
            case BannerItem.TYPE_IMAGE:
                holder = new ImageViewHolder(BannerUtils.getView(parent, R.layout.banner_pic_image));
                break;
            case BannerItem.TYPE_VIDEO:
                holder = new VideoViewHolder(BannerUtils.getView(parent, R.layout.banner_pic_video));
                break;
            default:
                holder = new ImageViewHolder(BannerUtils.getView(parent, R.layout.banner_pic_image));
        }
        return holder;
    }

    @Override
    public void onBindView(final RecyclerView.ViewHolder holder, BannerItem data, final int position, int size) {
        switch (holder.getItemViewType()) {
            case BannerItem.TYPE_IMAGE://图片
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // A missing or recycled bitmap is skipped, which leaves whatever the reused view
                // already showed.
                if (data.bitmap != null && !data.bitmap.isRecycled()) {
                    imageHolder.image.setImageBitmap(data.bitmap);
                }

                // The stored context must be an Activity or the cast in this listener throws;
                // tapping any image page closes that screen.
                imageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ((Activity) context).finish();
                    }
                });
            break;

            case BannerItem.TYPE_VIDEO://视频
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                videoHolder.video.setUp(data.url, "");
                GlideLoaderImage.getInstance().loadImage(context, data.url, videoHolder.video.posterImageView);
                videoHolder.video.state = Jzvd.STATE_IDLE;
                videoHolder.video.startVideo();
                break;
            default:

                break;
        }
    }


    /**
     * 指定不同的View类型
     */
    @Override
    public int getItemViewType(int position) {
        // The incoming position goes through getRealPosition before the lookup, so the type is
        // read from the matching entry in the data list.
        return getData(getRealPosition(position)).type;
    }
}
