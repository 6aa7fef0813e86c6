/*
 * Shows the current exam's saved scan images and videos in a three-column grid, lets the user pick
 * items to delete, and decides whether the exam may end based on rules for each body part. The
 * list comes from the NanoDataUtil singleton and is reloaded into the adapter on every resume and
 * on each VideoRefreshEvent. After every change, the selection list is handed to the adapter so
 * the grid can mark the chosen items. The end-check button runs endCheck, which blocks while
 * videos are still saving, when there are too many pictures, or on fast repeat clicks. It then
 * sends the request to a per-part check method that either calls finishExam or fills checkItems
 * and shows them through showCheckList.
 */
package com.valtelix.upload_data.ui.videophoto;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.dialog.BottomAlertOnlySureDialog;
import com.calnero.basemodule.dialog.MyAlertOnlySureDialog;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.ResetScanViewStatueEvent;
import com.calnero.basemodule.event.SaveVideoFinishEvent;
import com.calnero.basemodule.event.VideoRefreshEvent;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.basemodule.ui.base.BaseActivity;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.senz.R;

import app.model.ViewState;
import app.report.ExamEventLogger;
import app.report.PageName;
import app.tracking.PageEvents;
import app.utils.EventBusUtil;
import app.utils.ToastUtil;

import databinding.VideoPhotoBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import session.DeviceSessionInfo;

/**
 * 视频图片列表界面
 */
public class VideoPhotoActivity extends BaseActivity implements View.OnClickListener, DeleteConfirmDialog.OnConfirmListener {
    /**
     * 删除的照片或者视频集合
     */
    public List<Integer> selectedSequences = new ArrayList<>();
    /**
     * 是否是删除模式
     */
    public boolean            selectMode     = false;
    /**
     * Grid adapter; it receives the whole data list through replaceData and the current selection
     * through setSelectedSequences.
     */
    public VideoPhotoAdapter  adapter;
    public VideoPhotoBinding  binding;
    /**
     * 删除dialog
     */
    public DeleteConfirmDialog deleteDialog;
    /**
     * Stays null until onResume or a VideoRefreshEvent fills it from the singleton; endCheck
     * returns silently while it is still null.
     */
    public NanoDataUtil        dataUtil       = null;
    /**
     * The list last passed to the adapter; it is always replaced as a whole, never edited in
     * place.
     */
    public List<NanoExamData>  examDatas      = new ArrayList<>();
    public DeviceSessionInfo examHelper;
    /**
     * Created on first use and then reused by showAlert, so every alert on this screen shares one
     * dialog instance.
     */
    public MyAlertOnlySureDialog alertDialog;
    /**
     * Cleared at the start of each endCheck pass and filled by exactly one check method; an item's
     * enabled flag means that item is complete.
     */
    public List<ViewState> checkItems = new ArrayList<>();
    /**
     * Time in milliseconds of the last endCheck call that got past the throttle; it drives the
     * one-second limit.
     */
    public long lastClickTime = 0;
    public int savingVideoNum = 0;
    /**
     * Turns the scan folder's file names into JSON for the log in finishExam.
     */
    public Gson gson;

    @Override
    public int getViewID() {
        // The layout is set here through data binding, which also fills the binding field;
        // initView and setListener dereference binding, so they rely on this having run first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_photo);
        return 0;
    }

