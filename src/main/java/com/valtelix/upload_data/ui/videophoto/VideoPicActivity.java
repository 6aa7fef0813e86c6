/*
 * Full-screen preview that pages through the current exam's photos and videos in a banner,
 * starting at the item the caller tapped. loadPreviewItems turns NanoDataUtil's data list into
 * BannerItem entries: type 1 for bitmaps and type 2 for playable video paths. The page listener
 * calls into the Jzvd player as pages change, and the lifecycle callbacks call its statics as
 * well.
 */
package com.valtelix.upload_data.ui.videophoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.LogUtil;

import cn.jzvd.Jzvd;

import com.valtelix.upload_data.ui.viewholder.CustomzvdStd;
import com.calnero.basemodule.enums.ScanFileTypeEnum;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.basemodule.ui.base.BaseActivity;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.senz.R;
import com.youth.banner.listener.OnPageChangeListener;

import ui.banner.BannerPicAdapter;
import ui.banner.VideoViewHolder;
import model.BannerItem;
import databinding.ActivityLookVideoPicBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览视频与图片界面
 */
public class VideoPicActivity extends BaseActivity {


    public ActivityLookVideoPicBinding binding;
    public List<BannerItem> previewItems = new ArrayList<>();
    public List<NanoExamData> examDatas = new ArrayList<>();
    public CustomzvdStd currentVideo;
    /**
     * Used as the banner page index. Videos with missing files are skipped, so loadPreviewItems
     * lowers it by one for each such video before it to keep the tapped entry selected.
     */
    public int clickPosition = 0;

    /**
     * clickPosition travels as an intent extra and defaults to 0 if it is absent.
     */
    public static void start(Context context, int clickPosition) {
        Intent intent = new Intent(context, VideoPicActivity.class);
        intent.putExtra("clickPosition", clickPosition);
        context.startActivity(intent);
    }

    @Override
    public int getViewID() {
        // Sets the content view through DataBindingUtil as a side effect and returns 0 rather than
        // a layout resource id.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_look_video_pic);
        return 0;
    }

    @Override
    public void initView() {
        // Requires binding, which only getViewID assigns.
        setListener();
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        // Zero height with weight 1.7 makes the banner take its share of the parent LinearLayout's
        // height by weight.
        binding.banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.7f));
        // loadPreviewItems also replaces the previewItems field, which the page listener below
        // indexes by page position.
        binding.banner.addBannerLifecycleObserver(this).setAdapter(new BannerPicAdapter(this, loadPreviewItems())).setIndicator(binding.indicator, false).setIndicatorGravity(1).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll step while the page at this position is a video.
                if (previewItems.get(position).type == BannerItem.TYPE_VIDEO) {
                    Jzvd.goOnPlayOnPause();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (previewItems.get(position).type == BannerItem.TYPE_VIDEO) {
                    LogUtil.e("---"+previewItems.get(position).type);
                    // currentVideo is captured once, from the holder the banner adapter returns on
                    // the first video page selected, and is reused for every later video page.
                    if (currentVideo == null) {
                        RecyclerView.ViewHolder holder = binding.banner.getAdapter().getViewHolder();
                        if (holder instanceof VideoViewHolder) {
                            VideoViewHolder viewHolder = (VideoViewHolder) holder;
                            currentVideo = viewHolder.video;
                            if (currentVideo.state == Jzvd.STATE_PAUSE) {
                                Jzvd.goOnPlayOnResume();
                            }
                        }
                    } else if (currentVideo.state == Jzvd.STATE_PAUSE) {
                        Jzvd.goOnPlayOnResume();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        binding.banner.setCurrentItem(clickPosition);
    }

    public List<BannerItem> loadPreviewItems() {
        examDatas = NanoDataUtil.getInstance().getDataLists();
        previewItems = new ArrayList<>();
        int tapped = clickPosition;

        for (int i = 0; i < examDatas.size(); i++) {
            NanoExamData data = examDatas.get(i);
            // Each data item produces at most one preview entry, in data-list order.
            if (data.getFile_type() == ScanFileTypeEnum.originalVideo.getFileType()) {
                // 视频
                if (data.isSaving()) {
                    // 加载中的视频使用本地占位图
                    Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.mipmap.logo)).getBitmap();
                    // A video that is still saving appears as a static bitmap item (TYPE_IMAGE), not
                    // as a playable one.
                    previewItems.add(new BannerItem("", null, BannerItem.TYPE_IMAGE, bitmap));
                } else {
                    String filePath = data.getFile_path();
                    File nanoDir = NanoDataUtil.getInstance().nanoDir();
                    File videoFile = new File(nanoDir, filePath);
                    // A video whose file is absent gets no entry, so every later preview index
                    // shifts down by one.
                    if (videoFile.exists()) {
                        previewItems.add(new BannerItem(videoFile.getPath(), null, BannerItem.TYPE_VIDEO, null));
                    } else if (i < tapped) {
                        clickPosition--;
                    }
                }
            } else {
                // 图片
                String path = NanoDataUtil.getInstance().nanoDir() + "/" + data.getFile_path();
                Bitmap bitmap = null;
                // A missing image file leaves bitmap null, but the entry is still added so the
                // image keeps its slot.
                try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(new File(path)))) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
                previewItems.add(new BannerItem("", null, BannerItem.TYPE_IMAGE, bitmap));
            }
        }
        return previewItems;
    }

    /**
     * Each lifecycle callback calls the superclass first and then one of the Jzvd statics.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void setListener() {
        // The back and close views both finish the activity through method references.
        binding.backView.setOnClickListener(this::onBackClick);
        binding.closeView.setOnClickListener(this::onCloseClick);
    }
}
