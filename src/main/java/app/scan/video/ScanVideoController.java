/*
 * Turns the frames held in ImageCache into a saved video for the current scan part and mark, and
 * saves single cached frames as pictures. onRecordStop checks the frame count and copies
 * selectedDataType into recordingDataType. For each body part it asks NanoDataUtil whether that
 * slot already holds a video: if so, a confirm dialog calls saveVideo only on confirm, otherwise
 * saveVideo runs at once. saveVideo copies the cache folder, hands a VideoImagesDataBean to
 * VideoSaver and registers the entry, and VideoSaver reports back through onSaveResult, which
 * flags the entry saved or failed. release must come last, since it nulls saver.
 */
package app.scan.video;

import app.scan.databinding.ScanPanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.senz.velrezo.VideoBean;
import com.senz.velrezo.VideoImagesDataBean;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.dialog.MyAlertCommonDialog;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.BottomBtnsEvent;
import com.calnero.basemodule.event.SaveVideoFinishEvent;
import com.calnero.basemodule.tools.BaseActivityManager;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.senz.R;

import java.io.File;

import session.DeviceSessionInfo;

import velrezo.VideoSaver;

import imagecache.ImageCache;

import airesult.ScanFrame;

import scan2.ScanManager;

import app.utils.FileNameUtil;
import app.utils.ToastUtil;
import app.utils.EventBusUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;

/**
 * 扫查视频录制处理
 */
public class ScanVideoController {
    // 视频保存工具类
    public VideoSaver saver;
    /**
     * Used as the owner of every dialog and to find the external files folder that onSaveResult
     * clears.
     */
    public Activity activity;
    /**
     * Supplies the seek bar that picks the frame index, the thumbnail view, the measure views and
     * the measure bar used below.
     */
    public ScanPanel panel;

    // 当前选择的数据类型
    public ScanDataTypeEnum selectedDataType = ScanDataTypeEnum.noType; // 默认
    // 正在录制数据类型
    public ScanDataTypeEnum recordingDataType;
    // 视频时长
    public float duration;

    /**
     * Created on first need and reused, so repeated failures cannot open a second reboot dialog.
     */
    public MyAlertCommonDialog rebootDialog;

    public ScanVideoController(Activity activity, ScanPanel panel) {
        this.activity = activity;
        this.panel = panel;
        // Every save result from VideoSaver is routed to onSaveResult.
        VideoSaver.SaveCallback callback = (result, videoBean) -> {
            onSaveResult(result, videoBean);
        };
        // The saver is built once per controller with the application instance and the probe model
        // type.
        saver = new VideoSaver(BaseApp.getInstance(), BaseProbeUtils.getProbeModelType(), callback);
    }

    /**
     * 保存视频结果
     */
    private void onSaveResult(int result, VideoBean videoBean) {
        // The path is only logged; the work below uses the name, bitmap path and seq from the
        // bean.
        String videoPath = videoBean.getVideoPath();
        LogUtil.e("*****刷新视频***路径：" + videoPath);
        // Only 0 counts as success; any other code marks the entry as not saved.
        if (result == 0) {
            EventBusUtil.post(new SaveVideoFinishEvent());
            // 视频保存完毕，把存储类型标志设置为true
            NanoDataUtil.getInstance().modifySavingType(videoBean.getVideoName(), true);
            // 保存完毕删除缓存图片文件夹
            FileUtil.delete(videoBean.getBitmapPath(), true);
            // Also removes the folder named after the bean's seq under the app's external files
            // directory, with the same recursive flag.
            FileUtil.delete(activity.getExternalFilesDir("").getAbsolutePath()
                    + File.separatorChar + videoBean.getSeq() + File.separatorChar, true);
        } else {
            // 结果为4时视频合成组件出错，提示重启
            if (result == 4) {
                showRebootDialog();
            }
            // This toast and the false flag follow every nonzero result, including 4 after the
            // reboot dialog has been shown.
            ToastUtil.getInstance().show("视频保存失败请重新保存！");
            // 视频保存失败，把存储类型标志设置为false
            NanoDataUtil.getInstance().modifySavingType(videoBean.getVideoName(), false);
        }
    }