    @Override
    public void initView() {
        PageEvents.reportImageLibraryPv();
        gson = new Gson();
        examHelper = new DeviceSessionInfo();
        // Starts with no data; the real list arrives in onResume through replaceData.
        adapter = new VideoPhotoAdapter(null);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(adapter);
        // The lambda parameter named adapter hides the field, so onPhotoItemClick gets the clicked
        // adapter as a parameter and reaches the field as this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onPhotoItemClick(adapter, view, position);
        });
    }

    private void onPhotoItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is looked up by position in the adapter's current data, which is the list last
        // given to replaceData.
        NanoExamData examData = (NanoExamData) adapter.getData().get(position);
        if (selectMode) {
            // In select mode a tap toggles the item's sequence: if present it is removed,
            // otherwise it is added. For example, with [3, 7] selected, tapping the item with
            // sequence 7 leaves [3], and tapping sequence 5 then gives [3, 5].
            if (selectedSequences.size() > 0) {
                if (selectedSequences.contains(examData.getSequence())) {
                    //如果已经选中 则取消选中效果
                    Iterator<Integer> iterator = selectedSequences.iterator();
                    while (iterator.hasNext()) {
                        Integer cancelSequence = iterator.next();
                        if (cancelSequence == examData.getSequence()) {
                            iterator.remove();
                        }
                    }
                } else {
                    selectedSequences.add(examData.getSequence());
                }
            } else {
                selectedSequences.add(examData.getSequence());
            }
            // The adapter only sees selection changes when it is handed the list again, so this
            // runs after every toggle.
            this.adapter.setSelectedSequences(selectedSequences);
        } else {
            // Outside select mode a tap opens the viewer at that grid position, but an item that
            // is still saving is refused with a toast and nothing opens.
            if (examData.isSaving()) {
                ToastUtil.getInstance().showToast("视频正在保存中，暂不支持播放");
                return;
            }
            VideoPicActivity.start(this, position);
        }
    }

    /**
     * 启动videoPhotoActivity
     */
    public static void startAction(Context context) {
        // Starts the screen with no extras; all data is loaded later from the NanoDataUtil
        // singleton.
        Intent intent = new Intent(context, VideoPhotoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setListener() {
        // All four clickable views go to onClick, which tells them apart by view id.
        binding.imgLeft.setOnClickListener(this);
        binding.tvRight.setOnClickListener(this);
        binding.tvEndCheck.setOnClickListener(this);
        binding.clDeleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgLeft) {
            PageEvents.reportImageLibraryReturn();
            finish();
        } else if (view.getId() == R.id.tv_end_check) {
            endCheck();
        } else if (view.getId() == R.id.clDeleteView) {
            PageEvents.reportImageLibraryDelete();
            // The prompt includes the count, so 3 selected items give "确定要删除这3张图片吗？". An empty
            // selection only shows a toast, and no dialog is created.
            if (selectedSequences != null && selectedSequences.size() > 0) {
                deleteDialog = new DeleteConfirmDialog(this, this, "确定要删除这" + selectedSequences.size() + "张图片吗？", true);
                deleteDialog.show();
            } else {
                ToastUtil.getInstance().showToast("请选择你要删除的照片或视频！");
            }

        } else if (view.getId() == R.id.tvRight) {
            // The mode switch is keyed on the button's visible label, so the label text and
            // selectMode must always change together. "选择" enters select mode and "取消" leaves it.
            String txt = binding.tvRight.getText().toString();
            if (txt.equals("选择")) {
                // Entering select mode shows the delete bar and hides the end-check button, so the
                // exam cannot be ended while items are being picked.
                adapter.setSelectMode(true);
                binding.tvRight.setText("取消");
                selectMode = true;
                binding.clDeleteView.setVisibility(View.VISIBLE);
                binding.tvEndCheck.setVisibility(View.GONE);
                PageEvents.reportImageLibrarySelect();
            } else if (txt.equals("取消")) {
                adapter.setSelectMode(false);
                binding.tvRight.setText("选择");
                // Leaving select mode drops the selection by clearing the list and then replacing
                // it with a fresh empty one.
                selectedSequences.clear();
                selectedSequences = new ArrayList<>();
                selectMode = false;
                binding.clDeleteView.setVisibility(View.GONE);
                binding.tvEndCheck.setVisibility(View.VISIBLE);
                PageEvents.reportImageLibraryCancel();
            }
        }
    }


    @Override
    public void onConfirm() {
        // With nothing selected, nothing happens and the dialog stays open; only the non-empty
        // path dismisses it.
        if (selectedSequences.size() > 0) {
            // The selected sequences go to dataUtil, and the list it returns becomes both
            // examDatas and the grid's new contents.
            examDatas = dataUtil.deleteDataBySequence(selectedSequences);
            selectedSequences.clear();
            // A fresh empty selection is pushed to the adapter so no selection marks remain on the
            // new data.
            selectedSequences = new ArrayList<>();
            adapter.setSelectedSequences(selectedSequences);
            adapter.replaceData(examDatas);
            deleteDialog.dismiss();
            // The deletion is logged together with the session's report info.
            ExamEventLogger.reportDeleteData(DeviceSessionInfo.getReportInfo());
        }
    }

    /**
     * Runs on the main thread because it touches the adapter. It creates dataUtil if needed, then
     * reloads the full list and replaces the grid data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(VideoRefreshEvent videoRefreshEvent) {
        if (dataUtil == null) {
            dataUtil = NanoDataUtil.getInstance();
        }
        examDatas = dataUtil.getDataLists();
        adapter.replaceData(examDatas);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the event bus so its getEvent handlers no longer fire after
        // destruction.
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(SaveVideoFinishEvent videoRefreshEvent) {
        PageEvents.reportTipsUpload();
    }

    @Override
    public void onResume() {
        super.onResume();
        //清除glide磁盘图片缓存
        GlideLoaderImage.getInstance().clearImageDiskCache(mActivity);
        // Every resume reloads the full list, so changes made on other screens show up when the
        // user returns.
        if (dataUtil == null)
            dataUtil = NanoDataUtil.getInstance();
        examDatas = dataUtil.getDataLists();
        adapter.replaceData(examDatas);
        // Sets a white status bar and navigation bar with dark status-bar icons.
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * 检查图片结束
     */
    public final void endCheck() {
        // The upload click is reported before any check, so it is logged even when a check later
        // blocks the request.
        PageEvents.reportImageLibraryUpload();
        //检测是否有还在保存中的数据
        if (dataUtil == null) {
            // dataUtil is first set in onResume or by a refresh event; until then the click does
            // nothing and shows no message.
            return;
        }
        savingVideoNum = dataUtil.getSavingVideoNum();
        // For example, 2 videos still saving show "还有2个正在保存中，…" and the exam cannot end until
        // saving finishes.
        if (savingVideoNum > 0) {
            PageEvents.reportTipsUncomplete();
            showAlert("还有" + savingVideoNum + "个正在保存中，稍后保存后再结束当前检查");
            return;
        }

        //检测图片最高10张限制
        int totalPicCount = dataUtil.getPicDataCount();
        // More than 10 pictures blocks the request; exactly 10 is allowed.
        if (totalPicCount > 10)  {
            showAlert("保存的影像图片超过10张，请将多余的图片删除");
            return;
        }
        // This is logged before the throttle, so a click that is then throttled is still reported.
        ExamEventLogger.reportClickUpload(DeviceSessionInfo.getReportInfo());

        // A click within 1000 ms of the last accepted one is rejected. With an accepted click at
        // t=5000, a click at 5800 shows the toast, and one at 6001 passes. Rejected clicks do not
        // move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime <= 1000) {
            ToastUtil.getInstance().showToast("点击频次过快，请稍后尝试！");//一秒只能点击一次，节流
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Cleared so that items from an earlier attempt are not listed again with this attempt's
        // items.
        checkItems.clear();
        // Enum valueOf throws IllegalArgumentException if the stored part name matches no
        // ProbePartIdEnum constant.
        ProbePartIdEnum probePartIdEnum = ProbePartIdEnum.valueOf(DeviceSessionInfo.getProbePartName());
        if (probePartIdEnum == ProbePartIdEnum.CAROTID) {//颈动脉
            checkCarotidItems();//校验颈动脉
        } else if (probePartIdEnum == ProbePartIdEnum.THYROID) {//甲状腺
            checkThyroidItems();
        } else if (probePartIdEnum == ProbePartIdEnum.LIVERANDGALL) {
            checkLiverItems();
        } else if (probePartIdEnum == ProbePartIdEnum.BREAST) {
            checkBreastItems();
        } else if (probePartIdEnum == ProbePartIdEnum.MESENTERIC) {
            checkMesentericItems();
        } else if (probePartIdEnum == ProbePartIdEnum.TearGland || probePartIdEnum == ProbePartIdEnum.KIDNEY) {
            checkCarotidItems();
        } else if (probePartIdEnum == ProbePartIdEnum.WOMB) {
            checkWombItems();
        } else {
            // Any other part needs at least one video and at most 10 items in total. For example,
            // 11 items show the delete alert. Otherwise the thyroid scan-mode flag is turned off
            // in the config and the exam is finished.
            if (dataUtil.getVideoDataCount() == 0) {
                showAlert("扫查数据至少保存一条影像视频数据，请继续检查");
            } else {
                if (dataUtil.getDataCount() > 10) {
                    showAlert("保存的影像超过10个，请将多余的视频删除");
                } else {
                    ConfigInfo.getInstance().putThyroidScanMode(false);
                    finishExam();
                }
            }
        }
    }

    /**
     * 子宫检测
     */
    public void checkWombItems() {
        // Both the left and right marks must report 2 to finish. Any other result lists four
        // items: the uterus views are checked under the left mark and the ovaries under the right
        // mark.
        if (NanoDataUtil.getInstance().getWombVideoDataIsComplete(ScanMarkIdEnum.left) == 2 && NanoDataUtil.getInstance().getWombVideoDataIsComplete(ScanMarkIdEnum.right) == 2) {
            finishExam();//检测子宫、卵巢项目是否完成，如果完成，并结束检查
        } else {
            //左侧子宫纵切
            ViewState viewState1 = new ViewState();
            viewState1.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo));
            viewState1.setText("子宫" + "-" + "纵切(灰阶模式留图)");
            checkItems.add(viewState1);

            //左侧子宫横切
            ViewState viewState2 = new ViewState();
            viewState2.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo));
            viewState2.setText("子宫" + "-" + "横切(灰阶模式留图)");
            checkItems.add(viewState2);

            //右侧卵巢右侧
            ViewState viewState3 = new ViewState();
            viewState3.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.rightOvary));
            viewState3.setText("卵巢" + "-" + "右侧卵巢(灰阶模式留图)");
            checkItems.add(viewState3);

            //右侧卵巢左侧
            ViewState viewState4 = new ViewState();
            viewState4.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.leftOvary));
            viewState4.setText("卵巢" + "-" + "左侧卵巢(灰阶模式留图)");
            checkItems.add(viewState4);
            // Renders the filled checkItems into the incomplete-exam dialog.
            showCheckList();
        }
    }

    /**
     * 颈部检测
     */
    public void checkCarotidItems() {
        // Finishes only when both sides report 2. Otherwise it lists the cross-section and
        // longitudinal video of each side.
        if (NanoDataUtil.getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.left) == 2 && NanoDataUtil.getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.right) == 2) {
            finishExam();//检测颈动脉项目是否完成，如果完成，并结束检查
        } else {
            String leftKey = "左侧";
            String rightKey = "右侧";
            // The probe part is read again from the session to pick the labels; only KIDNEY
            // changes them.
            if (ProbePartIdEnum.valueOf(DeviceSessionInfo.getProbePartName()) == ProbePartIdEnum.KIDNEY) {//检查项为肾脏时，编辑索引
                leftKey = "左肾";
                rightKey = "右肾";
            }
            //左侧横切
            ViewState viewState1 = new ViewState();
            viewState1.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo));
            viewState1.setText(leftKey + "-" + "横切(灰阶模式留图)");
            checkItems.add(viewState1);

            //左侧纵切
            ViewState viewState2 = new ViewState();
            viewState2.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo));
            viewState2.setText(leftKey + "-" + "纵切(灰阶模式留图)");
            checkItems.add(viewState2);

            // 右侧横切
            ViewState viewState3 = new ViewState();
            viewState3.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.crosscuttingVideo));
            viewState3.setText(rightKey + "-" + "横切(灰阶模式留图)");
            checkItems.add(viewState3);

            //右侧纵切
            ViewState viewState4 = new ViewState();
            viewState4.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.longitudinalVideo));
            viewState4.setText(rightKey + "-" + "纵切(灰阶模式留图)");
            checkItems.add(viewState4);
            showCheckList();
        }
    }

    /**
     * 甲状腺检测
     */
    public final void checkThyroidItems() {
        // Only the total video count decides here: 5 or more ends the exam whatever the per-item
        // flags say. For example, 4 videos always show the five-item list.
        if (NanoDataUtil.getInstance().getVideoDataCount() >= 5) {
            finishExam();//视频为5个或以上时，结束检查
        } else {
            //峡部
            ViewState viewState1 = new ViewState();
            viewState1.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.crosscuttingVideo));
            viewState1.setText("峡部" + " 横切(灰阶模式留图)");
            checkItems.add(viewState1);

            //左侧横切
            ViewState viewState2 = new ViewState();
            viewState2.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo));
            viewState2.setText("左侧" + " 横切(灰阶模式留图)");
            checkItems.add(viewState2);

            //左侧纵切
            ViewState viewState3 = new ViewState();
            viewState3.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo));
            viewState3.setText("左侧" + " 纵切(灰阶模式留图)");
            checkItems.add(viewState3);

            //右侧横切
            ViewState viewState4 = new ViewState();
            viewState4.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.crosscuttingVideo));
            viewState4.setText("右侧 " + " 横切(灰阶模式留图)");
            checkItems.add(viewState4);

            //右侧纵切
            ViewState viewState5 = new ViewState();
            viewState5.setEnabled(NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.longitudinalVideo));
            viewState5.setText("右侧  " + "纵切(灰阶模式留图)");
            checkItems.add(viewState5);
            showCheckList();
        }
    }

    /**
     * 肝胆检测
     */
    public final void checkLiverItems() {
        // Liver and gallbladder need left and right to report 2 and the middle mark to report 1.
        // The item flags use the common data-type check rather than the video-specific one.
        if (NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.left) == 2 && NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.right) == 2 && NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.middle) == 1) {
            finishExam();//检测肝胆项目是否完成，如果完成，并结束检查
        } else {
            //肝左叶横切
            ViewState viewState1 = new ViewState();
            viewState1.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo));
            viewState1.setText("肝左叶 横切（灰阶模式留图）");
            checkItems.add(viewState1);

            //肝左叶纵切
            ViewState viewState2 = new ViewState();
            viewState2.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo));
            viewState2.setText("肝左叶 纵切（灰阶模式留图）");
            checkItems.add(viewState2);

            //肝右叶沿肋缘
            ViewState viewState3 = new ViewState();
            viewState3.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.alongCostalMarginVideo));
            viewState3.setText("肝右叶 沿肋缘（灰阶模式留图）");
            checkItems.add(viewState3);

            //肝右叶肋间
            ViewState viewState4 = new ViewState();
            viewState4.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.intercostalVideo));
            viewState4.setText("肝右叶 肋间（灰阶模式留图）");
            checkItems.add(viewState4);

            //胆囊
            ViewState viewState5 = new ViewState();
            viewState5.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.gallLongitudinalVideo));
            viewState5.setText("胆囊 纵切（灰阶模式留图）");
            checkItems.add(viewState5);
            showCheckList();
        }
    }

    /**
     * 乳腺检测
     */
    public final void checkBreastItems() {
        // Both sides must report 2. Otherwise ten items are listed, five per side in the same
        // order.
        if (NanoDataUtil.getInstance().getBreastDataIsComplete(ScanMarkIdEnum.left) == 2 && NanoDataUtil.getInstance().getBreastDataIsComplete(ScanMarkIdEnum.right) == 2) {
            finishExam();//检测乳腺是否录制完成，如果完成，并结束检查
        } else {
            //左侧最外侧
            ViewState viewState1 = new ViewState();
            viewState1.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.lateralVideo));
            viewState1.setText("左侧 最外侧（灰阶模式留图）");
            checkItems.add(viewState1);

            // 左侧乳头外侧
            ViewState viewState2 = new ViewState();
            viewState2.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.lateralNippleVideo));
            viewState2.setText("左侧 乳头外侧（灰阶模式留图）");
            checkItems.add(viewState2);

            //左侧乳头
            ViewState viewState3 = new ViewState();
            viewState3.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.nippleVideo));
            viewState3.setText("左侧 乳头（灰阶模式留图）");
            checkItems.add(viewState3);

            //左侧乳头内侧
            ViewState viewState4 = new ViewState();
            viewState4.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.nippleInsideVideo));
            viewState4.setText("左侧 乳头内侧（灰阶模式留图）");
            checkItems.add(viewState4);

            //左侧最内侧
            ViewState viewState5 = new ViewState();
            viewState5.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.insideVideo));
            viewState5.setText("左侧 最内侧（灰阶模式留图）");
            checkItems.add(viewState5);

            //右侧最外侧
            ViewState viewState6 = new ViewState();
            viewState6.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.lateralVideo));
            viewState6.setText("右侧 最外侧（灰阶模式留图）");
            checkItems.add(viewState6);

            //右侧乳头外侧
            ViewState viewState7 = new ViewState();
            viewState7.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.lateralNippleVideo));
            viewState7.setText("右侧 乳头外侧（灰阶模式留图）");
            checkItems.add(viewState7);

            //右侧乳头
            ViewState viewState8 = new ViewState();
            viewState8.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.nippleVideo));
            viewState8.setText("右侧 乳头（灰阶模式留图）");
            checkItems.add(viewState8);

            //右侧乳头内侧
            ViewState viewState9 = new ViewState();
            viewState9.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.nippleInsideVideo));
            viewState9.setText("右侧 乳头内侧（灰阶模式留图）");
            checkItems.add(viewState9);

            //右侧最内侧
            ViewState viewState10 = new ViewState();
            viewState10.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.insideVideo));
            viewState10.setText("右侧 最内侧（灰阶模式留图）");
            checkItems.add(viewState10);
            showCheckList();
        }
    }

    /**
     * 肠系膜检测
     */
    public final void checkMesentericItems() {
        // One whole-exam check decides; all five listed items sit under the middle mark.
        if (NanoDataUtil.getInstance().getMesentericDataIsComplete() == 2) {
            finishExam();//结束检查
        } else {
            //脐左侧纵
            ViewState viewState1 = new ViewState();
            viewState1.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalLeftVideo));
            viewState1.setText("脐左侧纵（灰阶模式留图）");
            checkItems.add(viewState1);

            //脐平面纵
            ViewState viewState2 = new ViewState();
            viewState2.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalPlaneVideo));
            viewState2.setText("脐平面纵（灰阶模式留图）");
            checkItems.add(viewState2);

            // 脐右侧纵
            ViewState viewState3 = new ViewState();
            viewState3.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalRightVideo));
            viewState3.setText("脐右侧纵（灰阶模式留图）");
            checkItems.add(viewState3);

            //脐上横
            ViewState viewState4 = new ViewState();
            viewState4.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalVideo));
            viewState4.setText("脐上横（灰阶模式留图）");
            checkItems.add(viewState4);

            //脐下横
            ViewState viewState5 = new ViewState();
            viewState5.setEnabled(NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalBelowVideo));
            viewState5.setText("脐下横（灰阶模式留图）");
            checkItems.add(viewState5);
            showCheckList();
        }
    }

    /**
     * Builds one line per item: a colored status word, then the label in dark gray with a newline.
     * Complete items use "已完成" in dark gray and incomplete ones "未完成" in orange; for example, two
     * items with only the first complete give two lines, the second with an orange prefix.
     */
    public final void showCheckList() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (ViewState viewState : checkItems) {
            String state = "已完成    ";
            int stateColor = ContextCompat.getColor(mActivity, R.color.color_333333);
            if (!viewState.getEnabled()) {
                state = "未完成    ";
                stateColor = ContextCompat.getColor(mActivity, R.color.color_FA6400);
            }
            // This append overload applies the span only to the newly added text, so each line
            // keeps its own colors.
            builder.append(state, new ForegroundColorSpan(stateColor), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(viewState.getText() + "\n", new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_333333)), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        showIncompleteDialog(builder);
    }

    public final void showAlert(String s) {
        // The message is overwritten on each call, so an alert that is already open shows the
        // latest text.
        if (alertDialog == null) {
            alertDialog = new MyAlertOnlySureDialog(this);
        }
        alertDialog.setMsg(s);
        alertDialog.setSureTxt("我知道了");
        alertDialog.setTitle("");
        alertDialog.setSureTxtColor(R.color.color_ffab00);
        alertDialog.show();
    }

    /**
     * 检查未完成提示dialog
     */
    public final void showIncompleteDialog(CharSequence charSequence) {
        PageEvents.reportTipsUncompleteSection();
        // A new bottom dialog is built on each call; its only button reports an event, dismisses
        // the dialog and closes this screen.
        BottomAlertOnlySureDialog uncompleteDialog = new BottomAlertOnlySureDialog(VideoPhotoActivity.this);
        uncompleteDialog.setTitle("检查未完成，请检查完成后再上传检查数据");
        uncompleteDialog.setMsg(charSequence);
        uncompleteDialog.setSureTxt("继续检查");
        uncompleteDialog.setClickInterface(dialog1 -> {
            closeDialogAndFinish(dialog1);
        });
        uncompleteDialog.show();
    }

    private void closeDialogAndFinish(Dialog dialog1) {
        PageEvents.reportTipsContinue();
        dialog1.dismiss();
        // Closing this screen, rather than only the dialog, sends the user back to the previous
        // screen to continue the exam.
        finish();
    }

    public final void finishExam() {
        // Collects the file names in the scan data folder; a missing folder, a plain file or a
        // null listing leaves the list empty, so the count logged is "0".
        File nanoFile = dataUtil.nanoDir();
        List<String> listData = new ArrayList<>();
        if (nanoFile.exists() && nanoFile.isDirectory()) {
            File[] files = nanoFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    listData.add(file.getName());
                }
            }
        }
        // The file-name list is logged as JSON with its size as a string, together with the exam
        // id.
        ExamEventLogger.reportScanFileInfo(PageName.VideoPhotoView,gson.toJson(listData), listData.size() + "", dataUtil.getNanoExam().getExamId());
        // The reset event, the onward jump and closing the screen happen only when setting the end
        // time returns true; otherwise the screen stays open with no message.
        if (NanoDataUtil.getInstance().setEndExamTime(AppUtils.currentTimes())) {
            EventBusUtil.post(new ResetScanViewStatueEvent());
            // The jump to patient info happens only when the app has a jump handler registered;
            // the screen closes either way.
            if (BaseApp.getInstance().getCalneRoJump() != null) {
                BaseApp.getInstance().getCalneRoJump().jumpToPatientInfoActivity(VideoPhotoActivity.this);
            }
            finish();
        }
    }
}
