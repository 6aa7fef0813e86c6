/*
 * Runs the live ultrasound scan screen on top of a data-bound ScanPanel: it connects a
 * ProbeSession, switches between B, C and PW imaging, records and saves clips or measured frames,
 * and steps carotid and thyroid scans through guided stages. Probe events arrive through
 * probeControlCallBack, and broadcasts arrive through the EventBus subscribers at the end of the
 * class; most of them hop onto BaseApp's main handler before changing views. Nearly every method
 * reads shared fields such as probePartId, isGuideMode, isStopped, probeLive and
 * isNanoDataPending. A scan part is chosen through loadScanInfo, applyScanItem and
 * switchToScanPart, which must set scanItemModules and probePartId before initScanUi reads them.
 * Lifecycle methods freeze the probe on stop, unfreeze it on resume, and release the probe, the
 * dialogs and the voice listener on destroy.
 */
package com.calnero.allprobe;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import scan.CarotidScanState;
import scan.ThyroidScanState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.calnero.allprobe.widget.ScanControlView;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.db.entity.FetusInfoBean;
import com.calnero.basemodule.dialog.MyAlertCommonDialog;
import com.calnero.basemodule.dialog.MyAlertOnlySureDialog;
import com.calnero.basemodule.dialog.ProgressHUD;
import com.calnero.basemodule.enums.DeviateStateEnum;
import com.calnero.basemodule.enums.ProbeModeNumberEnum;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.BottomBtnsEvent;
import com.calnero.basemodule.event.CheckBreastSaveDataEvent;
import com.calnero.basemodule.event.CheckCommonPartSaveDataEvent;
import com.calnero.basemodule.event.CheckCourageSaveDataEvent;
import com.calnero.basemodule.event.CheckMesentericSaveDataEvent;
import com.calnero.basemodule.event.DataNumEvent;
import com.calnero.basemodule.event.EndScanEvent;
import com.calnero.basemodule.event.GetFetusEvent;
import com.calnero.basemodule.event.NailNeckAiResultEvent;
import com.calnero.basemodule.event.NanoDataInitEvent;
import com.calnero.basemodule.event.RecordStateEvent;
import com.calnero.basemodule.event.RefreshCGateEvent;
import com.calnero.basemodule.event.ResetScanViewStatueEvent;
import com.calnero.basemodule.event.SwitchModeEvent;
import com.calnero.basemodule.event.ThyroidChoseDataTypeEvent;
import com.calnero.basemodule.event.WifiDisConnectEvent;
import com.calnero.basemodule.glide.GlideApp;
import com.calnero.basemodule.imtJni.ImtMeasureJni;
import com.calnero.basemodule.imtJni.ImtMeasureResult;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.basemodule.ui.base.BaseActivity;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.basemodule.widget.RecordVideoButton;
import com.calnero.basemodule.widget.newscanview.ImtMeasureView;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeControlCallBack;
import com.calnero.baseprobe.ProbeInitStateEnum;
import com.calnero.baseprobe.ProbeParamEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.platform.ui.dialog.ProbeParamDialog;
import com.calnero.platform.ui.dialog.ScanAnimationDialog;
import com.calnero.platform.ui.dialog.ScanCompleteDialog;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.LocalExamUtil;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.platform.utlis.NanoFileUtils;
import com.calnero.platform.utlis.ScanAnimationUtils;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.platform.widget.GuideScanDialog;
import com.calnero.senz.R;
import com.calnero.voice.VoiceAssistant;
import com.calnero.voice.WakeuperData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scan2.ProbeSession;
import scan2.ScanManager;

import app.tracking.ElementId;
import app.tracking.EventTracker;
import app.tracking.EventType2;
import app.tracking.PageEvents;
import app.tracking.PageName;

import utils.BitmapUtil;
import app.utils.DensityUtil;
import app.utils.EventBusUtil;
import app.utils.GlobalVoicePlayer;
import utils.ImageUtil;
import app.utils.LogUtil;
import utils.TimeFormatUtil;
import app.utils.ToastUtil;

import app.task2.TaskHolder;
import app.analytics2.ProbeReporter;
import app.probe.prefs.ProbePrefKeys;
import app.scan.video.ScanVideoController;
import app.altemex.ScanGuideDialog;
import app.altemex.AlteMexDialog;

import imagecache.ImageCache;
import airesult.ScanFrame;
import dao.FetusManagerSingleton;
import app.scan.databinding.ScanPanel;
import guidedialog.ConnectGuideDialog;
import session.DeviceSessionInfo;
import session.PartSelectDialog;
import session.ScanItemManager;
import popup.CustomPopup;
import ui.ScanPage;

// 扫查基类（包含超声参数控制与UI控制）
public abstract class BaseProbeActivity extends BaseActivity implements View.OnClickListener, ScanPage, WakeuperListener {

    // 扫查指引弹窗
    public AlteMexDialog partGuideDialog;
    // 探头连接提示弹窗
    public AlertDialog connectDialog;
    // 连接提示弹窗
    public ConnectGuideDialog tipDialog;
    // 胎儿信息弹窗
    public MyAlertOnlySureDialog fetusDialog;
    // 通知线阵探头弹窗
    public MyAlertCommonDialog noConvexDialog;
    // 本地数据与探头部位不匹配弹窗
    public MyAlertCommonDialog switchModeDialog;
    // 探头已停用弹窗
    public MyAlertOnlySureDialog probeNotRegisteredDialog;
    // 深度、模式切换弹窗
    public MyAlertCommonDialog depthModeDialog;

    /**
     * Data type handed to scanController. initView picks it from which video types are already
     * complete, and CheckCommonPartSaveDataEvent updates it for carotid.
     */
    public ScanDataTypeEnum currentDataType;

    /**
     * Built once in onCreate. Every guide image loaded through Glide in onItemSelected and
     * onItemLoaded uses it, so it must exist before those callbacks fire.
     */
    public MultiTransformation<Bitmap> cornerTransform;
    // 参数提示的隐藏动画
    public Animator hideAnimator;

    /**
     * Pixel size given to layoutImage by updateLayoutSize: either the whole free area in PW mode
     * or the 1.024-ratio box worked out by computeImageSize.
     */
    public int displayWidth;
    public int displayHeight;

    /**
     * screenWidth and availableHeight are cached by computeImageSize and reused later for the PW
     * layout. Both stay 0 until computeImageSize has run at least once.
     */
    public int screenWidth;
    public int availableHeight;

    // 声明绑定的视图
    public ScanPanel binding;
    // 探头活体状态
    public boolean probeLive;
    /**
     * Read from the "probeName" intent extra in initView and used only for failure reporting. The
     * name shown on screen comes from probe.getProbeName() instead.
     */
    public String probeName;
    // 加载超声探头控制类
    public ProbeSession probe;
    // 扫查视频控制器
    public ScanVideoController scanController;
    // 产品ID
    public int productID;
    // 扫查探头类型
    public ProbePartIdEnum probePartId;
    // 当前部位
    public ScanItemModules scanItemModules;

    /**
     * Main-looper handler created in initView. It handles only what 17, whose obj is the HashMap
     * of measurement text tags built by sendTextMapMessage, so tags coming from any thread are
     * drawn on the UI thread.
     */
    public Handler handler;
    // 超声是否休眠
    public boolean isStopped;
    // 探头模式选择相关
    public boolean isSwitchingMode;

    /**
     * Created in initView only when isCurrentMyTechProbe() is true. measureThickness uses it
     * without a null check and is reached only through the IMT button, which showMeasureMenu shows
     * only for carotid on that probe type.
     */
    public ImtMeasureJni imtMeasureJni;
    // 是否为难识别模式（扫查甲状腺）
    public boolean isDifficultMode;

    /**
     * Drives imgAnimationGif and ivScanPart. onDestroy sets it to null, so any delayed task that
     * touches it after destroy would fail.
     */
    public ScanAnimationUtils scanAnimationUtils;
    // 扫查引导弹窗
    public ScanAnimationDialog scanAnimationDialog;
    // 引导模式
    public boolean isGuideMode;
    // 语音提示开关
    public boolean isVoiceOpen;
    // 扫查完成弹窗
    public ScanCompleteDialog scanCompleteDialog;
    // 详情扫查标准引导
    public ScanGuideDialog stepGuideDialog;
    // 设置弹窗
    public CustomPopup settingPopup;
    // 帮助弹窗
    public CustomPopup helpPopup;
    // 扫查参数弹窗
    public ProbeParamDialog probeParamDialog;
    // 引导信弹窗
    public GuideScanDialog guideScanDialog;
    // 超声增益
    public int gain = 0;
    /**
     * Lets onResume do the full window and voice setup on the first resume. Later resumes that
     * find the probe frozen only unfreeze it and return.
     */
    public boolean isFirstResume = true;
    /**
     * True while the scan part still has to be resolved from local exam data. loadScanInfo does
     * nothing once applyScanItem clears it, and NanoDataInitEvent sets it again.
     */
    public boolean isNanoDataPending = true;