    /**
     * Nulls saver, so saveVideo and reset must not be called afterwards.
     */
    public void release() {
        saver.release();
        saver = null;
    }

    /**
     * 录制完成   存储视频  刷新视频列表
     */
    public void onRecordStop(float rightVideoDuration) {
        // A cache of 14 frames or fewer is rejected with a toast and nothing is stored; 15 frames
        // go on.
        if (ImageCache.getInstance().getCount() <= 14) {
            ToastUtil.getInstance().show("录制时间太短，请继续扫查");
            return;
        }
        // Stored before any dialog so that a delayed saveVideo still gets this recording's length.
        duration = rightVideoDuration;
        // Converts the session's part id to the enum that picks the branch below.
        ProbePartIdEnum partIdEnum = ProbePartIdEnum.valueOf(DeviceSessionInfo.getPartId());
        // 选取的视频类型
        recordingDataType = selectedDataType;
        ScanMarkIdEnum scanMarkIdEnum = DeviceSessionInfo.getScanMark();
        // Carotid, TearGland, KIDNEY and WOMB check for an existing video and share
        // showReplaceVideoDialog; THYROID uses the same check with its own dialog; LIVERANDGALL,
        // BREAST and MESENTERIC use getCommonDataTypeIsComplete instead. In every branch, a false
        // result saves directly.
        if (partIdEnum == ProbePartIdEnum.CAROTID) {
            boolean results = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, recordingDataType);
            if (results) {
                showReplaceVideoDialog(partIdEnum, recordingDataType);
            } else {
                saveVideo();
            }
        } else if (partIdEnum == ProbePartIdEnum.THYROID) {
            boolean results = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, recordingDataType);
            if (results) {
                // The middle mark gets the fixed isthmus wording; any other mark is worded as left
                // or right.
                showSavedVideoDialog(scanMarkIdEnum == ScanMarkIdEnum.middle, recordingDataType);
            } else {
                saveVideo();
            }
        } else if (partIdEnum == ProbePartIdEnum.LIVERANDGALL) {
            boolean results = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(scanMarkIdEnum, recordingDataType);
            if (results) {
                showLiverVideoDialog(recordingDataType);
            } else {
                saveVideo();
            }
        } else if (partIdEnum == ProbePartIdEnum.BREAST) {
            boolean isSaved = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(scanMarkIdEnum, recordingDataType);
            if (isSaved) {
                showBreastVideoDialog(recordingDataType);
            } else {
                saveVideo();
            }
        } else if (partIdEnum == ProbePartIdEnum.MESENTERIC) {//脐带检查默认都是脐带中间
            boolean resuls = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle,
                    recordingDataType);
            if (resuls) {
                showUmbilicalVideoDialog(recordingDataType);
            } else {
                saveVideo();
            }
        } else if (partIdEnum == ProbePartIdEnum.TearGland || partIdEnum == ProbePartIdEnum.KIDNEY
                || partIdEnum == ProbePartIdEnum.WOMB) {//肾脏盆腔甲状旁腺
            boolean resuls = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, recordingDataType);
            if (resuls) {
                showReplaceVideoDialog(partIdEnum, recordingDataType);
            } else {
                saveVideo();
            }
        } else {
            // Any other part ignores the selection and saves as defaultVideo without asking about
            // replacement.
            recordingDataType = ScanDataTypeEnum.defaultVideo;
            saveVideo();
        }
    }

    /**
     * 保存当前缓存图片到本地
     */
    public void saveCurrentImage() {
        // The frame saved is the one at the seek bar's current position; a missing frame returns
        // before anything is stored, posted or previewed.
        ProbePartIdEnum partIdEnum = ProbePartIdEnum.valueOf(DeviceSessionInfo.getPartId());
        int index = panel.seekBarFrames.getProgress();
        ScanFrame scanFrame = ImageCache.getInstance().getItem(index);
        if (scanFrame == null) {
            return;
        }
        // The bitmap is loaded from the frame's image field and is also what the preview shows.
        Bitmap bitmap = FileUtil.loadBitmap(scanFrame.image);

        // 颈动脉的时候，双声模式下保存抓图数据
        if (partIdEnum == ProbePartIdEnum.CAROTID) {
            // In either PW mode the measure layout is stored instead of the bitmap; other carotid
            // modes store the bitmap and frame result.
            if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW
                    || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PWUpdate) {
                NanoDataUtil.getInstance().addLinePWData(panel.layoutImage, DeviceSessionInfo.getScanMark());
            } else {
                NanoDataUtil.getInstance().addData(bitmap, scanFrame.mmPerPixel, DeviceSessionInfo.getScanMark());
            }
        } else if (partIdEnum == ProbePartIdEnum.THYROID) {
            NanoDataUtil.getInstance().addData(bitmap, scanFrame.mmPerPixel, DeviceSessionInfo.getScanMark());
        } else if (partIdEnum == ProbePartIdEnum.LIVERANDGALL) {
            // Liver and gall pictures are always stored with the defaultImg type.
            NanoDataUtil.getInstance().addCouragePicData(bitmap, scanFrame.mmPerPixel, DeviceSessionInfo.getScanMark(), ScanDataTypeEnum.defaultImg);
        } else {
            // Every part not named above falls back to a default photo entry.
            NanoDataUtil.getInstance().addDefaultPhotoData(bitmap, scanFrame.mmPerPixel, DeviceSessionInfo.getScanMark());
        }

        EventBusUtil.post(new BottomBtnsEvent(8));
        showPreview(bitmap);
    }

    /**
     * 刷新抓图缩略图
     */
    public void showPreview(Bitmap b) {
        // A null bitmap leaves the thumbnail as it was.
        if (b == null) {
            return;
        }
        int[] location1 = new int[2];
        panel.frameView.getLocationOnScreen(location1);
        // Hiding the view before loading and showing it after means it only reappears once it
        // holds the new image.
        panel.thumbnailView.setVisibility(View.GONE);
        panel.thumbnailView.showBitmap(b);
        panel.thumbnailView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置当前正在扫查的数据类型
     */
    public void setDataType(ScanDataTypeEnum dataType) {
        // ImageCache gets the same type, so the cache and this controller agree on what is being
        // scanned.
        selectedDataType = dataType;
        ImageCache.getInstance().setScanDataType(dataType);
    }

    /**
     * 保存肝胆组件视频dialog
     */
    public void showLiverVideoDialog(ScanDataTypeEnum dataType) {
        // Types outside the listed cases get an empty label, so the text becomes "您的视频已完成…" with
        // no part name.
        String msg = "";
        switch (dataType) {
            case crosscuttingVideo: //左叶横切
                msg = "左叶横切";
                break;
            case longitudinalVideo: //左叶纵切
                msg = "左叶纵切";
                break;
            case alongCostalMarginVideo: //右叶沿肋缘
                msg = "右叶沿肋缘";
                break;
            case intercostalVideo: //右叶肋间
                msg = "右叶肋间";
                break;
            case gallLongitudinalVideo: //胆囊
                msg = "胆囊";
                break;
            default:
                msg = "";
                break;
        }
        // The chosen label fills the single %s of the replace prompt.
        msg = String.format("您的%s视频已完成，此视频是否确认替换", msg);
        MyAlertCommonDialog commonDialog = new MyAlertCommonDialog(activity);
        commonDialog.setMsg(msg);
        commonDialog.setSureTxtColor(R.color.color_ffab00);
        // Only the confirm button saves; cancelling leaves the recording unsaved and
        // selectedDataType unchanged.
        commonDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(commonDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                saveVideo();
            }
        });
        commonDialog.show();
    }

    /**
     * 保存脐带组件视频dialog
     */
    public void showUmbilicalVideoDialog(ScanDataTypeEnum dataType) {
        String msg = "";
        switch (dataType) {
            case umbilicalPlaneVideo:
                msg = "脐平面纵";
                break;
            case umbilicalRightVideo:
                msg = "脐右侧纵";
                break;
            case umbilicalVideo:
                msg = "脐上横";
                break;
            case umbilicalBelowVideo:
                msg = "脐下横";
                break;
            default:
                // Every umbilical type not listed above, not just one value, is labelled as the
                // left longitudinal view.
                msg = "脐左侧纵";
                break;
        }
        msg = String.format("您的%s视频已完成，此视频是否确认替换", msg);
        MyAlertCommonDialog commonDialog = new MyAlertCommonDialog(activity);
        commonDialog.setMsg(msg);
        commonDialog.setSureTxtColor(R.color.color_ffab00);
        commonDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(commonDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                saveVideo();
            }
        });
        commonDialog.show();
    }
    /**
     * 保存甲状腺组件视频dialog
     */
    public void showSavedVideoDialog(boolean isMiddle, ScanDataTypeEnum dataType) {
        String msg = "";
        if (isMiddle) {
            msg = "您的峡部横切视频已保存，此视频是否确认替换";
        } else {
            // The side comes from the session mark, and any mark other than left reads as right.
            // crosscuttingVideo reads as transverse and any other type as longitudinal.
            msg = String.format("您的%s%s视频已保存，此视频是否确认替换",
                    (DeviceSessionInfo.getScanMark() == ScanMarkIdEnum.left ? "左侧" : "右侧"),
                    (dataType == ScanDataTypeEnum.crosscuttingVideo ? "横切" : "纵切"));
        }
        MyAlertCommonDialog commonDialog = new MyAlertCommonDialog(activity);
        commonDialog.setMsg(msg);
        // Unlike the other replace dialogs, this one sets its own confirm and cancel texts and
        // colours.
        commonDialog.setSureTxt("确认更换");
        commonDialog.setSureTxtColor(R.color.color_ffab00);
        commonDialog.setCancelTxt("取消更换");
        commonDialog.setCancelTxtColor(R.color.color_D8D8D8);
        commonDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(commonDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                saveVideo();
            }
        });
        commonDialog.show();
    }

    /**
     * 提示替换已完成的视频
     */
    public void showReplaceVideoDialog(ProbePartIdEnum probePartIdEnum, ScanDataTypeEnum dataType) {
        String viewLabel = "";
        String sideLabel = "";
        String msg = "";
        // For WOMB the first label is the uterus only under the left mark and empty otherwise, and
        // rightOvary gives the right ovary while any other type gives the left. Example: right
        // mark with rightOvary yields "您的右侧卵巢视频已完成…".
        if (probePartIdEnum == ProbePartIdEnum.WOMB) {//检查部位是盆腔
            if (DeviceSessionInfo.getScanMark() == ScanMarkIdEnum.left) {
                sideLabel = "子宫";
            } else {
                sideLabel = "";
            }
            if (dataType == ScanDataTypeEnum.rightOvary) {
                viewLabel = "右侧卵巢";
            } else {
                viewLabel = "左侧卵巢";
            }
        } else {
            // Other parts are worded by side and cut: left mark with crosscuttingVideo yields
            // "您的左侧横切视频已完成…".
            if (DeviceSessionInfo.getScanMark() == ScanMarkIdEnum.left) {
                sideLabel = "左侧";
            } else {
                sideLabel = "右侧";
            }
            if (dataType == ScanDataTypeEnum.crosscuttingVideo) {
                viewLabel = "横切";
            } else {
                viewLabel = "纵切";
            }
        }
        msg = String.format("您的%s%s视频已完成，此视频是否确认替换", sideLabel, viewLabel);
        MyAlertCommonDialog commonDialog = new MyAlertCommonDialog(activity);
        commonDialog.setMsg(msg);
        commonDialog.setSureTxtColor(R.color.color_ffab00);
        commonDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(commonDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                saveVideo();
            }
        });
        commonDialog.show();
    }

    /**
     * 胸乳视频
     */
    public void showBreastVideoDialog(ScanDataTypeEnum dataTypeEnum) {
        String msg = "";
        // Breast types not listed fall through to the outermost label.
        switch (dataTypeEnum) {
            case nippleVideo:
                msg = "乳头";
                break;
            case lateralNippleVideo:
                msg = "乳头外侧";
                break;
            case nippleInsideVideo:
                msg = "乳头内侧";
                break;
            case insideVideo:
                msg = "最内侧";
                break;
            default:
                msg = "最外侧";
                break;
        }
        msg = String.format("您的%s视频已完成，此视频是否确认替换", msg);
        MyAlertCommonDialog commonDialog = new MyAlertCommonDialog(activity);
        commonDialog.setMsg(msg);
        commonDialog.setSureTxtColor(R.color.color_ffab00);
        commonDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(commonDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                saveVideo();
            }
        });
        commonDialog.show();
    }

    /**
     * 存储视频
     */
    public void saveVideo() {
        // One generated name becomes both the video file name and the last part of its path in the
        // nano directory.
        String videoName = FileNameUtil.createName() + ".mp4";
        String nanoVideoUrl = NanoDataUtil.getInstance().nanoDir().getAbsolutePath() + File.separator + videoName;
        // The frame copy folder name comes from a separate createName call, appended directly to
        // ImageCache.cachePath.
        String imagePath = ImageCache.cachePath + FileNameUtil.createName();
        VideoImagesDataBean videoImagesDataBean = new VideoImagesDataBean();
        videoImagesDataBean.deviceId = DeviceSessionInfo.getDeviceId();
        videoImagesDataBean.partId = DeviceSessionInfo.getPartId();
        videoImagesDataBean.markId = DeviceSessionInfo.getScanMark().value();
        videoImagesDataBean.dataType = recordingDataType.value();
        videoImagesDataBean.duration = duration; // 视频时长
        videoImagesDataBean.imageDir = imagePath;
        videoImagesDataBean.videoName = videoName;
        videoImagesDataBean.videoPath = nanoVideoUrl;
        // The frame rate is fixed at 8 regardless of duration or frame count.
        videoImagesDataBean.fps = 8;
        // The whole cache folder is copied to imagePath before saving, so the saver reads from a
        // copy rather than the live cache.
        // 复制文件夹到指定路径
        FileUtil.copyDir(new File(ImageCache.cachePath), new File(imagePath));

        // 显示最后一帧缩略图
        showPreview(ImageCache.getInstance().getThumbnail(ImageCache.getInstance().getCount() - 1));
        // The outcome arrives through the constructor's callback in onSaveResult, which sets the
        // saving flag for this videoName.
        saver.save(videoImagesDataBean);

        // Mark and type are rebuilt from the bean's stored values, so the registered entry matches
        // exactly what was handed to the saver.
        ProbePartIdEnum probePartIdEnum = ProbePartIdEnum.valueOf(DeviceSessionInfo.getPartId());
        ScanMarkIdEnum scanMarkIdEnum = ScanMarkIdEnum.valueOf(videoImagesDataBean.markId);
        ScanDataTypeEnum scanDataTypeEnum = ScanDataTypeEnum.valueOf(videoImagesDataBean.dataType);
        // The entry is registered right after save is called, not when the result comes back.
        // These four parts share one generic call, and each other part has its own method.
        if (probePartIdEnum == ProbePartIdEnum.CAROTID || probePartIdEnum == ProbePartIdEnum.TearGland ||
                probePartIdEnum == ProbePartIdEnum.KIDNEY || probePartIdEnum == ProbePartIdEnum.WOMB) {//颈动脉  肾脏  盆腔  甲状旁腺
            NanoDataUtil.getInstance().addCommonVideoData(videoImagesDataBean.videoName, scanMarkIdEnum, scanDataTypeEnum,
                    videoImagesDataBean.duration);
        } else if (probePartIdEnum == ProbePartIdEnum.THYROID) {
            NanoDataUtil.getInstance().addThyroidVideoData(videoImagesDataBean.videoName, videoImagesDataBean.duration, scanMarkIdEnum, scanDataTypeEnum);
        } else if (probePartIdEnum == ProbePartIdEnum.BREAST) {//胸乳视频
            NanoDataUtil.getInstance().addBreastVideoData(videoImagesDataBean.videoName, videoImagesDataBean.duration, scanMarkIdEnum, scanDataTypeEnum);
        } else if (probePartIdEnum == ProbePartIdEnum.LIVERANDGALL) {//肝胆视频
            NanoDataUtil.getInstance().addCourageVideoData(videoImagesDataBean.videoName, videoImagesDataBean.duration, scanMarkIdEnum, scanDataTypeEnum);
        } else if (probePartIdEnum == ProbePartIdEnum.MESENTERIC) {//脐带视频
            NanoDataUtil.getInstance().addMesentericVideoData(videoImagesDataBean.videoName, videoImagesDataBean.duration, scanMarkIdEnum, scanDataTypeEnum);
        } else {
            // Default entries carry no data type, matching the defaultVideo fallback in
            // onRecordStop.
            NanoDataUtil.getInstance().addDefaultVideoData(videoImagesDataBean.videoName, videoImagesDataBean.duration, scanMarkIdEnum);
        }

        // Only the selection is cleared; recordingDataType keeps the saved type until reset.
        selectedDataType = ScanDataTypeEnum.noType;
        // Two bottom-button events follow every save, whichever part was scanned.
        EventBusUtil.post(new BottomBtnsEvent(7));
        EventBusUtil.post(new BottomBtnsEvent(13));
    }

    /**
     * 保存测量抓图
     */
    public void saveImage(boolean isTech) {
        // Uses the same seek bar index as saveCurrentImage, and a missing frame again returns with
        // nothing saved.
        int index = panel.seekBarFrames.getProgress();
        ScanFrame scanFrame = ImageCache.getInstance().getItem(index);
        if (scanFrame == null) {
            return;
        }
        Bitmap bitmap = FileUtil.loadBitmap(scanFrame.image);
        if (isTech) {//技巧抓图
            // The measure layout is passed only while the technique line is shown, and the line
            // measure value is narrowed to float.
            NanoDataUtil.getInstance().addMyTechIMTData(bitmap,
                    panel.probeImageView.imtActive ? panel.layoutImage : null,
                    scanFrame.mmPerPixel, DeviceSessionInfo.getScanMark(),
                    (float) panel.probeImageView.getLineMeasureViewWrapper().getValue());
        } else {//测量抓图
            // The measure layout is passed only while a measurement is shown; otherwise null is
            // sent with the bitmap.
            NanoDataUtil.getInstance().addMeasurePhotoData(bitmap,
                    panel.probeImageView.measuring ? panel.layoutImage : null,
                    scanFrame.mmPerPixel, DeviceSessionInfo.getScanMark());
        }
        showPreview(bitmap);
        EventBusUtil.post(new BottomBtnsEvent(8));
        EventBusUtil.post(new BottomBtnsEvent(13));
        //点击抓图之后  重新定位的点消失
        if (panel.layoutMeasureBar.btnClear.getVisibility() == View.VISIBLE) {
            // The measure bar's clear button removes the measurement (and a placed IMT point) once
            // its picture has been taken; the save's discarded take goes live after this.
            panel.layoutMeasureBar.btnClear.performClick();
        }
    }

    /**
     * 显示重启提示
     */
    public final void showRebootDialog() {
        // Created on first use with the activity; later calls reuse the same instance.
        if (rebootDialog == null) {
            rebootDialog = new MyAlertCommonDialog(activity);
        }
        // Returns while the dialog is already up, so another failure does not reset or re-show it.
        if (rebootDialog.isShowing()) {
            return;
        }
        rebootDialog.setMsg("视频保存组件错误，请重启APP后再试！");
        rebootDialog.setSureTxt("现在重启");
        rebootDialog.setSureTxtColor(R.color.color_097AFF);
        rebootDialog.setCancelTxt("稍后重启");
        rebootDialog.setCancelTxtColor(R.color.color_999999);
        // Touching outside does not close the dialog, so one of the two buttons must be chosen.
        rebootDialog.setCanceledOnTouchOutside(false);
        rebootDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(rebootDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                // All activities are finished first; the restart then runs only if ScanManager has
                // a callback, and otherwise the activities are closed with no restart.
                BaseActivityManager.getAppManager().finishAllActivity();
                // 重启app
                if (ScanManager.getInstance().mCallback != null) {
                    ScanManager.getInstance().mCallback.rebootApp();
                }
            }
        });
        rebootDialog.show();
    }

    public void reset() {
        // Resets the saver and clears both the selected and the recording type to noType; saver
        // must not have been released.
        saver.reset();
        selectedDataType = recordingDataType = ScanDataTypeEnum.noType;
    }
}
