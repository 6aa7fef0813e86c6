/*
 * Grid adapter that shows exam photos and recorded videos as square thumbnails, with optional
 * selection marks. convert binds each row and loads videos through a Glide listener that counts
 * finished loads in mLoadVideoTimes. A failed video is deleted from disk, reported and added to
 * failedItems. When the count equals the data set's video count, the failed items are dropped from
 * the list after a short delay. selectMode and selectedSequences are set from outside, and each
 * setter redraws every row.
 */
package com.valtelix.upload_data.ui.videophoto;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.report.ExamEventLogger;
import app.utils.DensityUtil;
import app.utils.LogUtil;
import app.utils.ToastUtil;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.enums.ScanFileTypeEnum;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.basemodule.widget.roundhead.RoundedImageView;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.senz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPhotoAdapter extends BaseQuickAdapter<NanoExamData, BaseViewHolder> {

    public VideoPhotoAdapter(@Nullable List<NanoExamData> data) {
        super(R.layout.view_item_video_photo, data);
    }

    /**
     * These hold the views of the most recently bound row only; every convert call overwrites
     * them.
     */
    public RoundedImageView photoView;
    public ImageView selectBox;
    public TextView positionText;
    public TextView savingText;
    // 是否是选择状态
    public boolean selectMode = false;
    // 选中的文件列表
    public List<Integer> selectedSequences;

    private void replaceItems(List datas) {
        replaceData(datas);
    }

    /**
     * Count of video thumbnail loads that have finished, success or failure, since row 0 was last
     * bound.
     */
    public int mLoadVideoTimes = 0;
    public List<NanoExamData> failedItems = new ArrayList<>();

    /**
     * Keeps the adapter position captured at bind time, so a failure is charged to that position
     * in mData when Glide calls back later.
     */
    public class VideoRequestListener implements RequestListener<Drawable> {

        public int position;

        public VideoRequestListener(int pos) {
            position = pos;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            onVideoLoadFailed(position, e);
            LogUtil.e("VideoRequestListener onLoadFailed mLoadVideoTimes = " + mLoadVideoTimes);
            // Returning false leaves Glide's own failure handling for the target in place; the
            // listener only observes.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            countVideoLoad();
            LogUtil.e("VideoRequestListener onResourceReady mLoadVideoTimes = " + mLoadVideoTimes);
            return false;
        }
    }

    /**
     * Looks up the item by position in mData, so the position must still be valid when Glide calls
     * back. The method deletes the file under the nano directory, reports the path with the Glide
     * error message, and shows a toast.
     */
    public final void onVideoLoadFailed(int position, GlideException e) {

        NanoExamData data = mData.get(position);
        failedItems.add(data);

        File nanoDir = NanoDataUtil.getInstance().nanoDir();
        String filePath = data.getFile_path();
        File videoFile = new File(nanoDir, filePath);

        videoFile.delete();
        ExamEventLogger.reportVideoLoadFail(videoFile.getPath(), e.getMessage());

        ToastUtil.getInstance().show("部分视频生成失败了，请重新扫查留图");

        countVideoLoad();
    }

    /**
     * Counts one more finished video load, failed or not. The count is compared with the total
     * video count from NanoDataUtil: with 3 videos, the third load to finish removes the failed
     * ones.
     */
    private void countVideoLoad() {
        mLoadVideoTimes++;
        if (mLoadVideoTimes == (NanoDataUtil.getInstance().getVideoDataCount())) {
            removeFailedItems();
        }
    }

    /**
     * Turns the failed items into sequence numbers, gets a new data list from NanoDataUtil for
     * those numbers, and swaps that list into the adapter 500 ms later.
     */
    public final void removeFailedItems() {
        if (failedItems.size() == 0) {
            return;
        }
        List<Integer> numbers = new ArrayList<>();
        for (NanoExamData data : failedItems) {
            numbers.add(data.getSequence());
        }
        List datas = NanoDataUtil.getInstance().deleteDataBySequence(numbers);

        // The replacement runs later on the application handler, outside the current Glide
        // callback.
        BaseApp.getInstance().getHandler().postDelayed(() -> replaceItems(datas), 500L);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NanoExamData item) {
        // Binding position 0 counts as the start of a new pass over the list, so the counter and
        // failure list reset. Rebinding row 0 alone, for example on scroll, resets them too.
        if (helper.getAdapterPosition() == 0) {
            mLoadVideoTimes = 0;
            failedItems.clear();
        }
        photoView = helper.getView(R.id.img_photo_parts);
        selectBox = helper.getView(R.id.img_select_box);
        positionText = helper.getView(R.id.tv_parts_position);
        savingText = helper.getView(R.id.tv_video_svaing);

        savingText.setVisibility(View.GONE);

        FrameLayout.LayoutParams photoViewlp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        // Width and height are both (screen width - 48dp) / 3. For example, 1080 px minus 144 px
        // (48dp at 3x density) gives 936/3 = 312 px tiles.
        photoViewlp.width = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 48.0F)) / 3;
        photoViewlp.height = ((DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 48.0F)) / 3) * 1;

        if (item.getFile_type() == ScanFileTypeEnum.originalVideo.getFileType()) {
            // A video that is still saving shows the saving label on a grey background and is not
            // loaded at all.
            if (item.isSaving()) {
                savingText.setVisibility(View.VISIBLE);
                photoView.setBackgroundColor(mContext.getColor(R.color.color_D8D8D8));
            } else {
                String filePath = item.getFile_path();
                File nanoDir = NanoDataUtil.getInstance().nanoDir();
                File videoFile = new File(nanoDir, filePath);
                // A missing file is shown as failed, with a placeholder, and is reported, but it
                // is not added to failedItems; it still advances mLoadVideoTimes.
                if (videoFile.exists()) {
                    GlideLoaderImage.getInstance().loadVideoImage(mContext, videoFile.getPath(), photoView, new VideoRequestListener(helper.getAdapterPosition()));
                } else {
                    savingText.setVisibility(View.VISIBLE);
                    savingText.setText("加载失败");
                    photoView.setImageResource(R.mipmap.icon_logo_placeholder);
                    photoView.setBackgroundColor(mContext.getColor(R.color.color_D8D8D8));
                    ExamEventLogger.reportVideoLoadFail(videoFile.getPath(), "文件不存在");
                    countVideoLoad();
                }
            }

        } else {
            // Images are loaded by path string without an existence check and without a listener,
            // so they never affect the video counter.
            String path = NanoDataUtil.getInstance().nanoDir() + "/" + item.getFile_path();
            GlideLoaderImage.getInstance().loadImage(mContext, path, photoView);
        }
        if (selectMode) {
            selectBox.setVisibility(View.VISIBLE);
        } else {
            selectBox.setVisibility(View.GONE);
        }
        // The selection mark and border are reset before the check below, because recycled views
        // keep the previous row's state.
        selectBox.setImageDrawable(null);
        photoView.setBorderColor(mContext.getColor(R.color.black));
        photoView.setBorderWidth(R.dimen.dp_1_5);
        // A row is marked when its sequence appears in selectedSequences. A null or empty list
        // leaves every row unmarked.
        if (null != selectedSequences && selectedSequences.size() > 0) {
            for (int i = 0; i < selectedSequences.size(); i++) {
                if (item.getSequence() == selectedSequences.get(i)) {
                    selectBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_data_select));
                    photoView.setBorderColor(mContext.getColor(R.color.color_FF5107));
                    photoView.setBorderWidth(R.dimen.dp_1_5);
                }
            }
        }
        if (item.getFile_type() == ScanFileTypeEnum.originalVideo.getFileType()) {
            helper.getView(R.id.img_paly).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.img_paly).setVisibility(View.GONE);
        }

        // The label is hidden when the data type name is null or empty.
        if (TextUtils.isEmpty(item.getDataTypeName())) {
            positionText.setVisibility(View.GONE);
        } else {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(item.getDataTypeName());
        }
    }

    /**
     * Rebinds every row; since row 0 is rebound too, this also resets the video-load counter and
     * failure list.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference and every row is rebound, with the same counter reset as
     * setSelectMode.
     */
    public void setSelectedSequences(List<Integer> selectedSequences) {
        this.selectedSequences = selectedSequences;
        notifyDataSetChanged();
    }
}