    /**
     * Fades the parameter tip out over 200 ms. setGain and showProgressTip post it 800 ms after
     * each change, and cancel any earlier post first, so the tip stays up until 800 ms after the
     * last change. onAnimationStart saves the animator so stopGainAnimation can cancel it.
     * onAnimationEnd hides the view and puts alpha back to 1 so the next tip shows fully opaque.
     */
    public Runnable gainAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            binding.layoutParamTip.animate().alpha(0).setDuration(200)
              .setListener(new AnimatorListenerAdapter() {

                  @Override
                  public void onAnimationEnd(Animator animation) {
                      super.onAnimationEnd(animation);
                      binding.layoutParamTip.setVisibility(View.GONE);
                      binding.layoutParamTip.setAlpha(1);
                  }

                  @Override
                  public void onAnimationStart(Animator animation) {
                      hideAnimator = animation;
                      super.onAnimationStart(animation);
                  }
              });
        }
    };

    /**
     * Shared by the B, C and PW tab buttons. Programmatic callOnClick calls from syncModeTab,
     * SwitchModeEvent and ResetScanViewStatue go through the same checks in onModeSwitchClick as
     * real taps.
     */
    public View.OnClickListener onModeTabClickListener = (v) -> {
        onModeSwitchClick(v);
    };

    /**
     * Receives events from the probe layer. checkModeSucc, onProbeLive, onSwitchProbe and
     * showChangeParamView post their work to BaseApp's main handler before touching views. The
     * other callbacks run directly on whatever thread calls them.
     */
    public ProbeControlCallBack probeControlCallBack = new ProbeControlCallBack() {

        private void applyModeChanged(ProbeBaseMode mode) {
            onModeChanged(mode);
        }

        private void applyChangeParam(String tip, String number) {
            refreshParams();
            showProgressTip(tip, number);
        }

        private void applyProbeLive(boolean isLive) {
            onProbeLiveChanged(isLive);
        }

        private void applySwitchProbe(boolean isLine) {
            onProbeSwitched(isLine);
        }

        @Override
        public void changeParam(ProbeParamEnum probeParamEnum, Object o) {
            onParamChanged(probeParamEnum, o);
        }

        @Override
        public void checkModeSucc(ProbeBaseMode modeBase) {
            BaseApp.getInstance().getHandler().post(() -> {
                applyModeChanged(modeBase);
            });
        }

        @Override
        public void onChangeDepth() {
            // Opens the depth variant of the change dialog, whose confirm button clears the saved
            // scan data.
            showChangeDialog(true);
        }

        @Override
        public void onProbeConnected() {
            onProbeReady();
        }

        @Override
        public void onProbeDisconnected() {
            // A lost connection reuses the init-failure path with state LostConnect and empty
            // error text, which shows the reconnect guide.
            showProbeInitFailure(ProbeInitStateEnum.LostConnect, "");
        }

        @Override
        public void onProbeInitFailed(ProbeInitStateEnum stateEnum, String errorInfo) {
            showProbeInitFailure(stateEnum, errorInfo);
        }

        @Override
        public void onProbeLive(boolean isLive) {
            // Checked before posting so that no UI work is queued while the activity is finishing.
            // onProbeLiveChanged then ignores a repeat of the current state.
            if (isFinishing())
                return;
            BaseApp.getInstance().getHandler().post(() -> {
                applyProbeLive(isLive);
            });
        }

        @Override
        public void onSwitchProbe(boolean isLine) {
            BaseApp.getInstance().getHandler().post(() -> {
                applySwitchProbe(isLine);
            });
        }

        @Override
        public void probeUnUsed() {
            // Shows a blocking dialog whose only button leaves the scan without the exit
            // confirmation.
            showProbeNotRegistered();
        }

        @Override
        public void showChangeParamView(String tip, String number) {
            BaseApp.getInstance().getHandler().post(() -> {
                applyChangeParam(tip, number);
            });
        }

        // Sets the bitmap directly on the calling thread, unlike the posted callbacks above.
        @Override
        public void showImage(Bitmap imageBitmap) {
            binding.probeImageView.setImageBitmap(imageBitmap);
        }
    };

    /**
     * Upper bounds for the image box in computeImageSize. Each call lowers maxWidth in place to
     * the screen width, so it never grows back during the activity's life.
     */
    public int maxWidth = 1080;
    public int maxHeight = 1100;

    /**
     * Reacts only to steer-angle changes, and only when isCurrentRamzedProbe or
     * isCurrentHealSonProbe is true. It reads the angle back from probe and ignores the value
     * passed in o.
     */
    public void onParamChanged(ProbeParamEnum probeParamEnum, Object o) {
        if (probeParamEnum == ProbeParamEnum.CSteerAngle && (BaseProbeUtils.isCurrentRamzedProbe() || BaseProbeUtils.isCurrentHealSonProbe())) {
            binding.probeImageView.updateSteerAngle(probe.getCSteerAngle());
        }
    }

    public void showExitConfirmDialog() {
        // alertNum becomes 1 when the no-convex or fetus dialog is already open. The exit dialog
        // then dims the screen fully so it stands out over that dialog.
        int alertNum = 0;
        if ((noConvexDialog != null && noConvexDialog.isShowing())
                || (fetusDialog != null && fetusDialog.isShowing()))
            alertNum = 1;
        trackEvent(PageName.check_up, ElementId.noti_home, EventType2.view);
        final MyAlertCommonDialog exitDialog = new MyAlertCommonDialog(mActivity);
        if (alertNum != 0) {
            WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
            lp.dimAmount = 1.0f;
            exitDialog.getWindow().setAttributes(lp);
            exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        exitDialog.setTitle("");
        exitDialog.setMsg(getString(R.string.exit_clear_data));
        // The sure button means continue checking and the cancel button means exit, so the data
        // wipe lives in clickCancel.
        exitDialog.setSureTxt(getString(R.string.continue_check));
        exitDialog.setCancelTxt(getString(R.string.exit_check));
        exitDialog.setSureTxtColor(R.color.color_5872FF);
        exitDialog.setCancelTxtColor(R.color.color_999999);
        exitDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(exitDialog) {
            @Override
            public void clickSure() {
                super.clickSure();
                trackEvent(PageName.check_up, ElementId.noti_home_continue, EventType2.tap);
            }

            @Override
            public void clickCancel() {
                // super.clickCancel runs first, then the tap is tracked, the local files for the
                // current exam id are deleted, NanoDataUtil is reset, patientInfo is blanked and
                // thyroid scan mode is switched off, all before exitScan finishes the activity.
                super.clickCancel();
                trackEvent(PageName.check_up, ElementId.noti_home_quit, EventType2.tap);

                // 清空手机下全部数据
                NanoFileUtils.getInstance().deleteExamFile(DeviceSessionInfo.getExamId());
                NanoDataUtil.getInstance().reset();
                ProbePrefKeys.getInstance().putString("patientInfo", "");

                ConfigInfo.getInstance().putThyroidScanMode(false);

                exitScan();
            }
        });

        exitDialog.setCloseImgVisibility(false);
        exitDialog.show();
    }

    @Override
    public int getViewID() {
        // binding is assigned only here, and the content view is set through DataBindingUtil
        // before returning 0. Every other method reads binding, so this must run before them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_probe_scan);
        return 0;
    }

    @Override
    public void initView() {
        // 处理传入的数据
        probeName = getIntent().getStringExtra("probeName");
        // The image view and its depth ruler read the probe's geometry from the session.
        binding.probeImageView.setProbe(probe);

        // Makes sure the ImageCache singleton exists before the video controller and the
        // frame-review code use it.
        ImageCache.getInstance();
        scanController = new ScanVideoController(mActivity, binding);

        // 初始化动画
        scanAnimationUtils = new ScanAnimationUtils(binding.imgAnimationGif, binding.ivScanPart);
        // 初始化动图弹窗
        scanAnimationDialog = new ScanAnimationDialog(mActivity, scanAnimationUtils);
        // 初始化完成弹窗
        scanCompleteDialog = new ScanCompleteDialog(mActivity);

        isGuideMode = ConfigInfo.getInstance().getGuideMode();
        isVoiceOpen = ConfigInfo.getInstance().isOpenVoice();

        // The progress overlay stays up until onProbeReady, or onDestroy, calls
        // ProgressHUD.clearDialog.
        ProgressHUD.show(mActivity, getString(R.string.init_probe), false, null);

        // The starting type is picked by completeness: a complete crosscutting video wins, then a
        // complete longitudinal one, otherwise defaultImg. For example, if only the longitudinal
        // video is complete the controller starts on longitudinalVideo.
        boolean crosscuttingComplete = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(DeviceSessionInfo.getScanMarkId(), ScanDataTypeEnum.crosscuttingVideo);
        boolean longitudinalComplete = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(DeviceSessionInfo.getScanMarkId(), ScanDataTypeEnum.longitudinalVideo);
        currentDataType = crosscuttingComplete
                ? ScanDataTypeEnum.crosscuttingVideo
                : longitudinalComplete
                ? ScanDataTypeEnum.longitudinalVideo
                : ScanDataTypeEnum.defaultImg;
        scanController.setDataType(currentDataType);

        // Tags from the line-measure view arrive through sendTextMapMessage and are drawn here on
        // the main looper.
        handler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 17:
                        // 构建要显示在图像上的文字
                        HashMap<Integer, String> textTagMap = (HashMap<Integer, String>) msg.obj;
                        // The unchecked cast relies on sendTextMapMessage always putting a
                        // HashMap<Integer, String> in obj for what 17.
                        showStatusTags(textTagMap);
                        break;

                }
            }
        };

        // 开启测量模块
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            // The native IMT measurer is created only for this probe type. Every other probe
            // leaves imtMeasureJni null.
            imtMeasureJni = new ImtMeasureJni();
        }

        // With guide mode off, the step guide and item tip start hidden. initScanUi and
        // setGuideMode change them later.
        if (!isGuideMode) {
            binding.layoutStepGuide.setVisibility(View.GONE);
            binding.layoutItemTip.setVisibility(View.GONE);
        }
    }

    /**
     * 展示测量生成的文字标签
     *
     * @param textTagMap
     */
    public final void showStatusTags(HashMap<Integer, String> textTagMap) {
        // Rebuilds the tag row from scratch on every call. Colours alternate by iteration
        // position, the first colour for even positions and the second for odd ones. HashMap
        // iteration does not follow key order, so which tag gets which colour follows the map's
        // internal order.
        binding.layoutAiTags.removeAllViews();

        Iterator<Map.Entry<Integer, String>> iterator = textTagMap.entrySet().iterator();

        int index = 0;

        while (iterator.hasNext()) {
            TextView aiNewTextView = new TextView(mActivity);

            Map.Entry<Integer, String> next = iterator.next();
            if (index % 2 == 0) {
                aiNewTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_FF5306));
            } else {
                aiNewTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_FFA83C));
            }

            index++;
            aiNewTextView.setTextSize(13);
            aiNewTextView.setText(next.getValue());
            aiNewTextView.setGravity(Gravity.CENTER);
            aiNewTextView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_solid_ff5a10_radio));

            // Each tag gets 7 dp horizontal and 5 dp vertical padding plus a 10 dp right margin,
            // all converted to pixels for the current density.
            aiNewTextView.setPadding(DensityUtil.dp2px(mActivity, 7), DensityUtil.dp2px(mActivity, 5), DensityUtil.dp2px(mActivity, 7), DensityUtil.dp2px(mActivity, 5));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dp2px(mActivity, 10);
            aiNewTextView.setLayoutParams(layoutParams);

            binding.layoutAiTags.addView(aiNewTextView);
        }
    }

    /**
     * 状态切换
     *
     * @param isOpen
     */
    public final void syncModeTab(boolean isOpen) {
        // Maps the control view's open or close toggle onto a tab click. In B it goes to C unless
        // the toggle is closing while isSwitchingMode is set. In C, closing goes to B and opening
        // goes to PW only while isSwitchingMode is set, else to B. In PW, closing goes to C and
        // opening goes to B. For example, C with isOpen true and isSwitchingMode false clicks
        // btnB.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            if (isOpen) {
                binding.btnC.callOnClick();
            } else {
                if (!isSwitchingMode)
                    binding.btnC.callOnClick();
            }
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            if (!isOpen) {
                binding.btnB.callOnClick();
            } else {
                if (isSwitchingMode) {
                    binding.btnPW.callOnClick();
                } else {
                    binding.btnB.callOnClick();
                }
            }
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            if (!isOpen) {
                binding.btnC.callOnClick();
            } else {
                binding.btnB.callOnClick();
            }
        }
    }

    /**
     * 重置按钮状态
     */
    public final void updateRecordButtons() {
        // Shows the save and re-record pair and highlights whichever fits the next step: save when
        // isCurrentImageFull, re-record otherwise. Parts other than carotid and thyroid always
        // count as full, so save is highlighted for them.
        binding.layoutSaveActions.setVisibility(View.VISIBLE);
        if (isCurrentImageFull()) {
            binding.btnSaveData.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_solid_428eff_round));
            binding.btnReRecord.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_solid_1e1e1e_round));
        } else {
            binding.btnSaveData.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_solid_1e1e1e_round));
            binding.btnReRecord.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_solid_428eff_round));
        }
    }

    /**
     * 切换当前展示图片
     *
     * @param position
     */
    private void showFrameAt(int position) {
        // Thin wrapper used by the delayed post in onProbeLiveChanged.
        showCachedFrame(position);
    }

    /**
     * 显示缓存中指定位置的帧图片
     *
     * @param position
     */
    public final void showCachedFrame(int position) {
        // Frame review is skipped in both PW modes, so the seek bar does nothing there.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW
                || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PWUpdate) {
            return;
        }

        // The thumbnail must be selected first because getCurrentItem returns the selection. A
        // missing item or bitmap leaves the current image untouched.
        ImageCache.getInstance().selectThumbnail(position);

        ScanFrame item = ImageCache.getInstance().getCurrentItem();
        if (item == null)
            return;

        Bitmap image = ImageCache.getInstance().getThumbnail(position);
        if (image == null)
            return;

        // Clears any line measure or IMT overlay before the new frame replaces the image, so an
        // old measurement never sits on a different frame.
        resetImageView();

        binding.probeImageView.setSourceBitmap(image, item.mmPerPixel);
    }

    /**
     * 终止参数提示的隐藏动画
     */
    public void stopGainAnimation() {
        // Cancels a fade that is already running and forces full opacity, then removes any pending
        // fade. The tip ends up visible and opaque, ready for the caller to post a fresh 800 ms
        // fade.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            binding.layoutParamTip.setAlpha(1);
        }

        BaseApp.getInstance().getHandler().removeCallbacks(gainAnimationRunnable);
        binding.layoutParamTip.setVisibility(View.VISIBLE);
    }

    public final boolean isThyroidOrCarotid() {
        return probePartId == ProbePartIdEnum.THYROID || probePartId == ProbePartIdEnum.CAROTID;
    }

    /**
     * 探头活体状态回调
     *
     * @param isLive
     */
    public final void onProbeLiveChanged(boolean isLive) {
        // 同状态时直接return
        if (probeLive == isLive)
            return;
        // probeLive is stored before anything else so that a repeat of the same state returns at
        // the guard above.
        probeLive = isLive;

        // updateProbeControls reads probe.isAlive() rather than isLive, so it relies on the
        // probe's own state already matching this callback.
        updateProbeControls();
        if (isLive) {
            // On this probe type, going live shows quick save, and the image view stays visible
            // only for carotid or thyroid in B mode.
            if (BaseProbeUtils.isCurrentMyTechProbe()) {
                binding.btnQuickSave.setVisibility(View.VISIBLE);
                if (isCarotidOrThyroid() && BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                    binding.probeImageView.setVisibility(View.VISIBLE);
                } else {
                    binding.probeImageView.setVisibility(View.GONE);
                }
            }
            // Going live drops any length or IMT measurement and clears the AI tags, because they
            // belonged to the frozen frame.
            binding.probeImageView.setProbeIsLive(true);
            binding.scanControlView.setProbeIsLive(true);
            binding.probeImageView.disableMeasure();
            binding.probeImageView.stopImt();
            binding.layoutAiTags.removeAllViews();
            LogUtil.e("激活 RecordState = " + binding.btnRecord.getRecordState());
            // In B mode a clip left in STOP, recorded but not saved, is discarded once live
            // imaging resumes.
            if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                if (binding.btnRecord.getRecordState() == RecordVideoButton.RecordState.STOP) {
                    binding.btnRecord.discardRecording();
                }
            } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
                // 取消C模式角度选择窗口 (the C steering angle is picked in the parameter dialog)
                if (probeParamDialog != null && probeParamDialog.isShowing()) probeParamDialog.dismiss();
            }
        } else {
            // When frozen, carotid and thyroid hide quick save without freeing its space and keep
            // the image view visible so the frozen frame can be reviewed.
            if (isCarotidOrThyroid()) {
                binding.btnQuickSave.setVisibility(View.INVISIBLE);
                binding.probeImageView.setVisibility(View.VISIBLE);
            }
            binding.probeImageView.setProbeIsLive(false);
            binding.scanControlView.setProbeIsLive(false);

            if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                LogUtil.e("冻结 RecordState = " + binding.btnRecord.getRecordState());
                // Freezing in B mode before any recording began (ORIGIN) clears the frame cache
                // and then finishes the button. Freezing while RECORDING ends the recording and
                // keeps the cache.
                if (binding.btnRecord.getRecordState() == RecordVideoButton.RecordState.ORIGIN) {
                    ImageCache.getInstance().clear();
                    binding.btnRecord.finishRecording(false);
                } else if (isRecording()) {
                    binding.btnRecord.finishRecording(false);
                }
            }

            // PW keeps its own display and has no frame review, so the seek-bar setup below is
            // skipped.
            if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW
                    || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PWUpdate) {
                return;
            }
            // Points the seek bar at the newest cached frame. For example, 30 cached frames give
            // max and progress 29, and an empty cache gives 0. The frame is drawn 80 ms later.
            int num = ImageCache.getInstance().getCount();
            int index = num == 0 ? 0 : num - 1;
            binding.seekBarFrames.setMax(index);
            binding.seekBarFrames.setProgress(index);
            BaseApp.getInstance().getHandler().postDelayed(() -> {
                showFrameAt(index);
            }, 80);
        }
    }

    /**
     * 根据探头活体状态刷新控件
     */
    public final void updateProbeControls() {
        // Live imaging shows the part switch, scan tools and bottom bar and hides every
        // measurement control. Frozen imaging hides the part switch and shows the measure button
        // only when the config supports measuring; INVISIBLE keeps its space in the layout.
        boolean alive = probe.isAlive();
        if (alive) {
            binding.btnCheckPart.setVisibility(View.VISIBLE);
            binding.btnMeasure.setVisibility(View.GONE);
            binding.tvThickness.setVisibility(View.GONE);
            binding.layoutMeasureBar.layoutMeasure.setVisibility(View.GONE);
            binding.layoutBottom.setVisibility(View.VISIBLE);
            binding.layoutScanTools.setVisibility(View.VISIBLE);
            binding.layoutSaveActions.setVisibility(View.GONE);
            binding.probeImageView.clearLineMeasure();
        } else {
            binding.btnCheckPart.setVisibility(View.GONE);
            boolean supportMeasure = ConfigInfo.getInstance().getSupportMeasure();
            binding.btnMeasure.setVisibility(!supportMeasure ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void onSaveData() {
        // Double taps are ignored. Otherwise the record button is reset first, so a save always
        // leaves it ready for a new take.
        if (AppUtils.isFastDoubleClick())
            return;
        binding.btnRecord.discardRecording();
        // In B or C mode with no length measure and no IMT active, the recorded clip is saved
        // through onRecordStop using the probe's mm-per-pixel scale, and the still-image branches
        // below are skipped.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B
                || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            if (!binding.probeImageView.measuring && !binding.probeImageView.imtActive) {
                scanController.onRecordStop(probe.getMMPerPixel());
                return;
            }
        }

        // PW saves the current image. Otherwise a length measure is saved with false and an IMT
        // result with true. measuring is checked first, so it wins if both flags were set.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW
                || BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PWUpdate) {
            scanController.saveCurrentImage();
        } else if (binding.probeImageView.measuring) {
            scanController.saveImage(false);
        } else if (binding.probeImageView.imtActive) {
            scanController.saveImage(true);
        }
    }

    public final void showStepGuide() {
        // Does nothing until a part is chosen and the step view has a current step. The dialog is
        // created once and reused with the current step.
        if (probePartId == null || binding.scanStepView.getCurrentStep() == null) {
            return;
        }

        if (stepGuideDialog == null) {
            stepGuideDialog = new ScanGuideDialog(this);
        }
        stepGuideDialog.updateForPart(probePartId, binding.scanStepView.getCurrentStep());
        stepGuideDialog.show();
    }

    public final void onModeBReady() {
        // Restores the B-mode controls: setting and record visible, PW refresh hidden, colour ROI
        // off and the depth ruler reset.
        binding.btnSetting.setVisibility(View.VISIBLE);
        binding.btnRecord.setVisibility(View.VISIBLE);
        binding.scanControlView.setPwRefreshViewShow(false);
        binding.probeImageView.disableRoi();
        binding.probeImageView.depthRuler.deactivate();

        // The probe is unfrozen right away, but the B tab and its parameter refresh are delayed
        // 400 ms. C and PW use 200 ms.
        probe.unFreeze();

        // 俩模式切换，有点卡顿问题
        BaseApp.getInstance().getHandler().postDelayed(() -> {
            selectModeBTab();
        }, 400);
    }

    public final void onModeCReady() {
        binding.btnSetting.setVisibility(View.VISIBLE);
        binding.btnRecord.setVisibility(View.VISIBLE);
        binding.scanControlView.setPwRefreshViewShow(false);

        // The colour ROI and ruler reset apply only to probes other than isCurrentMyTechProbe.
        if (!BaseProbeUtils.isCurrentMyTechProbe()) {
            binding.probeImageView.enableRoi();
            binding.probeImageView.depthRuler.deactivate();
        }

        probe.unFreeze();
        // 俩模式切换，有点卡顿问题
        BaseApp.getInstance().getHandler().postDelayed(() -> selectModeCTab(), 200);
    }

    public final void onModePwReady() {
        // PW hides the settings button, and shows the PW refresh control only on
        // isCurrentMyTechProbe probes.
        binding.btnSetting.setVisibility(View.GONE);
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            binding.scanControlView.setPwRefreshViewShow(true);
        }
        // Zoom goes back to 1 and the ROI is turned off, so the ruler set below matches the
        // unscaled bitmap.
        ProbeImageView imageView = binding.probeImageView;
        imageView.zoomScale = 1.0F;
        imageView.disableRoi();
        // getCurrectShowBitmap must return a bitmap here. Its size gives the four ruler corners,
        // clockwise from the top-left.
        int width = binding.probeImageView.getCurrectShowBitmap().getWidth();
        int height = binding.probeImageView.getCurrectShowBitmap().getHeight();
        // PW模式下区域为整幅图像
        binding.probeImageView.depthRuler.setCorners(Arrays.asList(new PointF(0.0F, 0.0F), new PointF(width, 0.0F),
                new PointF(width, height), new PointF(0.0F, height)));
        // Recording is not offered in PW. onModeSwitchClick also blocks entering PW while
        // recording.
        binding.btnRecord.setVisibility(View.GONE);
        BaseApp.getInstance().getHandler().postDelayed(() -> selectModePwTab(), 200);
    }

    public final void onModePwUpdate() {
    }

    public final void showChangeDialog(boolean isDepth) {
        if (depthModeDialog == null) {
            depthModeDialog = new MyAlertCommonDialog(mActivity);
        }
        // One dialog object is reused for both the depth and mode prompts, so every call resets
        // its window dim, texts and click handler.
        WindowManager.LayoutParams lp = depthModeDialog.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        depthModeDialog.getWindow().setAttributes(lp);
        depthModeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        depthModeDialog.setCancelable(true);
        depthModeDialog.setCanceledOnTouchOutside(true);
        depthModeDialog.setMsg(getString(isDepth ? R.string.tip_change_thyroid_scan_depth : R.string.tip_change_thyroid_scan_mode));
        depthModeDialog.setSureTxt(getString(R.string.btn_confirm));
        depthModeDialog.setCancelTxt(getString(R.string.btn_cancel));
        depthModeDialog.setSureTxtColor(R.color.color_097AFF);
        depthModeDialog.setCancelTxtColor(R.color.color_097AFF);

        depthModeDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(depthModeDialog) {
            @Override
            public void clickSure() {
                // Confirming a depth change clears the saved scan data. Confirming a mode change
                // runs toggleDifficultMode, which also clears the data.
                if (isDepth) {
                    NanoDataUtil.getInstance().clearData();
                } else {
                    toggleDifficultMode();
                }
                super.clickSure();
            }

            @Override
            public void clickCancel() {
                super.clickCancel();
            }
        });
        depthModeDialog.show();
    }

    /**
     * 更新部位示意图
     */
    public void updateScanImage() {
        // Needs a current step and guide mode on. With guide mode off the part illustration is
        // left as it is.
        ProgressItem currentStep = binding.scanStepView.getCurrentStep();
        if (currentStep == null) return;
        if (!isGuideMode) return;

        // Carotid steps 0 and 2 use the crosscutting picture and steps 1 and 3 the longitudinal
        // one, with an animated GIF while recording. Positions outside 0 to 3 leave the image
        // unchanged.
        if (probePartId == ProbePartIdEnum.CAROTID) {
            switch (currentStep.position) {
                case 0:
                case 2:
                    if (isRecording()) {
                        GlideApp.with(binding.ivScanPart).asGif().load(R.drawable.icon_crosscutting_recording).into(binding.ivScanPart);
                    } else {
                        binding.ivScanPart.setImageResource(R.drawable.icon_crosscutting);
                    }
                    break;
                case 1:
                case 3:
                    if (isRecording()) {
                        GlideApp.with(binding.ivScanPart).asGif().load(R.drawable.icon_longitudinal_recording).into(binding.ivScanPart);
                    } else {
                        binding.ivScanPart.setImageResource(R.drawable.icon_longitudinal);
                    }
                    break;
            }
        } else if (probePartId == ProbePartIdEnum.THYROID) {
            // Thyroid maps step 0 to the middle view, 1 and 3 to the left and right crosscuts, and
            // 2 and 4 to the longitudinal view. There is no recording variant.
            switch (currentStep.position) {
                case 0:
                    binding.ivScanPart.setImageResource(R.mipmap.icon_thyroid_middle);
                    break;
                case 1:
                    binding.ivScanPart.setImageResource(R.mipmap.icon_thyroid_left_crosscutting);
                    break;
                case 3:
                    binding.ivScanPart.setImageResource(R.mipmap.icon_thyroid_right_crosscutting);
                    break;
                case 2:
                case 4:
                    binding.ivScanPart.setImageResource(R.mipmap.icon_thyroid_longitudinal);
                    break;
            }
        }
    }

    public void showSettingPopup() {
        // The popup is built once per showing. The dismiss listener nulls it, so the next open
        // rebuilds it with the current flag values.
        if (settingPopup == null) {
            View view = View.inflate(mActivity, R.layout.view_scan_setting, null);
            View videoSetting = view.findViewById(R.id.video_setting);
            View difficultModeView = view.findViewById(R.id.view_difficult_mode);

            CheckBox voiceSetting = view.findViewById(R.id.voice_setting);
            CheckBox guideSetting = view.findViewById(R.id.guide_setting);
            CheckBox difficultSetting = view.findViewById(R.id.difficult_setting);

            // The boxes are checked before the listeners are attached, so setting the starting
            // state does not fire onSettingChanged.
            difficultSetting.setChecked(isDifficultMode);
            guideSetting.setChecked(isGuideMode);
            voiceSetting.setChecked(isVoiceOpen);

            CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> onSettingChanged(buttonView, isChecked);
            videoSetting.setOnClickListener(view2 -> onScanSettingClick(view2));
            voiceSetting.setOnCheckedChangeListener(listener);
            guideSetting.setOnCheckedChangeListener(listener);
            difficultSetting.setOnCheckedChangeListener(listener);
            // The difficult-mode row appears only when the current part is thyroid.
            difficultModeView.setVisibility(probePartId == ProbePartIdEnum.THYROID ? View.VISIBLE : View.GONE);

            settingPopup = new CustomPopup.Builder(mActivity)
                    .setView(view)
                    .setOutsideTouchable(true)
                    .create();
            settingPopup.setOnDismissListener(this::clearSettingPopup);
        }
        settingPopup.showAsDropDown(binding.btnSetting, DensityUtil.dp2px(mActivity, 10), DensityUtil.dp2px(mActivity, 10), Gravity.BOTTOM | Gravity.RIGHT);
    }

    public final void initScanUi() {
        // The Chinese product name is the default. Other system languages use the English name
        // only when it is not empty.
        boolean isChinese = AppUtils.systemLanguageIsChinese();

        String productName = scanItemModules.getProductName();
        if (!isChinese && !TextUtils.isEmpty(scanItemModules.getProductNameEn())) {
            productName = scanItemModules.getProductNameEn();
        }
        binding.btnCheckPart.setText(productName);

        // The part button shows the module's cover icon, decoded by ImageUtil, as its top
        // drawable.
        BitmapDrawable drawable = new BitmapDrawable(mActivity.getResources(), ImageUtil.decodeBitmap(scanItemModules.getCoverIcon()));
        binding.btnCheckPart.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        // Old animation frames are cleared at once, and the parameter labels are refreshed 800 ms
        // later.
        scanAnimationUtils.clearDrawable();
        BaseApp.getInstance().getHandler().postDelayed(this::refreshDisplay, 800);

        // On this probe type the image view is shown only for carotid or thyroid.
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            if (isCarotidOrThyroid()) {
                binding.probeImageView.setVisibility(View.VISIBLE);
            } else {
                binding.probeImageView.setVisibility(View.GONE);
            }
        }

        // 设置扫查内容
        scanAnimationUtils.setScanProbePartId(probePartId);

        // 重置模式切换ui
        isSwitchingMode = false;
        // Mode-switch state is reset on every part change, and the PW tab starts hidden.
        binding.btnPW.setVisibility(View.GONE);

        // 设置最长的录制时间
        binding.btnRecord.setMaxRecordTime(ImageCache.getInstance().timeout);

        // Overlays from the previous part are removed, and ivScanPart stays hidden unless carotid
        // or thyroid shows it again below.
        binding.probeImageView.clearOverlay();
        binding.ivScanPart.setVisibility(View.GONE);

        // Each part sets its first scan mark. Thyroid starts at middle and carotid at left, and
        // both also reset their step state and mark the start of the first sweep. Parts not listed
        // get none.
        if (probePartId == ProbePartIdEnum.THYROID) {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.middle);
            ThyroidScanState.getInstance().reset(this);
            ThyroidScanState.getInstance().setInitialSweep(true);
            binding.ivScanPart.setVisibility(View.VISIBLE);
        } else if (probePartId == ProbePartIdEnum.CAROTID) {
            CarotidScanState.getInstance().reset(this);
            CarotidScanState.getInstance().setInitialSweep(true);
            binding.ivScanPart.setVisibility(View.VISIBLE);
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.left);
        } else if (probePartId == ProbePartIdEnum.LIVERANDGALL) {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.left);
        } else if (probePartId == ProbePartIdEnum.BREAST) {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.left);
        } else if (probePartId == ProbePartIdEnum.MESENTERIC) {
            //脐动脉是一个数据
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.middle);
        } else if (probePartId == ProbePartIdEnum.TearGland) {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.left);

        } else if (probePartId == ProbePartIdEnum.KIDNEY) {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.left);

        } else if (probePartId == ProbePartIdEnum.WOMB) {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.left);

        } else {
            DeviceSessionInfo.setScanMarkId(ScanMarkIdEnum.none);
        }

        // Any guide audio from the previous part is stopped before the step view is set up for the
        // new part.
        GlobalVoicePlayer.INSTANCE.stop();

        // Clearing the tag makes onItemLoaded accept the first step of the new part even if it is
        // the same object as before.
        binding.layoutStepGuide.setTag(null);
        binding.scanStepView.initMode(probePartId);

        // The guide entry is hidden for both general parts, ConvexCommon and LineCommon.
        if (isLineCommonPart()) {
            binding.layoutGuideEntry.setVisibility(View.GONE);
        } else {
            binding.layoutGuideEntry.setVisibility(View.VISIBLE);
        }

        // The step guide shows only with guide mode on and a carotid or thyroid part. The part
        // progress view shows for those parts whatever the guide mode is.
        if (isGuideMode && isThyroidOrCarotid()) {
            binding.layoutStepGuide.setVisibility(View.VISIBLE);
        } else {
            // 关闭引导模式
            binding.layoutStepGuide.setVisibility(View.GONE);
        }

        if (isThyroidOrCarotid()) {
            binding.partProgressView.setVisibility(View.VISIBLE);
        } else {
            binding.partProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        binding.btnCheckPart.setOnClickListener(this);
        binding.btnCollection.setOnClickListener(this);
        binding.btnSaveData.setOnClickListener(this);
        binding.btnReRecord.setOnClickListener(this);

        binding.btnEndScan.setOnClickListener(this);
        binding.ivPics.setOnClickListener(this);

        binding.btnSetting.setOnClickListener(this);

        binding.btnHelp.setOnClickListener(this);
        binding.btnMeasure.setOnClickListener(this);

        binding.btnToLargeGuide.setOnClickListener(this);

        // The mode tabs use onModeTabClickListener instead of onClick, so their alive and stopped
        // checks live in onModeSwitchClick.
        binding.btnB.setOnClickListener(onModeTabClickListener);
        binding.btnC.setOnClickListener(onModeTabClickListener);
        binding.btnPW.setOnClickListener(onModeTabClickListener);

        binding.btnRecord.setOnRecordStateChangedListener(new RecordVideoButton.OnRecordStateListener() {

            @Override
            public void onDiscard() {
                // Getting ready unfreezes the probe and resets the part progress bar before a new
                // take.
                probe.unFreeze();
                binding.partProgressView.refreshView();
            }

            @Override
            public void onStart() {
                // Tells subscribers that recording started, then opens a new frame recording in
                // ImageCache and makes sure imaging is live.
                EventBusUtil.post(new RecordStateEvent(true));

                ImageCache.getInstance().reset();
                probe.unFreeze();
                binding.layoutRecording.setVisibility(View.VISIBLE);

                binding.partProgressView.startScan();
                // With guide mode on, thyroid and carotid swap the bottom info for the item tip.
                // Other parts keep the bottom info.
                if (isGuideMode) {
                    if (isThyroidOrCarotid()) {
                        binding.layoutItemTip.setVisibility(View.VISIBLE);
                        binding.layoutBottomInfo.setVisibility(View.GONE);
                    } else {
                        binding.layoutItemTip.setVisibility(View.GONE);
                        binding.layoutBottomInfo.setVisibility(View.VISIBLE);
                    }
                }

                // Resets the part's step state and starts from the top step, then redraws the part
                // illustration in its recording form.
                registerGuideEvents();
                updateScanImage();
            }

            @Override
            public void onTick(long l) {
                binding.tvRecordTime.setText(TimeFormatUtil.format(l));
            }

            @Override
            public void onFinish(boolean isFreeze) {
                LogUtil.e("onRecordStop");
                EventBusUtil.post(new RecordStateEvent(false));

                // Stopping always freezes the probe and restores the bottom info. The part state
                // and the save buttons are updated only when the activity is in the foreground and
                // a part is set.
                probe.freeze();
                binding.layoutRecording.setVisibility(View.GONE);

                binding.layoutBottomInfo.setVisibility(View.VISIBLE);
                binding.layoutItemTip.setVisibility(View.GONE);
                binding.partProgressView.stopProgress();

                if (isStopped)
                    return;

                if (probePartId == null)
                    return;
                // Only carotid and thyroid keep step state that reacts to the stop. isFreeze is
                // passed through unchanged.
                switch (probePartId) {
                    case CAROTID:
                        CarotidScanState.getInstance().refreshRecordStop(isFreeze);
                        break;
                    case THYROID:
                        ThyroidScanState.getInstance().refreshRecordStop(isFreeze);
                        break;
                    default:
                        break;
                }
                // Scan tools are hidden so the save and re-record pair replaces them.
                binding.layoutScanTools.setVisibility(View.GONE);
                updateRecordButtons();
                updateScanImage();
            }
        });

        // Quick-save long press is wired only for isCurrentMyTechProbe probes. Other probes hide
        // the PW tab here.
        View.OnLongClickListener longClickListener = v -> onProbeLongPress(v);
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            binding.btnQuickSave.setOnLongClickListener(longClickListener);
        } else {
            binding.btnPW.setVisibility(View.GONE);
        }

        // Measure text tags are passed through the handler as a what 17 message and drawn on the
        // main thread.
        binding.probeImageView.getLineMeasureViewWrapper().setOnTextMapListener(msg -> {
            sendTextMapMessage(msg);
        });

        binding.probeImageView.setSaveDataCallback(() -> {
            onSaveDataRequested();
        });

        // The control view gets the image view and the current probe. probe must already be set
        // when setListener runs.
        binding.scanControlView.setProbeViews(binding.probeImageView, probe);
        binding.scanControlView.setParamterGainCallback(new ScanControlView.GainCallback() {

            @Override
            public void onGainChanged(int value) {
                // setGain clamps the value to the probe's range before applying it.
                setGain(value);
            }

            @Override
            public void onAngleChanged(int angle) {   // 设置PW多普勒角度
                probe.setPWGateAngle(angle);
                binding.probeImageView.invalidate();
            }

            @Override
            public void onGateSizeChanged(float size) {
                // 设置PW门宽度
                probe.setPWGateSize(size);
                binding.probeImageView.invalidate();
            }

            @Override
            public void changePwBaseLine(int value) {
                probe.changePwBaseLine(value);
                binding.probeImageView.invalidate();
            }

            @Override
            public void onSwipe(boolean isOpen) {
                // 状态
                syncModeTab(isOpen);
            }
        });

        binding.seekBarFrames.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so setProgress calls from code, such as the one in
                // onProbeLiveChanged, also redraw the frame.
                showCachedFrame(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.e("onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.e("onStopTrackingTouch");
                trackClick(ElementId.look_back, EventType2.tap);
            }
        });

        binding.imgAnimationGif.setOnClickListener(this);
    }

    public boolean isCurrentImageFull() {
        boolean isFull = false;
        // probePartId must not be null here, because a switch on a null enum throws
        // NullPointerException. Full means the step state reports progress 100. Other parts always
        // count as full.
        switch (probePartId) {
            case CAROTID:
                isFull = CarotidScanState.getInstance().getScanProgress() == 100;
                break;
            case THYROID:
                isFull = ThyroidScanState.getInstance().getScanProgress() == 100;
                break;
            default:
                isFull = true;
                break;
        }
        return isFull;
    }

    /**
     * Only RECORDING counts. A finished but unsaved clip (STOP) is not recording.
     */
    public final boolean isRecording() {
        return binding.btnRecord.getRecordState() == RecordVideoButton.RecordState.RECORDING;
    }

    public final void onModeChanged(ProbeBaseMode mode) {
        // Mode callbacks that arrive while finishing are ignored.
        if (isFinishing())
            return;

        scanAnimationUtils.setScanMode(mode);

        // On this probe type the image view is shown only for carotid or thyroid in B mode.
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            if (isCarotidOrThyroid() && mode == ProbeBaseMode.Mode_B) {
                binding.probeImageView.setVisibility(View.VISIBLE);
            } else {
                binding.probeImageView.setVisibility(View.GONE);
            }
        }

        // The image box is resized before the per-mode setup, because PW uses the full area and
        // the other modes use the computed ratio.
        updateLayoutSize();
        if (mode == ProbeBaseMode.Mode_B) {
            // change to B mode
            onModeBReady();
        } else if (mode == ProbeBaseMode.Mode_C) {
            // change to C mode
            onModeCReady();
        } else if (mode == ProbeBaseMode.Mode_PW) {
            // change to PW mode
            onModePwReady();
        } else if (mode == ProbeBaseMode.Mode_PWUpdate) {
            // change to PW update mode
            onModePwUpdate();
        }
        LogUtil.e("当前模式：" + mode);
    }

    public final boolean isCarotidOrThyroid() {
        return probePartId == ProbePartIdEnum.CAROTID || probePartId == ProbePartIdEnum.THYROID;
    }

    /**
     * Gates every VoiceAssistant call in onCreate, onResume and onDestroy, so without microphone
     * permission voice control is never set up.
     */
    public boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
          == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit confirmation instead of finishing straight away.
        handleExit(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEndScan) {

            handleExit(true);

        } else if (v.getId() == R.id.ivPics) {
            //查看保存的数据

            if (NanoDataUtil.getInstance().getDataCount() <= 0) {
                // The gallery opens only when data exists and no recording is running.
                ToastUtil.getInstance().showRes(R.string.gallery_empty);
                return;
            }
            if (isRecording()) {
                ToastUtil.getInstance().showRes(R.string.recording_cannot_view_gallery);
                return;
            }
            trackClick(ElementId.go_image_library, EventType2.tap);
            // The gallery is opened through the task held by TaskHolder, keyed by the probe's
            // name.
            TaskHolder.getInstance().getTask().run(this, probe.getProbeName());
        } else if (v == binding.btnSetting) {//设置弹窗
            // Settings and help are both blocked while recording and show the same message.
            if (isRecording()) {
                ToastUtil.getInstance().showRes(R.string.recording_cannot_setting);
                return;
            }
            showSettingPopup();
            trackClick(ElementId.more, EventType2.tap);
        } else if (v == binding.btnHelp) {// 扫查帮助
            if (isRecording()) {
                ToastUtil.getInstance().showRes(R.string.recording_cannot_setting);
                return;
            }
            showScanHelp();
        } else if (v.getId() == R.id.btnCheckPart) {//检查部位
            if (isRecording()) {
                ToastUtil.getInstance().showRes(R.string.stop_record);
                return;
            }
            // Part switching needs live imaging. The picked part goes through switchScanPart,
            // which deletes the saved files of the old part.
            if (!probe.isAlive()) {
                ToastUtil.getInstance().showText("请先激活探头");
                return;
            }
            PartSelectDialog dialog = new PartSelectDialog(mActivity, (partProductId, name) -> {
                switchScanPart(partProductId, name);
            });
            dialog.show();
            trackClick(ElementId.switching_position, EventType2.tap);
        } else if (v.getId() == R.id.btnMeasure) {
            trackClick(ElementId.measure, EventType2.tap);
            showMeasureMenu();
        } else if (v.getId() == R.id.btnSaveData) {//保存数据
            trackClick(ElementId.preservation, EventType2.tap);
            onSaveData();
        } else if (v.getId() == R.id.btnReRecord) {// 放弃录制，重新开始录制
            // Re-record discards the clip and replays the current guide step.
            binding.btnRecord.discardRecording();
            resetStepImage();
        } else if (v.getId() == R.id.btnCollection) {
            // Toggles the collection panel and colours the button to match.
            if (binding.layoutCollection.getVisibility() == View.VISIBLE) {
                binding.layoutCollection.setVisibility(View.GONE);
                binding.btnCollection.setTextColor(getResources().getColor(R.color.white));
            } else {
                binding.layoutCollection.setVisibility(View.VISIBLE);
                binding.btnCollection.setTextColor(getResources().getColor(R.color.color_3DA6FF));
            }
        } else if (v.getId() == R.id.btnToLargeGuide) {
            // Carotid or thyroid at step 0 shows a single supine guide page when the part state
            // asks for it, and otherwise the normal step guide. Every other case shows the step
            // guide.
            if (probePartId == ProbePartIdEnum.CAROTID && binding.scanStepView.getCurrentStep().position == 0) {
                if (CarotidScanState.getInstance().getInitialSweep()) {
                    ArrayList<ScanGuideDialog.ItemBean> guideItems = new ArrayList<>();
                    ScanStep step = ScanStep.carotid_supine;
                    guideItems.add(new ScanGuideDialog.ItemBean(step.imageRes, step.aiTipEnabled, 0, false, step.tip, false));
                    showGuideList(guideItems, "扫查指引");
                } else {
                    showStepGuide();
                }
            } else if (probePartId == ProbePartIdEnum.THYROID && binding.scanStepView.getCurrentStep().position == 0) {
                if (ThyroidScanState.getInstance().getInitialSweep()) {
                    ArrayList<ScanGuideDialog.ItemBean> guideItems = new ArrayList<>();
                    ScanStep step = ScanStep.carotid_supine;
                    guideItems.add(new ScanGuideDialog.ItemBean(step.imageRes, step.aiTipEnabled, 0, false, step.tip, false));
                    showGuideList(guideItems, "扫查指引");
                } else {
                    showStepGuide();
                }
            } else {
                showStepGuide();
            }
        } else if (v.getId() == R.id.imgAnimationGif) {
            // Tapping the animation opens the enlarged animation dialog.
            scanAnimationDialog.show();
            trackClick(ElementId.guide_animation, EventType2.tap);
        }
    }

    /**
     * Used by the not-registered dialog, which leaves without asking.
     */
    private void onExitDialogCancel(Dialog dialog) {
        handleExit(false);
    }

    /**
     * Used by the fetus dialog. It goes through the exit confirmation.
     */
    private void onViolationExitClick(Dialog dialog) {
        handleExit(true);
    }

    private void onParamDialogDismiss(DialogInterface dialog) {
        binding.layoutBottom.setVisibility(View.VISIBLE);
    }

    private void onSettingChanged(CompoundButton buttonView, boolean isChecked) {
        // Difficult mode needs live imaging. When data is already saved the change is confirmed
        // first, because toggling clears it; with no data it toggles at once.
        if (buttonView.getId() == R.id.difficult_setting) {
            if (!probe.isAlive()) {
                ToastUtil.getInstance().showText("请激活探头再设置");
                return;
            }
            if (NanoDataUtil.getInstance().getDataCount() > 0) {
                showChangeDialog(false);
                settingPopup.dismiss();
            } else {
                toggleDifficultMode();
            }
        }
        // Guide and voice flags are saved to ConfigInfo, so the next scan starts with the same
        // choices.
        if (buttonView.getId() == R.id.guide_setting) {
            setGuideMode(isChecked);
        }

        if (buttonView.getId() == R.id.voice_setting) {
            isVoiceOpen = isChecked;
            ConfigInfo.getInstance().putVoiceStatus(isChecked);
            if (isVoiceOpen) {
                ToastUtil.getInstance().showCustom("已启用语音提示", R.layout.view_custom_toast_scan_complete,
                        R.id.tv, Gravity.TOP, -1, -1);
            } else {
                ToastUtil.getInstance().showCustom("已关闭语音提示", R.layout.view_custom_toast_scan_complete,
                        R.id.tv, Gravity.TOP, -1, -1);
            }
        }
    }

    private void onScanSettingClick(View v) {
        // The parameter dialog needs live imaging. The settings popup is closed once the dialog
        // opens.
        if (!probe.isAlive()) {
            ToastUtil.getInstance().showText("请激活探头再设置");
            return;
        }
        showParamDialog();
        trackClick(ElementId.scan_set_up, EventType2.tap);
        settingPopup.dismiss();
    }

    private void onModeSwitchClick(View v) {
        LogUtil.e("切换模式 isLive=" + probe.isAlive());
        // Ignored while finishing or stopped, and refused while the probe is frozen.
        if (isFinishing() || isStopped) return;
        if (!probe.isAlive()) {
            ToastUtil.getInstance().showText("请先激活探头后使用");
            return;
        }
        if (v.getId() == R.id.btnB) {
            enterModeB();
            trackClick(ElementId.b_pattern_click, EventType2.tap);
        } else if (v.getId() == R.id.btnC) {
            enterModeC();
            trackClick(ElementId.c_pattern_click, EventType2.tap);
        } else if (v.getId() == R.id.btnPW) {
            // PW cannot be entered during a recording. B and C can.
            if (isRecording())
                return;
            enterModePw();
            trackClick(ElementId.pw_pattern_click, EventType2.tap);
        }
    }

    private boolean onProbeLongPress(View v) {
        // A long press saves only while frozen and consumes the event. While live it returns false
        // so the press is not used.
        if (!probe.isAlive()) {
            onSaveData();
            trackClick(ElementId.preservation_press, EventType2.tap);
            return true;
        }
        return false;
    }

    public final void enterModeB() {
        // Does nothing if already in B. Otherwise the probe is unfrozen and the switch is sent 250
        // ms later.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B)
            return;
        probe.unFreeze();
        BaseApp.getInstance().getHandler().postDelayed(() -> {
            switchToModeB();
        }, 250);
    }

    public final void enterModeC() {
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C)
            return;
        probe.unFreeze();

        BaseApp.getInstance().getHandler().postDelayed(() -> {
            switchToModeC();
        }, 250);
    }

    public final void enterModePw() {
        // PW can be entered from any mode except PW itself, but isCurrentMyTechProbe probes must
        // be in C first.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW)
            return;
        // MyTech探头仅在C模式下可进入PW
        if (BaseProbeUtils.isCurrentMyTechProbe()
                && BaseProbeUtils.getMode() != ProbeBaseMode.Mode_C) {
            ToastUtil.getInstance().showRes(R.string.please_select_mode_c);
            return;
        }

        // Unfreezes first, then sends the PW switch 200 ms later.
        probe.unFreeze();
        BaseApp.getInstance().getHandler().postDelayed(() -> {
            switchToModePw();
        }, 200);
    }

    private void switchToModeB() {
        // B is the only switch guarded against a finishing activity. C and PW are sent without
        // that check.
        if (isFinishing()) {
            return;
        }
        probe.toModelB();
    }

    private void switchToModeC() {
        probe.toModelC();
    }

    private void switchToModePw() {
        probe.toModelPW();
    }

    private void onSaveDataRequested() {
        onSaveData();
    }

    private void clearHelpPopup() {
        helpPopup = null;
    }

    private void clearSettingPopup() {
        settingPopup = null;
    }

    private void refreshDisplay() {
        refreshParams();
    }

    private void sendTextMapMessage(HashMap textMap) {
        // Matches what 17 in the handler built in initView.
        Message msg = new Message();
        msg.what = 17;
        msg.obj = textMap;
        handler.sendMessage(msg);
    }

    public void handleExit(boolean confirmFirst) {
        // true asks the user first through showExitConfirmDialog. false leaves at once without
        // clearing exam data.
        if (confirmFirst) {
            showExitConfirmDialog();
        } else {
            exitScan();
        }
    }

    public final void exitScan() {
        // Turns thyroid difficult mode off for the next scan and broadcasts a WifiDisConnectEvent
        // before finishing.
        ConfigInfo.getInstance().putThyroidScanMode(false);
        EventBusUtil.post(new WifiDisConnectEvent());
        finish();
    }

    public final void reportExit() {
        // Calls EventTracker directly rather than trackEventWithMap, which drops events while
        // isStopped is true. onStop sets that flag before onDestroy calls this method.
        HashMap<String, String> params = new HashMap<>();
        params.put("product_name", DeviceSessionInfo.getProductName());
        params.put("check_session", DeviceSessionInfo.getCheckSession());
        EventTracker.trackWithParams(PageName.check_up, ElementId.exit, EventType2.view, params);
    }

    public void showProbeInitFailure(ProbeInitStateEnum stateEnum, String error) {
        // Every failure is reported with the stopped flag, the intent probe name, the session and
        // the product before any dialog is shown.
        if (isFinishing())
            return;

        // 记录初始化信息
        ProbeReporter.INSTANCE.report(isStopped,
          probeName, DeviceSessionInfo.getCheckSession(),
          DeviceSessionInfo.getProductName(),
          stateEnum.value(), error);

        // Each branch picks its title and two guide images from the probe family given by the
        // WifiProbeSsidUtils checks. A name matching none of them keeps empty text and image 0.
        String rightTip = "";
        if (stateEnum == ProbeInitStateEnum.LostConnect) {
            // 丢失连接
            int drawableLeft = 0;
            int drawableRight = 0;
            if (WifiProbeSsidUtils.isMyTechSingleModeProbe(probe.probeName)) {
                rightTip = getResources().getString(R.string.tips_connect_guide_1);
                drawableLeft = R.mipmap.pic_guide_jutian_single_2;
                drawableRight = R.mipmap.pic_guide_jutian_single_3;
            } else if (WifiProbeSsidUtils.isMyTechDoubleModeProbe(probe.probeName)) {
                rightTip = getResources().getString(R.string.tips_connect_guide_1);
                drawableLeft = R.mipmap.pic_guide_jutian_double_1;
                drawableRight = R.mipmap.pic_guide_jutian_double_2;
            } else if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)) {
                rightTip = getResources().getString(R.string.tips_connect_guide_2);
                drawableLeft = R.mipmap.pic_guide_ramzed_1;
                drawableRight = R.mipmap.pic_guide_ramzed_2;
            }

            // The first four characters of each guide line are drawn bold and dark, so these
            // strings are expected to be at least four characters long.
            SpannableString tip1 = new SpannableString(getString(R.string.tips_connect_guide_3));
            tip1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString tip2 = new SpannableString(getString(R.string.tips_connect_guide_4));
            tip2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only the Ramzed double-mode check changes the button. It leads to the retry guide,
            // while every other probe leaves the scan without confirmation.
            showTipDialog(rightTip, tip1, drawableLeft, false, tip2, drawableRight
                    , false, "", View.GONE, "", "", getString(WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)
                            ? R.string.btn_have_reboot_deivice_next : R.string.btn_have_reboot_deivice_back_to_scan),
                    new ConnectGuideDialog.ConnectGuideDialogListener(null) {
                        @Override
                        public void onRetry() {
                            if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)) {
                                showConnectGuideRetry();
                            } else {
                                handleExit(false);
                            }
                        }
                    });
        } else if (stateEnum == ProbeInitStateEnum.InitTimeOut) {
            // Time-outs use the same layout with different guide text. Here only the first two
            // characters are bold, while the colour still spans four.
            int drawableLeft = 0;
            int drawableRight = 0;
            if (WifiProbeSsidUtils.isMyTechSingleModeProbe(probe.probeName)) {
                rightTip = getString(R.string.tips_connect_guide_5);
                drawableLeft = R.mipmap.pic_guide_jutian_single_2;
                drawableRight = R.mipmap.pic_guide_jutian_single_3;
            } else if (WifiProbeSsidUtils.isMyTechDoubleModeProbe(probe.probeName)) {
                rightTip = getString(R.string.tips_connect_guide_5);
                drawableLeft = R.mipmap.pic_guide_jutian_double_1;
                drawableRight = R.mipmap.pic_guide_jutian_double_2;
            } else if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)) {
                rightTip = getString(R.string.tips_connect_guide_6);
                drawableLeft = R.mipmap.pic_guide_ramzed_1;
                drawableRight = R.mipmap.pic_guide_ramzed_2;
            }
            SpannableString tip1 = new SpannableString(getString(R.string.tips_connect_guide_3));
            tip1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString tip2 = new SpannableString(getString(R.string.tips_connect_guide_4));
            tip2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showTipDialog(rightTip, tip1, drawableLeft, false, tip2, drawableRight, false, "", View.GONE, "", "",
                    getString(WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)
                            ? R.string.btn_have_reboot_deivice_next : R.string.btn_have_reboot_deivice_back_to_scan), new ConnectGuideDialog.ConnectGuideDialogListener(null) {
                        @Override
                        public void onRetry() {
                            if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)) {
                                showConnectGuideRetry();
                            } else {
                                handleExit(false);
                            }
                        }
                    });
        } else {
            // Any other failure state uses a fixed title and the same images, buttons and
            // next-step rules as above.
            int drawableLeft = 0;
            int drawableRight = 0;
            if (WifiProbeSsidUtils.isMyTechSingleModeProbe(probe.probeName)) {
                drawableLeft = R.mipmap.pic_guide_jutian_single_2;
                drawableRight = R.mipmap.pic_guide_jutian_single_3;
            } else if (WifiProbeSsidUtils.isMyTechDoubleModeProbe(probe.probeName)) {
                drawableLeft = R.mipmap.pic_guide_jutian_double_1;
                drawableRight = R.mipmap.pic_guide_jutian_double_2;
            } else if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)) {
                drawableLeft = R.mipmap.pic_guide_ramzed_1;
                drawableRight = R.mipmap.pic_guide_ramzed_2;
            }
            SpannableString tip1 = new SpannableString(getString(R.string.tips_connect_guide_3));
            tip1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString tip2 = new SpannableString(getString(R.string.tips_connect_guide_4));
            tip2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showTipDialog(getString(R.string.tips_connect_guide_7), tip1, drawableLeft, false, tip2, drawableRight, false, "", View.GONE, "", "",
                    getString(WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)
                            ? R.string.btn_have_reboot_deivice_next : R.string.btn_have_reboot_deivice_back_to_scan), new ConnectGuideDialog.ConnectGuideDialogListener(null) {
                        @Override
                        public void onRetry() {
                            if (WifiProbeSsidUtils.isRamzedDoubleModeProbe(probe.probeName)) {
                                showConnectGuideRetry();
                            } else {
                                handleExit(false);
                            }
                        }
                    });
        }
    }

    public final void showConnectGuideRetry() {
        // Final step of the reconnect flow: an animated guide whose single button leaves the scan
        // without confirmation.
        showTipDialog(getString(R.string.tips_connect_guide_11), getString(R.string.tips_connect_guide_12),
          R.drawable.gif_ez_optimize_kill_app, true, "", 0, false, "", View.GONE, "", "", getResources().getString(R.string.btn_know),
          new ConnectGuideDialog.ConnectGuideDialogListener(null) {
              @Override
              public void onRetry() {
                  handleExit(false);
              }
          });
    }

    public void showTipDialog(String title, CharSequence content, int imageRes, boolean isGif, CharSequence secondContent,
            int secondImageRes, boolean secondIsGif, String tipText, int tipVisibility, String cancelText, String sureText,
            String buttonText, ConnectGuideDialog.ConnectGuideDialogListener listener) {
        // 有动图时重新创建弹窗
        if (isGif || secondIsGif) {
            // An animated image forces a fresh dialog, so the old one is dismissed and dropped
            // first.
            if (tipDialog != null) {
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                tipDialog = null;
            }
        }
        if (tipDialog == null) {
            tipDialog = new ConnectGuideDialog(this);
        }
        // If the reused dialog is already showing, the call returns and keeps the current content.
        // A second failure during an open guide without a GIF is ignored.
        if (tipDialog.isShowing()) {
            return;
        }
        tipDialog.setTitle(title);
        tipDialog.setMessage(content);
        tipDialog.setImage(imageRes, isGif);
        tipDialog.setSubMessage(secondContent);
        tipDialog.setSubImage(secondImageRes, secondIsGif);
        tipDialog.setTipText(tipText);
        tipDialog.setTipVisibility(tipVisibility);
        tipDialog.setCancelText(cancelText);
        tipDialog.setSureText(sureText);
        tipDialog.setNeutralText(buttonText);
        // The dialog gets its own listener that forwards each button to the caller's listener, and
        // does nothing when that listener is null.
        tipDialog.setClickListener(new ConnectGuideDialog.ConnectGuideDialogListener(tipDialog) {
            @Override
            public void onRetry() {
                if (listener != null) {
                    listener.onRetry();
                }
            }

            @Override
            public void clickCancel() {
                if (listener != null) {
                    listener.clickCancel();
                }
            }

            @Override
            public void clickSure() {
                if (listener != null) {
                    listener.clickSure();
                }
            }
        });
        // The guide cannot be dismissed by touch or back, so only its buttons close it.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    public final void showProbeNotRegistered() {
        // Created once and skipped while already showing. It fully dims the screen and cannot be
        // cancelled.
        if (probeNotRegisteredDialog == null) {
            probeNotRegisteredDialog = new MyAlertOnlySureDialog(mActivity);
        }
        if (probeNotRegisteredDialog.isShowing())
            return;
        WindowManager.LayoutParams lp = probeNotRegisteredDialog.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        probeNotRegisteredDialog.getWindow().setAttributes(lp);
        probeNotRegisteredDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        probeNotRegisteredDialog.setCancelable(false);
        probeNotRegisteredDialog.setCanceledOnTouchOutside(false);
        probeNotRegisteredDialog.setContentTxt(getString(R.string.probe_not_registered));
        probeNotRegisteredDialog.setSureTxt(getString(R.string.know));
        probeNotRegisteredDialog.setSureTxtColor(R.color.color_097AFF);
        // The single button leaves the scan without confirmation.
        probeNotRegisteredDialog.setClickInterface(dialog -> onExitDialogCancel(dialog));
        probeNotRegisteredDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // isStopped makes onRecordStop, tracking and mode switches stand down while the activity
        // is in the background. The probe is frozen and guide audio stopped.
        isStopped = true;
        probe.freeze();
        GlobalVoicePlayer.INSTANCE.stop();
    }

    public final void registerGuideEvents() {
        // Runs on each recording start: the carotid or thyroid step state is reset and guidance
        // starts from the top step.
        if (probePartId == ProbePartIdEnum.CAROTID) {
            CarotidScanState.getInstance().reset(this);
            CarotidScanState.getInstance().moveProbeToTop(true);
        } else if (probePartId == ProbePartIdEnum.THYROID) {
            ThyroidScanState.getInstance().reset(this);
            ThyroidScanState.getInstance().moveProbeToTop(true);
        }
    }

    public boolean checkConvexPermission() {
        boolean authentication = ScanItemManager.getInstance().hasConvexPermission();

        // Only a convex probe without convex permission is blocked. The dialog stays up, cannot be
        // cancelled, and returns false.
        if (!probe.isLineProbe() && !authentication) {
            if (noConvexDialog == null) {
                noConvexDialog = new MyAlertCommonDialog(mActivity);
            }
            WindowManager.LayoutParams params = noConvexDialog.getWindow().getAttributes();
            params.dimAmount = 1.0f;
            noConvexDialog.getWindow().setAttributes(params);
            noConvexDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            noConvexDialog.setCancelable(false);
            noConvexDialog.setCanceledOnTouchOutside(false);
            noConvexDialog.setMsg(getString(R.string.no_convex_permission));
            noConvexDialog.setSureTxt(getString(R.string.switched_line_probe));
            noConvexDialog.setSureTxtColor(R.color.color_097AFF);
            noConvexDialog.setCancelTxt(getString(R.string.exit_check));
            noConvexDialog.setCancelTxtColor(R.color.color_999999);
            noConvexDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(noConvexDialog) {
                @Override
                public void clickSure() {
                    // Sure closes the dialog only if the probe has since become a line probe.
                    // Otherwise it shows a toast and stays open.
                    if (probe.isLineProbe()) {
                        noConvexDialog.dismiss();
                    } else {
                        ToastUtil.getInstance().showRes(R.string.no_switched_line_probe);
                    }
                }

                @Override
                public void clickCancel() {
                    // Cancel goes through the exit confirmation, which uses alertNum to dim fully
                    // over this dialog.
                    handleExit(true);
                }
            });
            noConvexDialog.show();
            return false;
        }

        // When the check passes, a dialog left from an earlier convex probe is closed.
        if (noConvexDialog != null && noConvexDialog.isShowing()) {
            noConvexDialog.dismiss();
        }
        return true;
    }

    @Override
    public void onItemSelected(RecordStep bean, boolean isUser) {
        // The tag holds the last shown item, so the same item is never shown or voiced twice.
        if (binding.layoutItemTip.getTag() == bean) {
            return;
        }

        // Audio plays only for selections made by the user, with voice on and an audio resource
        // set.
        if (isUser && isVoiceOpen && bean.audioRes > 0) {
            GlobalVoicePlayer.INSTANCE.play(bean.audioRes);
        }

        // The tag is stored before the guide-mode check, so the repeat check still works while
        // guide mode is off.
        binding.layoutItemTip.setTag(bean);
        if (!isGuideMode) {
            return;
        }

        binding.layoutItemTip.setBackgroundResource(bean.backgroundRes);
        binding.tvItemTip.setText(bean.tip);
        binding.tvItemTip.setTextColor(getResources().getColor(bean.colorRes));
        // Flagged items load as animated GIFs. Both paths use the rounded-corner transform from
        // onCreate.
        if (bean.flagged) {
            Glide.with(this).asGif().load(bean.imageRes)
              .apply(RequestOptions.bitmapTransform(cornerTransform))
              .into(binding.ivItemTip);
        } else {
            Glide.with(this).load(bean.imageRes)
              .apply(RequestOptions.bitmapTransform(cornerTransform))
              .into(binding.ivItemTip);
        }
    }

    public final void showMeasureMenu() {
        // Listeners are attached on every open, which replaces the earlier ones.
        binding.layoutMeasureBar.btnImtAssess.setOnClickListener(this::onMeasureClick);
        binding.layoutMeasureBar.btnMeasure.setOnClickListener(this::onMeasureClick);
        binding.layoutMeasureBar.btnClear.setOnClickListener(this::onMeasureClick);
        binding.layoutMeasureBar.btnBack.setOnClickListener(this::onMeasureClick);
        // IMT assessment is offered only for carotid on isCurrentMyTechProbe probes. It compares
        // part ids as ints.
        if (probePartId.partId() == ProbePartIdEnum.CAROTID.partId() && BaseProbeUtils.isCurrentMyTechProbe()) {
            binding.layoutMeasureBar.btnImtAssess.setVisibility(View.VISIBLE);
        } else {
            binding.layoutMeasureBar.btnImtAssess.setVisibility(View.GONE);
        }

        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_in);
        binding.layoutMeasureBar.layoutMeasure.setVisibility(View.VISIBLE);
        binding.layoutMeasureBar.layoutMeasure.startAnimation(animation);
        // The bottom bar is made INVISIBLE so the measure bar that slides in takes its place
        // without moving the layout.
        binding.layoutBottom.setVisibility(View.INVISIBLE);
    }

    private void onMeasureClick(View v) {
        if (v.getId() == R.id.btnImtAssess) {
            // IMT first clears any length measure, then starts at the image centre and shows the
            // clear button.
            resetImageView();
            startIMT();
            binding.layoutMeasureBar.btnClear.setVisibility(View.VISIBLE);
            trackClick(ElementId.imt_measurement, EventType2.tap);
        } else if (v.getId() == R.id.btnMeasure) {
            // A length measure stops any running IMT and hides its thickness label first.
            if (binding.probeImageView.imtActive) {
                binding.tvThickness.setVisibility(View.GONE);
                binding.probeImageView.stopImt();
            }
            binding.probeImageView.enableMeasure();
            binding.layoutMeasureBar.btnClear.setVisibility(View.VISIBLE);
            trackClick(ElementId.length_measurement, EventType2.tap);
        } else if (v.getId() == R.id.btnClear) {
            // Clear removes all measurement overlays and hides itself until the next measure
            // starts.
            resetImageView();
            binding.layoutMeasureBar.btnClear.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnBack) {
            hideMeasureBar();
        }
    }

    public final void hideMeasureBar() {
        // Plays the slide-out animation on the measure bar, hides it with its clear button, and
        // brings the bottom bar back.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_out);
        binding.layoutMeasureBar.layoutMeasure.setVisibility(View.VISIBLE);
        binding.layoutMeasureBar.layoutMeasure.startAnimation(animation);
        binding.layoutMeasureBar.layoutMeasure.setVisibility(View.GONE);
        binding.layoutMeasureBar.btnClear.setVisibility(View.GONE);
        binding.layoutBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 点击测量区域
     *
     * @param x
     * @param y
     * @return
     */
    private ImtMeasureResult measureThickness(float x, float y) {
        String type = ProbeModeNumberEnum.STORKPROBE.getProbeType();
        // If the native library is not loaded, a toast is shown and an empty result is returned
        // without measuring.
        if (!imtMeasureJni.isLibraryLoaded()) {
            ToastUtil.getInstance().showRes(R.string.measure_tools_error);
            return new ImtMeasureResult();
        }

        // 以点击位置截取60x60区域进行测量
        Bitmap bitmap = BitmapUtil.crop(binding.probeImageView.getCurrectShowBitmap(), (int) x, (int) y, ImtMeasureView.BOX_SIZE, ImtMeasureView.BOX_SIZE);
        // A 60×60 region at the tapped point is cropped from the shown bitmap, measured natively,
        // and the JSON reply is parsed with Gson.
        String result = imtMeasureJni.imtMeasureJni(BitmapUtil.toGrayBytes(bitmap), ImtMeasureView.BOX_SIZE, ImtMeasureView.BOX_SIZE, type);
        ImtMeasureResult imtMeasureResult = new Gson().fromJson(result, ImtMeasureResult.class);
        // Only error_code 1000 shows a thickness. The average thickness is in pixels and is
        // multiplied by mm per pixel; for example, 8 px at 0.1 mm/px shows 0.8 mm. Any other code
        // hides the label.
        if (imtMeasureResult.getError_code() == ImtMeasureView.CODE_OK) {
            double imtMeasure = imtMeasureResult.getAverage_thick();
            String format = String.format(getString(R.string.thickness_format), imtMeasure * binding.probeImageView.getMmPerPx());
            binding.tvThickness.setVisibility(View.VISIBLE);
            binding.tvThickness.setText(format);
        } else {
            binding.tvThickness.setVisibility(View.GONE);
        }
        return imtMeasureResult;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the screen brightness to 1 and tracks the page view before any probe work.
        AppUtils.setScreenBrightness(this, 1);
        trackClick(ElementId.pv, EventType2.view);
        // 记录上次模式
        isDifficultMode = ConfigInfo.getInstance().getThyroidScanMode();
        // Four RoundedCorners of the same dp_2 radius are chained into one transform for the guide
        // images.
        int rad = (int) getResources().getDimension(R.dimen.dp_2);
        cornerTransform = new MultiTransformation<>(new RoundedCorners(rad), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_2)),
          new RoundedCorners((int) getResources().getDimension(R.dimen.dp_2)), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_2)));
        // The voice assistant is prepared only with microphone permission. onResume starts
        // listening and onDestroy releases it under the same check.
        if (hasRecordPermission()) {
            VoiceAssistant.INSTANCE.prepare(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reported first, while the session info is still set.
        reportExit();

        BaseApp.getInstance().getHandler().removeCallbacks(gainAnimationRunnable);

        // The ScanManager callback is cleared before the probe is destroyed, so no probe event
        // reaches this activity during teardown.
        ScanManager.getInstance().setCallback(null);

        probe.destory();

        scanController.release();
        binding.btnRecord.setOnRecordStateChangedListener(null);

        // After this, probe is null. refreshParams and selectModeBTab check for that, so their
        // delayed posts do nothing. Other delayed work does not check.
        probe = null;
        scanAnimationUtils = null;

        // Each open dialog is dismissed and then every reference is dropped so the dialogs do not
        // outlive the activity.
        if (probeParamDialog != null && probeParamDialog.isShowing()) {
            probeParamDialog.dismiss();
        }
        if (fetusDialog != null && fetusDialog.isShowing()) {
            fetusDialog.dismiss();
        }
        if (noConvexDialog != null && noConvexDialog.isShowing()) {
            noConvexDialog.dismiss();
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        if (scanAnimationDialog != null && scanAnimationDialog.isShowing()) {
            scanAnimationDialog.dismiss();
        }
        if (scanCompleteDialog != null && scanCompleteDialog.isShowing()) {
            scanCompleteDialog.dismiss();
        }
        if (switchModeDialog != null && switchModeDialog.isShowing()) {
            switchModeDialog.dismiss();
        }

        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }

        probeParamDialog = null;
        fetusDialog = null;
        noConvexDialog = null;
        connectDialog = null;
        scanAnimationDialog = null;
        scanCompleteDialog = null;
        switchModeDialog = null;
        settingPopup = null;

        // Clears the progress overlay in case the probe never became ready.
        ProgressHUD.clearDialog();

        // Stops and releases the voice listener under the same permission check used to start it.
        if (hasRecordPermission()) {
            VoiceAssistant assistant = VoiceAssistant.INSTANCE;
            assistant.stopListening();
            assistant.release();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing isStopped turns tracking and the record-stop handling back on.
        isStopped = false;
        // On later resumes a frozen probe is only unfrozen. The status bar setup and voice
        // listening below run on the first resume, or when the probe was not frozen.
        if (!isFirstResume && !probe.isAlive()) {
            probe.unFreeze();
            return;
        }

        isFirstResume = false;
        ImmersionBar.with(this)
          .transparentStatusBar()
          .navigationBarColor(R.color.color_000102)
          .statusBarColor(R.color.color_000102)
          .statusBarDarkFont(false, 0.2f)
          .init();

        // Wake-word results arrive in onResult, because this activity is the WakeuperListener.
        if (hasRecordPermission()) {
            VoiceAssistant.INSTANCE.startListening(this);
        }
    }

    public void showFetusDialog() {
        // Not shown while the no-convex dialog is up, so only one blocking prompt appears at a
        // time.
        if (noConvexDialog != null && noConvexDialog.isShowing()) {
            return;
        }
        if (fetusDialog == null) {
            fetusDialog = new MyAlertOnlySureDialog(mActivity);
        }
        WindowManager.LayoutParams lp = fetusDialog.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        fetusDialog.getWindow().setAttributes(lp);
        fetusDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        fetusDialog.setCancelable(false);
        fetusDialog.setCanceledOnTouchOutside(false);
        fetusDialog.setMsg(getString(R.string.violation_check));
        fetusDialog.setSureTxt(getString(R.string.exit_check));
        fetusDialog.setSureTxtColor(R.color.color_097AFF);

        // Its only button leads to the exit confirmation.
        fetusDialog.setClickInterface(dialog -> onViolationExitClick(dialog));
        fetusDialog.show();
    }

    /**
     * 显示参数变化提示
     *
     * @param name
     */
    public void showProgressTip(String name, String value) {
        // An empty name shows nothing. Otherwise the pending fade is reset, so the tip stays 800
        // ms after this latest change.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        stopGainAnimation();
        BaseApp.getInstance().getHandler().postDelayed(gainAnimationRunnable, 800);

        binding.tvParamName.setText(name);
        binding.tvParamValue.setText(String.valueOf(value));
    }

    @Override
    public boolean isGuideEnabled() {
        return isGuideMode;
    }

    @Override
    public int getImageCenterX() {
        // Half of the image view's bitmap width, given to the scan step logic through
        // ScanItemListener.
        int width = binding.probeImageView.getBitmapWidth();
        return width / 2;
    }

    @Override
    public boolean isScanStopped() {
        return isStopped;
    }

    @Override
    public void onItemLoaded(ScanStep step, RequestListener listener, boolean isUserOperation) {
        // The tag stops the same step from reloading. resetStepImage clears it to force a reload.
        if (binding.layoutStepGuide.getTag() == step) {
            return;
        }

        if (isUserOperation && isVoiceOpen && isUserOperation) {
            if (step.audioRes > 0) {
                GlobalVoicePlayer.INSTANCE.play(step.audioRes);
            }
        }

        // The tag is stored before the guide check, so the repeat check still works while guide
        // mode is off.
        binding.layoutStepGuide.setTag(step);
        if (!isGuideMode) {
            return;
        }

        binding.layoutStepGuide.setBackgroundResource(step.backgroundRes);
        // The enlarge button appears only for steps marked mirrored.
        binding.btnToLargeGuide.setVisibility(step.mirrored ? View.VISIBLE : View.GONE);
        binding.tvStepGuide.setText(step.tip);
        binding.tvStepGuide.setTextColor(getResources().getColor(step.colorRes));
        // AI-tip steps load as GIFs, with the caller's RequestListener attached when one is given.
        // Other steps load as plain images.
        if (step.aiTipEnabled) {
            if (listener == null) {
                Glide.with(this).asGif().load(step.imageRes)
                  .apply(RequestOptions.bitmapTransform(cornerTransform))
                  .into(binding.ivStepGuide);
            } else {
                Glide.with(this).asGif().load(step.imageRes)
                  .apply(RequestOptions.bitmapTransform(cornerTransform))
                  .listener(listener)
                  .into(binding.ivStepGuide);
            }
        } else {
            Glide.with(this).load(step.imageRes)
              .apply(RequestOptions.bitmapTransform(cornerTransform))
              .into(binding.ivStepGuide);
        }
    }

    public final void setGain(int value) {
        gain = value;
        // Clamps to the probe's range before use. If the range were 0 to 100, a voice increase
        // from 95 would give 105 and then 100.
        if (gain < probe.getMinGain()) {
            gain = probe.getMinGain();
        }
        if (gain > probe.getMaxGain()) {
            gain = probe.getMaxGain();
        }
        // The tip shows the clamped value, fades out 800 ms later, and the probe and gain label
        // get the same value.
        stopGainAnimation();
        binding.tvParamName.setText(R.string.tv_gain);
        binding.tvParamValue.setText(String.valueOf(gain));
        BaseApp.getInstance().getHandler().postDelayed(gainAnimationRunnable, 800);
        probe.setGain(gain);
        binding.tvGain.setText(String.valueOf(gain));
    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onError(SpeechError error) {
        Log.d("BaseProbeActivity", "onError: " + error.getErrorDescription());
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    @Override
    public void onResult(WakeuperResult wakeuperResult) {
        // The wake result string is parsed with Gson into WakeuperData, and its id picks the
        // command. Unknown ids do nothing.
        String resultString = wakeuperResult.getResultString();
        switch (new Gson().fromJson(resultString, WakeuperData.class).getId()) {
            case 0: // 开始录制
                if (!probe.isAlive()) {
                    ToastUtil.getInstance().showText("请先激活探头");
                    return;
                }
                // Start needs live imaging and no recording already running. Stop needs a
                // recording running.
                if (isRecording()) return;
                binding.btnRecord.startRecording();
                break;
            case 1: // 停止录制
                if (!isRecording()) return;
                binding.btnRecord.finishRecording(false);
                break;
            case 2: // 放弃录制
                // Discard is refused during a recording.
                if (isRecording()) return;
                binding.btnRecord.discardRecording();
                break;
            case 3: // 保存数据
                // Save by voice works only with a finished clip (STOP), and it is tracked like the
                // save button.
                if (binding.btnRecord.getRecordState() != RecordVideoButton.RecordState.STOP) {
                    return;
                }
                trackClick(ElementId.preservation, EventType2.tap);
                onSaveData();
                break;
            case 4: // 增大增益
                if (!probe.isAlive()) {
                    ToastUtil.getInstance().showText("请先激活探头");
                    return;
                }
                // Voice gain steps are ±10 from the probe's gain and are clamped by setGain.
                setGain(probe.getGain() + 10);
                break;
            case 5: // 减小增益
                if (!probe.isAlive()) {
                    ToastUtil.getInstance().showText("请先激活探头");
                    return;
                }
                setGain(probe.getGain() - 10);
                break;
            case 6: // 切换B/C模式
                if (!probe.isAlive()) {
                    ToastUtil.getInstance().showText("请先激活探头后使用");
                    return;
                }
                // Any mode other than B goes to B, so from PW this command returns to B.
                if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                    enterModeC();
                    trackClick(ElementId.c_pattern_click, EventType2.tap);
                } else {
                    enterModeB();
                    trackClick(ElementId.b_pattern_click, EventType2.tap);
                }
                break;
            default:
                break;
        }
    }

    public final void showGuideDialog() {
        // Created once and reused.
        if (guideScanDialog == null) {
            guideScanDialog = new GuideScanDialog(this);
        }
        guideScanDialog.show();
    }

    /**
     * 更新界面显示
     */
    public final void updateRandomValues() {
        String rangeStartValue = "" + ((int) (new Random().nextFloat() * 8.0f) + 4) / 10.0f;
        String rangeEndValue = "" + ((int) (new Random().nextFloat() * 4.0f) + 1) / 10.0f;
        binding.tvIndexValue.setText(rangeEndValue + " / " + rangeStartValue);
    }

    public final void resetImageView() {
        // Removes the line measure, the measure mode, any running IMT and the thickness label
        // together.
        binding.probeImageView.clearLineMeasure();
        binding.probeImageView.disableMeasure();
        binding.probeImageView.stopImt();
        binding.tvThickness.setVisibility(View.GONE);
    }

    public final void loadScanInfo() {
        // Only while a part is still pending. The lookup answers through postScanInfo, which moves
        // the result onto the main handler.
        if (isNanoDataPending) {
            LocalExamUtil.getInstance().getScanInfo((item, anyPart) -> postScanInfo(item, anyPart));
        }
    }

    private void postScanInfo(ScanItemModules modules, boolean anyPart) {
        BaseApp.getInstance().getHandler().post(() -> onScanInfoLoaded(modules, anyPart));
    }

    private void onScanInfoLoaded(ScanItemModules modules, boolean anyPart) {
        applyScanItem(modules, anyPart);
    }

    public void showPartMismatchDialog(String currentPart) {
        // One dialog object is reused, with its texts and handler set again on every call. It
        // fully dims the screen and cannot be cancelled.
        if (switchModeDialog == null) {
            switchModeDialog = new MyAlertCommonDialog(mActivity);
        }
        WindowManager.LayoutParams lp = switchModeDialog.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        switchModeDialog.getWindow().setAttributes(lp);
        switchModeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        switchModeDialog.setCancelable(false);
        switchModeDialog.setCanceledOnTouchOutside(false);

        // The message includes the name of the part found in local data.
        switchModeDialog.setMsg(String.format(getString(R.string.local_have_data), currentPart));
        switchModeDialog.setSureTxt(getString(R.string.have_switched));
        switchModeDialog.setCancelTxt(getString(R.string.give_up_data));
        switchModeDialog.setSureTxtColor(R.color.color_097AFF);
        switchModeDialog.setCancelTxtColor(R.color.color_097AFF);
        switchModeDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(noConvexDialog) {
            @Override
            public void clickSure() {
                // Sure only shows a toast and leaves the dialog open, so the user has to switch
                // the probe or give up the data.
                ToastUtil.getInstance().showRes(R.string.no_switched_mode);
            }

            @Override
            public void clickCancel() {
                // Giving up calls applyScanItem with anyPart true, which ignores the null modules
                // and falls back to the default part for the current probe.
                applyScanItem(null, true);
            }
        });
        switchModeDialog.show();
    }

    public final void applyScanItem(ScanItemModules modules, boolean anyPart) {
        // With anyPart false, the stored part must match the connected probe's structure type. On
        // a mismatch the dialog asks, and isNanoDataPending stays true.
        ProbeStructTypeEnum typeEnum = probe.getProbeType();
        if (!anyPart) {
            if (modules.getProbePartIdEnum().probeType() != typeEnum) {
                showPartMismatchDialog(modules.getProductName());
                return;
            }

            // A matching part is restored without deleting its saved files.
            switchToScanPart(modules.getId(), modules.getProductName(), false, false);
        } else {
            ScanItemModules itemModules;
            // 不匹配，直接显示默认的扫查部位
            if (probe.isLineProbe()) {
                // The fallback is the default carotid module for a line probe and the default
                // liver and gall module otherwise.
                itemModules = ScanItemManager.getInstance().getDefaultModule(ProbePartIdEnum.CAROTID);
            } else {
                itemModules = ScanItemManager.getInstance().getDefaultModule(ProbePartIdEnum.LIVERANDGALL);
            }

            switchToScanPart(itemModules.getId(), itemModules.getProductName(),
                    false, false);
        }

        // On success any mismatch dialog is closed, the data count is refreshed, and the pending
        // flag is cleared so loadScanInfo stops.
        if (switchModeDialog != null && switchModeDialog.isShowing()) {
            switchModeDialog.dismiss();
        }
        EventBusUtil.post(new DataNumEvent());
        isNanoDataPending = false;
    }

    private void switchScanPart(int productId, String productName) {
        // Part picks from the dialog delete the old part's saved files.
        switchToScanPart(productId, productName, true, false);
    }

    /**
     * 切换扫查部位
     */
    public final void switchToScanPart(int productId, String productName, boolean needClear, boolean isOpenOrClose) {
        // productID is stored even when the module lookup fails, and the rest of the switch is
        // skipped with a toast.
        this.productID = productId;
        scanItemModules = ScanItemManager.getInstance().getModule(productId);
        if (scanItemModules == null) {
            ToastUtil.getInstance().showRes(R.string.not_matched_part);
            return;
        }

        binding.tvPartName.setText(scanItemModules.getProductName());
        // probePartId and the session ids are set before the probe and the UI are set up, because
        // checkPartBody, initScanUi and tracking read them.
        probePartId = scanItemModules.getProbePartIdEnum();
        DeviceSessionInfo.setPartId(probePartId.partId());
        DeviceSessionInfo.setProductId(productID);
        DeviceSessionInfo.setProductName(productName);
        binding.partProgressView.setProbePart(probePartId);

        HashMap<String, String> params = new HashMap<>();
        params.put("isFromProbeBtn", String.valueOf(isOpenOrClose));
        trackEventWithMap(PageName.inspection_position, ElementId.switch_position, EventType2.tap, params);

        // needClear is true for picks from the dialog and for probe swaps, and false when local
        // data is restored.
        if (needClear) {
            NanoDataUtil.getInstance().deleteFiles();
        }

        // The probe gets the part, B mode is requested, the video controller is reset, and the
        // JSON store is opened for this probe before initScanUi.
        probe.checkPartBody(probePartId);
        enterModeB();
        scanController.reset();

        NanoDataUtil.getInstance().initJsonData(probe.getProbeName());
        initScanUi();

        // For convex parts with the fetus option on, an existing fetus record for this exam is
        // moved to the new product id.
        if (probePartId.probeType() == ProbeStructTypeEnum.ConvexProbe && ConfigInfo.getInstance().getFetusOpen()) {
            FetusManagerSingleton.Companion dbManager = FetusManagerSingleton.Companion;
            FetusInfoBean infoBean = dbManager.getInstance().getOrCreateManager().findByExamId(DeviceSessionInfo.getExamId());
            if (infoBean != null) {
                infoBean.setProductId(productId);
                dbManager.getInstance().getOrCreateManager().update(infoBean);
            }
        }

        // Reminds the user when a thyroid scan starts in difficult mode.
        if (probePartId == ProbePartIdEnum.THYROID && isDifficultMode) {
            ToastUtil.getInstance().showRes(R.string.in_difficult_mode);
        }
    }

    private void selectModeCTab() {
        clearModeTabSelection();
        binding.btnC.setSelected(true);
        refreshParams();
    }

    private void selectModeBTab() {
        // Skipped when the activity is finishing or the probe has been released, because the
        // delayed post can arrive after onDestroy.
        if (isFinishing() || probe == null)
            return;
        clearModeTabSelection();
        binding.btnB.setSelected(true);
        refreshParams();
    }

    private void selectModePwTab() {
        clearModeTabSelection();
        binding.btnPW.setSelected(true);
        refreshParams();
    }

    public final void clearModeTabSelection() {
        binding.btnB.setSelected(false);
        binding.btnC.setSelected(false);
        binding.btnPW.setSelected(false);
    }

    public final void onProbeReady() {
        // Runs once the probe is connected. It ignores a finishing activity and stamps the session
        // on tracked page events.
        if (isFinishing()) {
            return;
        }

        PageEvents.reportCheckUpInitSuccess(DeviceSessionInfo.getCheckSession());

        // Clears the init overlay and any connect dialog before the layout is sized.
        ProgressHUD.clearDialog();
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }

        updateLayoutSize();

        // Its false result is ignored here. The blocking dialog it shows keeps the user from
        // scanning.
        checkConvexPermission();
        refreshParams();

        // Resolves the part from local data while still pending. The first-ever scan also shows
        // the guide.
        loadScanInfo();

        // 显示引导弹窗
        if (ConfigInfo.getInstance().getIsFirstScan()) {
            showGuideDialog();
            ConfigInfo.getInstance().putIsFirstScan(false);
        }
        updateRandomValues();
        binding.tvProbeName.setText(probe.getProbeName());
        binding.tvGain.setText(String.valueOf(probe.getGain()));
        // Starts with the B-mode controls, which unfreezes the probe and selects the B tab 400 ms
        // later.
        onModeBReady();
    }

    public final void updateLayoutSize() {
        // Only isCurrentMyTechProbe probes resize the image box. Other probes keep the layout's
        // own size.
        if (!BaseProbeUtils.isCurrentMyTechProbe()) {
            return;
        }
        // PW takes the whole free area, using the values left by an earlier computeImageSize.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            displayWidth = screenWidth;
            displayHeight = availableHeight;
        } else {
            computeImageSize();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.layoutImage.getLayoutParams();
        params.width = displayWidth;
        params.height = displayHeight;
        // The box is centred horizontally in its parent.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        binding.layoutImage.setLayoutParams(params);
    }

    public final boolean isLineCommonPart() {
        // True for both general parts, ConvexCommon as well as LineCommon.
        return probePartId == ProbePartIdEnum.ConvexCommon || probePartId == ProbePartIdEnum.LineCommon;
    }

    public final void computeImageSize() {
        screenWidth = DensityUtil.getScreenWidth(mActivity);
        // The free height is the gap between the top and bottom bars, so both must already be laid
        // out for a meaningful value.
        availableHeight = (int) (binding.layoutBottom.getY() - binding.layoutTop.getY());
        // Caps the saved maxWidth at the screen width before the box is fitted to the
        // height-to-width ratio of 1.024.
        maxWidth = Math.min(screenWidth, maxWidth);
        float IMG_RATION = 1.024f;
        // Fits by height when the full-width box would be too tall. With 1080 wide and 1500 free,
        // 1105.92 < 1500, so width 1080 and height (int)1105.92 = 1105.
        if (screenWidth * IMG_RATION >= availableHeight) {
            displayWidth = (int) (availableHeight / IMG_RATION);
            displayHeight = availableHeight;
        } else {
            displayWidth = screenWidth;
            displayHeight = (int) (screenWidth * IMG_RATION);
        }

        // The width cap then keeps the ratio. In the example above 1080 is not over 1080, so
        // nothing changes.
        if (displayWidth > maxWidth) {
            displayWidth = maxWidth;
            displayHeight = (int) (maxWidth * IMG_RATION);
        }

        // The height cap comes last and wins. In the example above 1105 > 1100 gives height 1100
        // and width (int)(1100/1.024) = 1074.
        if (displayHeight > maxHeight) {
            displayHeight = maxHeight;
            displayWidth = (int) (maxHeight / IMG_RATION);
        }
    }

    public final void startIMT() {
        // An active length measure is turned off and its tags cleared before IMT starts.
        if (binding.probeImageView.measuring) {
            binding.layoutAiTags.removeAllViews();
            binding.probeImageView.disableMeasure();
        }

        // Each tap in IMT mode is measured through measureThickness, and its result goes back to
        // the image view.
        binding.probeImageView.setIMTCallback((x, y) -> {
            return measureThickness(x, y);
        });
        binding.probeImageView.startImtAtCenter();
    }

    public void showParamDialog() {
        // Created once and bound to the probe. Its dismiss listener brings the bottom bar back.
        if (probeParamDialog == null) {
            probeParamDialog = new ProbeParamDialog(mActivity);
            probeParamDialog.setProbeControlParamListener(probe);
            probeParamDialog.setOnDismissListener(dialogInterface -> {
                onParamDialogDismiss(dialogInterface);
            });
        }
        probeParamDialog.show();
        // The bottom bar is hidden while the dialog is open.
        binding.layoutBottom.setVisibility(View.INVISIBLE);
    }

    public final void onProbeSwitched(boolean isLine) {
        // A swap while the activity is in the background leaves the scan without confirmation.
        if (isStopped) {
            handleExit(false);
            return;
        }

        // The parameter dialog belongs to the old probe, so it is closed before the convex check.
        if (probeParamDialog != null && probeParamDialog.isShowing()) {
            probeParamDialog.dismiss();
        }
        // A convex probe without permission stops here and leaves its blocking dialog up.
        if (!checkConvexPermission()) {
            return;
        }

        // While a part is still pending, local data decides the part. Otherwise the default part
        // for the new probe type is loaded and the old files are deleted.
        if (isNanoDataPending) {
            loadScanInfo();
        } else {
            ScanItemModules modules;
            // default display

            if (isLine) {
                modules = ScanItemManager.getInstance().getDefaultModule(ProbePartIdEnum.CAROTID);
            } else {
                modules = ScanItemManager.getInstance().getDefaultModule(ProbePartIdEnum.LIVERANDGALL);
            }

            switchToScanPart(modules.getId(),
                    modules.getProductName(), true, true);
        }

        if (fetusDialog != null && fetusDialog.isShowing()) {
            fetusDialog.dismiss();
        }

        // Shows progress, freezes 600 ms later, then unfreezes, refreshes the parameters and hides
        // progress after another 600 ms.
        showProgress("");
        BaseApp.getInstance().getHandler().postDelayed(() -> {
            freezeThenResume();
        }, 600);
    }

    private void freezeThenResume() {
        probe.freeze();
        BaseApp.getInstance().getHandler().postDelayed(() -> {
            resumeAfterSwitch();
        }, 600);
    }

    private void resumeAfterSwitch() {
        probe.unFreeze();
        refreshParams();
        finishProgress();
    }

    public void refreshParams() {
        // Skipped after the probe is released, because this runs from delayed posts that can
        // arrive after onDestroy.
        if (isFinishing() || probe == null) {
            return;
        }
        binding.tvGain.setText(String.valueOf(probe.getGain()));
        binding.tvDepth.setText(String.valueOf(probe.getDepth()));
        binding.tvFreq.setText(probe.getFreq() + "MHZ");

        // The image view's depth display follows the same depth as the label.
        binding.probeImageView.setDisplayValue(probe.getDepth());
    }

    public final void showScanGuide() {
        // Created once and reused, with the guide pages for the current part loaded each time it
        // opens.
        if (partGuideDialog == null) {
            partGuideDialog = new AlteMexDialog(this);
        }

        partGuideDialog.setPartGuides(probePartId);
        partGuideDialog.show();
    }

    public void showScanHelp() {
        // Built on first use and set to null on dismiss, so each open gets a fresh view.
        if (helpPopup == null) {
            View view = View.inflate(mActivity, R.layout.view_scan_help, null);
            View guide = view.findViewById(R.id.scan_guide);
            View helpGuide = view.findViewById(R.id.page_guide);
            View voiceHelp = view.findViewById(R.id.voice_interact);

            View.OnClickListener clickListener = (v) -> onGuideDialogClick(v);
            guide.setOnClickListener(clickListener);
            helpGuide.setOnClickListener(clickListener);
            voiceHelp.setOnClickListener(clickListener);
            helpPopup = new CustomPopup.Builder(mActivity)
              .setView(view)
              .setOutsideTouchable(true)
              .create();
            helpPopup.setOnDismissListener(this::clearHelpPopup);
        }

        // The scan guide entry appears only for carotid and thyroid, and its visibility is set
        // again on every open.
        if (probePartId != ProbePartIdEnum.CAROTID && probePartId != ProbePartIdEnum.THYROID) {
            helpPopup.getContentView().findViewById(R.id.scan_guide).setVisibility(View.GONE);
        } else {
            helpPopup.getContentView().findViewById(R.id.scan_guide).setVisibility(View.VISIBLE);
        }
        helpPopup.showAsDropDown(binding.btnHelp, DensityUtil.dp2px(mActivity, 10), DensityUtil.dp2px(mActivity, 10), Gravity.BOTTOM | Gravity.RIGHT);
    }

    private void onGuideDialogClick(View v) {
        if (v.getId() == R.id.scan_guide) {
            showScanGuide();
        }
        if (v.getId() == R.id.page_guide) {
            showGuideDialog();
        }
        if (v.getId() == R.id.voice_interact) {

        }
        // The popup closes after any entry. The voice entry does nothing else.
        helpPopup.dismiss();
    }

    public final void showGuideList(ArrayList<ScanGuideDialog.ItemBean> list, String title) {
        // Like showStepGuide, it needs a part and a current step, and reuses the same dialog with
        // a custom page list and title.
        if (probePartId == null || binding.scanStepView.getCurrentStep() == null) {
            return;
        }

        if (stepGuideDialog == null) {
            stepGuideDialog = new ScanGuideDialog(this);
        }

        stepGuideDialog.setData(list, title);
        stepGuideDialog.show();
    }

    /**
     * 重置导引
     */
    public final void resetStepImage() {
        ProgressItem currentStep = binding.scanStepView.getCurrentStep();
        if (currentStep == null) {
            return;
        }

        // Clearing the tag makes onItemLoaded accept the step again when the part state
        // re-delivers it.
        binding.layoutStepGuide.setTag(null);
        if (probePartId == ProbePartIdEnum.CAROTID) {
            CarotidScanState.getInstance().onProgressItemChanged(currentStep, true);
        } else if (probePartId == ProbePartIdEnum.THYROID) {
            ThyroidScanState.getInstance().onProgressItemChanged(currentStep, true);
        }
    }

    /**
     * 设置指引模式显示
     */
    public final void setGuideMode(boolean isOpen) {
        isGuideMode = isOpen;
        // The flag is saved to ConfigInfo, so later scans start the same way.
        ConfigInfo.getInstance().putGuideMode(isGuideMode);

        if (isGuideMode) {
            ToastUtil.getInstance().showCustom("已启用引导模式",
              R.layout.view_custom_toast_scan_complete,
              R.id.tv, Gravity.TOP, -1, -1);

            // Turning it on shows the step guide and part illustration only for carotid and
            // thyroid, and replays the current step so the guide shows at once.
            if (isThyroidOrCarotid()) {
                binding.layoutStepGuide.setVisibility(View.VISIBLE);
            } else {
                binding.layoutStepGuide.setVisibility(View.GONE);
            }

            if (isThyroidOrCarotid()) {
                binding.ivScanPart.setVisibility(View.VISIBLE);
                updateScanImage();
                resetStepImage();
            }
        } else {
            ToastUtil.getInstance().showCustom("已关闭引导模式",
              R.layout.view_custom_toast_scan_complete,
              R.id.tv, Gravity.TOP, -1, -1);
            binding.layoutStepGuide.setVisibility(View.GONE);
            binding.ivScanPart.setVisibility(View.GONE);
        }
    }

    /**
     * 切换难点及标准扫查模式
     */
    public final void toggleDifficultMode() {
        // Flips the flag, saves it, and sends the part to the probe again so the new mode takes
        // effect.
        isDifficultMode = !isDifficultMode;

        ConfigInfo.getInstance().putThyroidScanMode(isDifficultMode);

        probe.onPartSelected(probePartId);
        ToastUtil.getInstance().showCustom(isDifficultMode ? getResources().getString(R.string.in_difficult_mode) : getResources().getString(R.string.in_standard_mode),
          R.layout.view_custom_toast_scan_complete,
          R.id.tv, Gravity.TOP, -1, -1);

        // Saved data is cleared on every toggle. That is why onSettingChanged confirms first when
        // data exists.
        NanoDataUtil.getInstance().clearData();

        trackClick(ElementId.thyroid_mode, EventType2.tap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ResetScanViewStatue(ResetScanViewStatueEvent event) {
        // Goes through onModeSwitchClick, so nothing happens while the probe is frozen, and B does
        // nothing if already active.
        binding.btnB.callOnClick();
    }


    //region 操作行为上报
    public final void trackClick(ElementId elementId, EventType2 eventType) {
        trackEvent(PageName.check_up, elementId, eventType);
    }

    public final void trackEvent(PageName pageName, ElementId elementId, EventType2 eventType) {
        trackEventWithMap(pageName, elementId, eventType, null);
    }

    public final void trackEventWithMap(PageName pageName, ElementId elementId, EventType2 eventType, HashMap<String, String> map) {
        LogUtil.e("sendBuriedPoint elementId = " + elementId);
        // Events are dropped while stopped. A caller's map is changed in place to add the product
        // name and check session.
        if (isStopped) {
            return;
        }

        if (map == null) {
            map = new HashMap<>();
        }
        map.put("product_name", DeviceSessionInfo.getProductName());
        map.put("check_session", DeviceSessionInfo.getCheckSession());
        EventTracker.trackWithParams(pageName, elementId, eventType, map);
    }

    //endregion

    //region 乳腺/胃肠道
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(CheckMesentericSaveDataEvent saveDataEvent) {
        // Mesenteric only accepts the five umbilical video types. Any other type leaves the
        // controller unchanged.
        if (probePartId != ProbePartIdEnum.MESENTERIC) {
            return;
        }

        ScanDataTypeEnum dataType = saveDataEvent.dataType;
        if (dataType == ScanDataTypeEnum.umbilicalLeftVideo
                || dataType == ScanDataTypeEnum.umbilicalPlaneVideo
                || dataType == ScanDataTypeEnum.umbilicalRightVideo
                || dataType == ScanDataTypeEnum.umbilicalVideo
                || dataType == ScanDataTypeEnum.umbilicalBelowVideo)
            scanController.setDataType(dataType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(CheckBreastSaveDataEvent saveDataEvent) {
        if (probePartId != ProbePartIdEnum.BREAST) {
            return;
        }

        ScanDataTypeEnum dataType = saveDataEvent.dataType;
        // Breast only accepts its five position video types.
        if (dataType == ScanDataTypeEnum.lateralVideo
                || dataType == ScanDataTypeEnum.lateralNippleVideo
                || dataType == ScanDataTypeEnum.nippleVideo
                || dataType == ScanDataTypeEnum.nippleInsideVideo
                || dataType == ScanDataTypeEnum.insideVideo)
            scanController.setDataType(dataType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(CheckCourageSaveDataEvent saveDataEvent) {
        // Liver and gall take any data type and also update the animation.
        if (probePartId != ProbePartIdEnum.LIVERANDGALL) {
            return;
        }

        scanController.setDataType(saveDataEvent.dataType);
        scanAnimationUtils.setScanDataTypeEnum(saveDataEvent.dataType);
    }
    //endregion

    /**
     * 扫查指引接受数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(CheckCommonPartSaveDataEvent checkSaveDataEvent) {
        // Applies only to carotid, tear gland, kidney and womb. Carotid also records the type and
        // moves its step state to the given item.
        if (probePartId != ProbePartIdEnum.CAROTID
                && probePartId != ProbePartIdEnum.TearGland
                && probePartId != ProbePartIdEnum.KIDNEY
                && probePartId != ProbePartIdEnum.WOMB) {
            return;
        }

        scanController.setDataType(checkSaveDataEvent.dataType);
        scanAnimationUtils.setScanDataTypeEnum(checkSaveDataEvent.dataType);

        if (probePartId == ProbePartIdEnum.CAROTID) {
            currentDataType = checkSaveDataEvent.dataType;
            CarotidScanState.getInstance().onProgressItemChanged(checkSaveDataEvent.progressItem, true);
            updateScanImage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(ThyroidChoseDataTypeEvent checkSaveDataEvent) {
        // Thyroid moves the controller, the animation and its step state to the chosen item, then
        // redraws the illustration.
        if (probePartId != ProbePartIdEnum.THYROID) {
            return;
        }

        scanController.setDataType(checkSaveDataEvent.dataType);
        scanAnimationUtils.setScanDataTypeEnum(checkSaveDataEvent.dataType);

        ThyroidScanState.getInstance().onProgressItemChanged(checkSaveDataEvent.progressItem, true);
        updateScanImage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetFetusEvent(GetFetusEvent getFetusEvent) {
        // Nothing happens unless the fetus dialog option is on. When no fetus is detected, an open
        // dialog is closed and the frame cache is cleared.
        if (!ConfigInfo.getInstance().getFetusDialogOpen()) {
            return;
        }
        if (getFetusEvent.hasFetus) {
            showFetusDialog();
        } else if (fetusDialog != null && fetusDialog.isShowing()) {
            fetusDialog.dismiss();
            ImageCache.getInstance().clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNanoDataInitEvent(NanoDataInitEvent nanoDataInitEvent) {
        // Marks the part as pending again and reloads it from local data.
        isNanoDataPending = true;
        loadScanInfo();
        EventBusUtil.post(new BottomBtnsEvent(8));
        EventBusUtil.post(new BottomBtnsEvent(7));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(SwitchModeEvent switchModeEvent) {
        // Mode 1 requests B and mode 2 requests C, and only while imaging is live.
        if (switchModeEvent.mode == 1) {// 切换到B模式
            if (probe.isAlive()) {
                binding.btnB.callOnClick();
            }
        } else if (switchModeEvent.mode == 2) {// 切换到C模式
            if (probe.isAlive()) {
                binding.btnC.callOnClick();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(BottomBtnsEvent bottomBtnEvent) {
        // Type 13 unfreezes the probe only when it is frozen.
        if (bottomBtnEvent.buttonMode == 13) {
            // 调用手动解冻
            if (!probe.isAlive()) {
                probe.unFreeze();
                trackClick(ElementId.start_check_press, EventType2.tap);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(DataNumEvent dataNumEvent) {
        // The completion dialog appears once every required item is saved. scanItemModules must
        // already be set.
        if (NanoDataUtil.getInstance().getDataSaveComplete()) {
            scanCompleteDialog.show(probe.getProbeName(), scanItemModules.getProductName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(RefreshCGateEvent refreshCGateEvent) {
        // Sends the four corner points of the colour gate, in event order, to the probe as its
        // ROI.
        probe.setROIRect(refreshCGateEvent.x1, refreshCGateEvent.y1,
          refreshCGateEvent.x2, refreshCGateEvent.y2,
          refreshCGateEvent.x3, refreshCGateEvent.y3, refreshCGateEvent.x4, refreshCGateEvent.y4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EndScanEvent endScanEvent) {
        LogUtil.e("BaseScanActivity EndScanEvent");
        // An end-scan broadcast leaves at once without confirmation.
        handleExit(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNailNeckAiResultEvent(NailNeckAiResultEvent event) {
        // AI results are ignored while frozen and for parts other than carotid and thyroid.
        if (!probe.isAlive())
            return;

        if (probePartId != ProbePartIdEnum.CAROTID
                && probePartId != ProbePartIdEnum.THYROID)
            return;

        boolean isGuideEnable = isGuideMode;
        // The overlay alerts only with guide mode on, when the target was not recognised or has
        // drifted.
        boolean isAlert = isGuideEnable && (!event.hasNeck || event.deviateState != DeviateStateEnum.noDeviate);

        binding.probeImageView.setOverlayData(isGuideEnable, isAlert, event.contours);

        // The step state is updated on every result, but the progress bar moves only while
        // recording.
        switch (probePartId) {
            case CAROTID:
                CarotidScanState.getInstance().refreshScanState(event, isRecording());
                if (isRecording())
                    binding.partProgressView.setScanPartProgress(CarotidScanState.getInstance().getScanProgress());
                break;
            case THYROID:
                ThyroidScanState.getInstance().refreshScanState(event, isRecording());
                if (isRecording())
                    binding.partProgressView.setScanPartProgress(ThyroidScanState.getInstance().getScanProgress());
                break;
            default:
                break;
        }
    }

}
