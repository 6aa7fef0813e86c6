/*
 * Shows a bottom-anchored dialog for adjusting ultrasound probe imaging parameters, where each
 * parameter is a seek bar with a row of value labels beneath it. The constructor inflates the
 * layout and wires every listener once, but the controls are filled only in show(), which reads
 * the current mode (B or C) and probe family from BaseProbeUtils and the current values from the
 * injected ProbeInitInterface. Tapping a summary button hides the summary panel and reveals a
 * single-parameter panel. Releasing a seek bar writes the chosen position, sometimes converted
 * through a lookup table, back through that same interface. setProbeControlParamListener must
 * therefore run before show(), since the view setup dereferences the interface without a null
 * check.
 */
package com.calnero.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.ui.viewholder.ParamSeekProgressAdapter;
import com.calnero.basemodule.widget.bubblebar.BubbleSeekBar;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBInitInterface;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeCInitInterface;
import com.calnero.baseprobe.ProbeInitInterface;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.platform.databinding.DialogConvexAllParamBinding;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.senz.R;

import seekbar.SeekBarConfigBuilder;

import params.ProbeTables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import session.DeviceSessionInfo;
import session.ScanItemManager;

import app.tracking.ElementId;
import app.tracking.EventType2;
import app.tracking.EventTracker;
import app.tracking.PageName;

import app.utils.DensityUtil;
import app.utils.LogUtil;

/**
 * Acts as its own click listener, so one onClick dispatches every button by view id. Beyond the
 * mIsSpeedWF toggle it keeps no parameter values of its own: it reads them from and writes them to
 * mProbeInitUtil.
 */
public class ProbeParamDialog extends Dialog implements View.OnClickListener {
    private ProbePartIdEnum mProbePartIdEnum;
    private Context mContext;
    private DialogConvexAllParamBinding mDataBinding;
    /**
     * True after the speed wall-filter button and false after the range wall-filter button. Both
     * share seekBarSpeedRangeWall, so this flag decides which setter a release on that bar calls.
     * It defaults to false, which means range.
     */
    private boolean mIsSpeedWF;
    /**
     * Each adapter draws the labels under one seek bar and is built around one of the four lists
     * below. Those lists are only ever refilled in place with clear and addAll, so every adapter
     * keeps pointing at the same list object.
     */
    private ParamSeekProgressAdapter mDepthAdapter, mRamzedFreqAdapter,
            mRamzedDRAdapter, mPRFAdapter;
    private List<String> mDepthData = new ArrayList<>();
    private List<String> mRamzedFreqData = new ArrayList<>();
    private List<String> mRamzedDRData = new ArrayList<>();
    private List<String> mPRFData = new ArrayList<>();
    /**
     * Injected through setProbeControlParamListener and null until then. The seek bar listener
     * assigns it to ProbeBInitInterface and ProbeCInitInterface variables, which compiles only
     * because ProbeInitInterface is assignable to both.
     */
    private ProbeInitInterface mProbeInitUtil;

    /**
     * Builds the view and listeners only; no control shows real values until show() calls
     * initView.
     */
    public ProbeParamDialog(Context context) {
        super(context, R.style.dialogParts);
        init(context);
    }

    /**
     * Linear search that returns the position of the first element equal to value, or 0 when
     * nothing matches. For example, with data {a, b, c} and value equal to c it returns 2, and an
     * unknown value puts the bar at its leftmost stop.
     */
    private int getIndex(int[] data, int value) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs once per instance: it inflates the binding, sizes and places the window, attaches a
     * horizontal list and adapter to each label row, and registers all listeners.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_convex_all_param, null, false);
        setContentView(mDataBinding.getRoot());
        {
            // The window wraps its content and sits at the bottom with no background dimming; with
            // bottom gravity, the y offset of 20dp lifts it that far above the bottom edge.
            Window window = getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.dimAmount = 0f;
            layoutParams.y = DensityUtil.dp2px(mContext, 20f);
            getWindow().setAttributes(layoutParams);
        }
        // Both a tap outside and the back key dismiss the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The label rows are horizontal so that their labels line up under the horizontal seek
        // bars they describe.
        mDataBinding.depthList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mDepthAdapter = new ParamSeekProgressAdapter(mDepthData);
        mDataBinding.depthList.setAdapter(mDepthAdapter);

        mDataBinding.ramzedFreqList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mRamzedFreqAdapter = new ParamSeekProgressAdapter(mRamzedFreqData);
        mDataBinding.ramzedFreqList.setAdapter(mRamzedFreqAdapter);

        mDataBinding.ramzedDRList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mRamzedDRAdapter = new ParamSeekProgressAdapter(mRamzedDRData);
        mDataBinding.ramzedDRList.setAdapter(mRamzedDRAdapter);

        mDataBinding.PRFList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mPRFAdapter = new ParamSeekProgressAdapter(mPRFData);
        mDataBinding.PRFList.setAdapter(mPRFAdapter);
        // Requires that ScanItemManager holds modules for the current scan item key, because the
        // result is dereferenced directly.
        mProbePartIdEnum = ScanItemManager.getInstance()
                .getScanItemModules(DeviceSessionInfo.getCurrentScanItemKey()).getProbePartIdEnum();
        setListener();
    }

    /**
     * Shows the B panel and hides the C panel. The enhance bar gets a max and section count equal
     * to the enhance level, so a level of 4 gives five stops, 0 to 4. After that, the probe family
     * decides which buttons are visible and how the DR and frequency bars are set up.
     */
    private void initBParamView() {
        mDataBinding.layoutBParam.setVisibility(View.VISIBLE);
        mDataBinding.layoutCParam.setVisibility(View.GONE);
        mDataBinding.layoutAllBParam.setVisibility(View.VISIBLE);
        SeekBarConfigBuilder seekBuilder = mDataBinding.seekBarEnh.getConfigBuilder();
        seekBuilder.max(mProbeInitUtil.getEnhanceLevel());
        seekBuilder.sectionCount(mProbeInitUtil.getEnhanceLevel());
        seekBuilder.build();
        mDataBinding.seekBarEnh.setProgress(mProbeInitUtil.getEnhanceIndex());
        // In this family the two frequency buttons act as a harmonic toggle: harmonic on selects
        // freq50, and harmonic off selects freq35. The DR button appears only for line probes.
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            mDataBinding.btnChangeDR.setVisibility(mProbeInitUtil.isLineProbe()
                    ? View.VISIBLE : View.GONE);
            mDataBinding.seekBarDR.setProgress(mProbeInitUtil.getDR());
            mDataBinding.btnChangeTechFreq.setVisibility(View.VISIBLE);
            mDataBinding.btnChangeRamzedFreq.setVisibility(View.GONE);
            mDataBinding.btnChangeRamzedHarm.setVisibility(View.GONE);
            boolean isHarmonic = mProbeInitUtil.getHarmonic();
            mDataBinding.freq35.setSelected(!isHarmonic);
            mDataBinding.freq50.setSelected(isHarmonic);
        } else if (BaseProbeUtils.isCurrentRamzedProbe()) {
            mDataBinding.btnChangeDR.setVisibility(View.VISIBLE);
            mDataBinding.seekBarRamzedDR.setProgress(mProbeInitUtil.getDR());
            mDataBinding.btnChangeTechFreq.setVisibility(View.GONE);
            mDataBinding.btnChangeRamzedFreq.setVisibility(View.VISIBLE);
            boolean isHarmonic = mProbeInitUtil.getHarmonic();
            mDataBinding.harmOpen.setSelected(isHarmonic);
            mDataBinding.harmClose.setSelected(!isHarmonic);
            // Refilled in place so that mRamzedDRAdapter, which holds this list, sees the new
            // labels.
            mRamzedDRData.clear();
            mRamzedDRData.addAll(Arrays.asList(ProbeTables.RAMZED_DR));
            seekBuilder = mDataBinding.seekBarRamzedFreq.getConfigBuilder();
            mRamzedFreqData.clear();
            if (mProbeInitUtil.isLineProbe()) {
                seekBuilder.max(ProbeTables.RAMZED_LINE_FREQS.length - 1);
                seekBuilder.sectionCount(ProbeTables.RAMZED_LINE_FREQS.length - 1);
                mRamzedFreqData.addAll(Arrays.asList(ProbeTables.RAMZED_LINE_FREQS));
            } else {
                seekBuilder.max(ProbeTables.RAMZED_CONVEX_FREQS.length - 1);
                seekBuilder.sectionCount(ProbeTables.RAMZED_CONVEX_FREQS.length - 1);
                mRamzedFreqData.addAll(Arrays.asList(ProbeTables.RAMZED_CONVEX_FREQS));
            }
            seekBuilder.build();
            mDataBinding.seekBarRamzedFreq.setProgress(mProbeInitUtil.getFreqIndex());
        } else if (BaseProbeUtils.isCurrentHealSonProbe()) {
            mDataBinding.ramzedDRList.setVisibility(View.GONE);
            mDataBinding.btnChangeTechFreq.setVisibility(View.GONE);
            mDataBinding.btnChangeRamzedFreq.setVisibility(View.GONE);
            mDataBinding.btnChangeRamzedHarm.setVisibility(View.GONE);
            seekBuilder = mDataBinding.seekBarDR.getConfigBuilder();
            seekBuilder.min(0f);
            seekBuilder.max(mProbeInitUtil.getDRLevel());
            seekBuilder.sectionCount(mProbeInitUtil.getDRLevel());
            seekBuilder.labelMode(1);
            seekBuilder.build();
            mDataBinding.seekBarDR.setProgress(mProbeInitUtil.getDR());
        }
    }

    /**
     * Shows the C panel and hides the B panel. The speed wall-filter button starts hidden and is
     * shown again only in the second family branch. Each family then picks its buttons and sets
     * the range of its bars from the probe's level getters.
     */
    private void initCParamView() {
        mDataBinding.layoutBParam.setVisibility(View.GONE);
        mDataBinding.layoutCParam.setVisibility(View.VISIBLE);
        mDataBinding.layoutAllCParam.setVisibility(View.VISIBLE);
        mDataBinding.btnChangeSpeedWF.setVisibility(View.GONE);
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            mDataBinding.btnChangeFreqC.setVisibility(View.GONE);
            mDataBinding.btnChangeCAngle.setVisibility(mProbeInitUtil.isLineProbe()
                    ? View.VISIBLE : View.GONE);
            mDataBinding.btnChangePersistence.setVisibility(View.GONE);
            mDataBinding.btnChangeWall.setVisibility(View.VISIBLE);
            mDataBinding.btnChangeSpeedWF.setVisibility(View.GONE);
            mDataBinding.btnChangeRangeWF.setVisibility(View.GONE);
            // maps the probe's steer index to the seek bar position
            int[] values = new int[]{2, 3, 4, 1, 0};
            int index = mProbeInitUtil.getCSteerIndex();
            // For example, a stored steer index of 0 puts the bar at position 2, and an index of 4
            // puts it at 0. The stored index must lie between 0 and 4, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            index = values[index];
            mDataBinding.seekBarAngle.setProgress(index);
            mDataBinding.seekBarWall.setProgress(mProbeInitUtil.getCWFIndex());
        } else if (BaseProbeUtils.isCurrentRamzedProbe()) {
            mDataBinding.btnChangeFreqC.setVisibility(View.VISIBLE);
            mDataBinding.btnChangePersistence.setVisibility(View.VISIBLE);

            mDataBinding.btnChangeSpeedWF.setVisibility(View.VISIBLE);
            mDataBinding.btnChangeWall.setVisibility(View.GONE);
            mDataBinding.btnChangeSpeedWF.setVisibility(View.VISIBLE);
            mDataBinding.btnChangeRangeWF.setVisibility(View.VISIBLE);
            mDataBinding.btnChangeCAngle.setVisibility(mProbeInitUtil.isLineProbe()
                    ? View.VISIBLE : View.GONE);

            // Persistence runs from 0 to getPersistenceLevel. Its position is passed to the
            // builder through progress before build, rather than through setProgress afterward.
            SeekBarConfigBuilder seekBuilder = mDataBinding.seekBarPersistence.getConfigBuilder();
            seekBuilder.min(0f);
            seekBuilder.max(mProbeInitUtil.getPersistenceLevel());
            seekBuilder.sectionCount(mProbeInitUtil.getPersistenceLevel());
            seekBuilder.labelMode(2);
            seekBuilder.progress(mProbeInitUtil.getPersistenceIndex());
            seekBuilder.build();

            // The frequency bar and mRamzedFreqData are shared with the B view, so in C mode they
            // get the C tables, and the labels shown are the ones from whichever mode was set up
            // last.
            mRamzedFreqData.clear();
            seekBuilder = mDataBinding.seekBarRamzedFreq.getConfigBuilder();
            if (mProbeInitUtil.isLineProbe()) {
                seekBuilder.max(ProbeTables.RAMZED_LINE_C_FREQS.length - 1);
                seekBuilder.sectionCount(ProbeTables.RAMZED_LINE_C_FREQS.length - 1);
                mRamzedFreqData.addAll(Arrays.asList(ProbeTables.RAMZED_LINE_C_FREQS));
                // The steer angle bar is preset only for line probes; convex probes hide the angle
                // button, so that bar is never reached.
                mDataBinding.seekBarRamzedAngle.setProgress(mProbeInitUtil.getCSteerAngle());
            } else {
                seekBuilder.max(ProbeTables.RAMZED_CONVEX_C_FREQS.length - 1);
                seekBuilder.sectionCount(ProbeTables.RAMZED_CONVEX_C_FREQS.length - 1);
                mRamzedFreqData.addAll(Arrays.asList(ProbeTables.RAMZED_CONVEX_C_FREQS));
            }
            seekBuilder.build();
            mDataBinding.seekBarRamzedFreq.setProgress(mProbeInitUtil.getFreqIndex());

            // PRF runs from 0 to getCPRFLevel with one section per step and labelMode 1.
            seekBuilder = mDataBinding.seekBarPRF.getConfigBuilder();
            seekBuilder.min(0f);
            seekBuilder.max(mProbeInitUtil.getCPRFLevel());
            seekBuilder.sectionCount(mProbeInitUtil.getCPRFLevel());
            seekBuilder.labelMode(1);
            seekBuilder.build();
            mDataBinding.seekBarPRF.setProgress(mProbeInitUtil.getCPRFIndex());
        } else if (BaseProbeUtils.isCurrentHealSonProbe()) {
            mDataBinding.btnChangeFreqC.setVisibility(View.GONE);
            mDataBinding.btnChangeWall.setVisibility(View.VISIBLE);
            mDataBinding.btnChangeSpeedWF.setVisibility(View.GONE);
            mDataBinding.btnChangeRangeWF.setVisibility(View.GONE);
            mDataBinding.btnChangeCAngle.setVisibility(mProbeInitUtil.isLineProbe()
                    ? View.VISIBLE : View.GONE);
            mDataBinding.btnChangePRF.setVisibility(View.VISIBLE);
            mDataBinding.btnChangePersistence.setVisibility(View.VISIBLE);
            SeekBarConfigBuilder seekBuilder = mDataBinding.seekBarPersistence.getConfigBuilder();
            seekBuilder.min(0f);
            seekBuilder.max(mProbeInitUtil.getPersistenceLevel());
            seekBuilder.sectionCount(mProbeInitUtil.getPersistenceLevel());
            seekBuilder.labelMode(2);
            seekBuilder.progress(mProbeInitUtil.getPersistenceIndex());
            seekBuilder.build();

            // Unlike the first family, which keeps the wall bar's range from the layout, this
            // family sizes it from getCWFLevel.
            seekBuilder = mDataBinding.seekBarWall.getConfigBuilder();
            seekBuilder.min(0f);
            seekBuilder.max(mProbeInitUtil.getCWFLevel());
            seekBuilder.sectionCount(mProbeInitUtil.getCWFLevel());
            seekBuilder.labelMode(1);
            seekBuilder.build();
            mDataBinding.seekBarWall.setProgress(mProbeInitUtil.getCWFIndex());

            seekBuilder = mDataBinding.seekBarPRF.getConfigBuilder();
            seekBuilder.min(0f);
            seekBuilder.max(mProbeInitUtil.getCPRFLevel());
            seekBuilder.sectionCount(mProbeInitUtil.getCPRFLevel());
            seekBuilder.labelMode(1);
            seekBuilder.build();
            mDataBinding.seekBarPRF.setProgress(mProbeInitUtil.getCPRFIndex());
        }
    }

    /**
     * Fills the depth labels for the family and structure, then sizes the depth bar from the label
     * count. For the second family the probe's depth getter returns a table value rather than a
     * position, so getIndex turns it into a position here and the release listener turns the
     * position back into a value.
     */
    private void initCommonParamView() {
        mDepthData.clear();
        if (BaseProbeUtils.isCurrentMyTechProbe()) {
            mDataBinding.seekBarDepth.setProgress(mProbeInitUtil.getDepthIndex());
            if (mProbeInitUtil.isLineProbe()) {
                if (BaseProbeUtils.isCurrentMyTechSingleProbe()) {
                    mDepthData.addAll(Arrays.asList(ProbeTables.MY_TECH_SINGLE_LINE_DEPTHS));
                } else {
                    mDepthData.addAll(Arrays.asList(ProbeTables.MY_TECH_LINE_DEPTHS));
                }
            } else {
                mDepthData.addAll(Arrays.asList(ProbeTables.MY_TECH_CONVEX_DEPTHS));
            }
        } else if (BaseProbeUtils.isCurrentRamzedProbe()) {
            if (mProbeInitUtil.isLineProbe()) {
                // If the stored depth equals RAMZED_LINE_DEPTH_VALUES[3], the bar lands on
                // position 3; a value missing from the table lands on 0.
                mDataBinding.seekBarDepth.setProgress(getIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES,
                        mProbeInitUtil.getDepthIndex()));
                mDepthData.addAll(Arrays.asList(ProbeTables.RAMZED_LINE_DEPTHS));
            } else {
                mDataBinding.seekBarDepth.setProgress(getIndex(ProbeTables.RAMZED_CONVEX_DEPTH_VALUES,
                        mProbeInitUtil.getDepthIndex()));
                mDepthData.addAll(Arrays.asList(ProbeTables.RAMZED_CONVEX_DEPTHS));
            }
        } else if (BaseProbeUtils.isCurrentHealSonProbe()) {
            mDataBinding.seekBarDepth.setProgress(mProbeInitUtil.getDepthIndex());
            if (mProbeInitUtil.isLineProbe()) {
                mDepthData.addAll(Arrays.asList(ProbeTables.HEAL_SON_LINE_DEPTHS));
            } else {
                mDepthData.addAll(Arrays.asList(ProbeTables.HEAL_SON_CONVEX_DEPTHS));
            }
        }
        // The depth bar's range is derived from how many labels were loaded: six labels give max 5
        // and stops 0 to 5. If no family matched, the list stays empty and both max and section
        // count become -1.
        SeekBarConfigBuilder seekBuilder = mDataBinding.seekBarDepth.getConfigBuilder();
        seekBuilder.max(mDepthData.size() - 1);
        seekBuilder.sectionCount(mDepthData.size() - 1);
        seekBuilder.build();

        // Focus runs from 0 to getFocusLevel with labelMode 2, and the same range is used for
        // every family.
        seekBuilder = mDataBinding.seekBarFocus.getConfigBuilder();
        seekBuilder.max(mProbeInitUtil.getFocusLevel());
        seekBuilder.labelMode(2);
        seekBuilder.sectionCount(mProbeInitUtil.getFocusLevel());
        seekBuilder.build();
        mDataBinding.seekBarFocus.setProgress(mProbeInitUtil.getFocusIndex());
    }

    /**
     * Called on every show, so each opening reflects the probe's current state. The depth and
     * focus setup runs first, then the frequency button texts, then resetAllView, which closes any
     * detail panel left open last time. Only after that does the B or C setup reveal its summary.
     * In any other mode, everything stays hidden after the reset.
     */
    private void initView() {
        ProbeBaseMode currentUseMode = BaseProbeUtils.getMode();

        initCommonParamView();

        // The texts of the two harmonic toggle buttons depend only on whether the probe is a line
        // or convex probe.
        if (mProbeInitUtil.isLineProbe()) {
            mDataBinding.freq35.setText("7.5");
            mDataBinding.freq50.setText("10");
        } else {
            mDataBinding.freq35.setText("3.2");
            mDataBinding.freq50.setText("5.0");
        }

        resetAllView();

        if (currentUseMode == ProbeBaseMode.Mode_B) {
            initBParamView();
        } else if (currentUseMode == ProbeBaseMode.Mode_C) {
            initCParamView();
        }
    }

    /**
     * Hides both summary layouts and every single-parameter layout. initBParamView or
     * initCParamView must run afterward to make a summary visible again.
     */
    private void resetAllView() {
        mDataBinding.layoutAllBParam.setVisibility(View.GONE);
        mDataBinding.layoutAllCParam.setVisibility(View.GONE);
        mDataBinding.layoutDepth.setVisibility(View.GONE);
        mDataBinding.layoutDR.setVisibility(View.GONE);
        mDataBinding.layoutRamzedDR.setVisibility(View.GONE);
        mDataBinding.layoutTechFreq.setVisibility(View.GONE);
        mDataBinding.layoutRamzedFreq.setVisibility(View.GONE);
        mDataBinding.layoutHarm.setVisibility(View.GONE);
        mDataBinding.layoutEnh.setVisibility(View.GONE);
        mDataBinding.layoutWall.setVisibility(View.GONE);
        mDataBinding.layoutPRF.setVisibility(View.GONE);
        mDataBinding.layoutAngle.setVisibility(View.GONE);
        mDataBinding.layoutFocus.setVisibility(View.GONE);
        mDataBinding.layoutRamzedFreq.setVisibility(View.GONE);
        mDataBinding.layoutPersistence.setVisibility(View.GONE);
        mDataBinding.layoutSpeedRangeWall.setVisibility(View.GONE);
        mDataBinding.layoutRamzedAngle.setVisibility(View.GONE);
    }

    /**
     * Tracks a tap with no extra attributes.
     */
    private void sendScanningClick(ElementId elementId) {
        sendScanningClick(elementId, null);
    }

    /**
     * Points every button at onClick and every seek bar at one shared listener, which tells the
     * bars apart by reference comparison with the binding fields.
     */
    private void setListener() {
        mDataBinding.btnChangeDepth.setOnClickListener(this);
        mDataBinding.btnChangeDR.setOnClickListener(this);
        mDataBinding.btnChangeTechFreq.setOnClickListener(this);
        mDataBinding.btnChangeRamzedFreq.setOnClickListener(this);
        mDataBinding.btnChangeRamzedHarm.setOnClickListener(this);
        mDataBinding.freq35.setOnClickListener(this);
        mDataBinding.freq50.setOnClickListener(this);
        mDataBinding.harmOpen.setOnClickListener(this);
        mDataBinding.harmClose.setOnClickListener(this);
        mDataBinding.btnChangeEnh.setOnClickListener(this);
        mDataBinding.btnChangeFocus.setOnClickListener(this);
        mDataBinding.btnChangeCDepth.setOnClickListener(this);

        mDataBinding.btnChangeWall.setOnClickListener(this);
        mDataBinding.btnChangePRF.setOnClickListener(this);
        mDataBinding.btnChangeCAngle.setOnClickListener(this);
        mDataBinding.btnChangeFreqC.setOnClickListener(this);
        mDataBinding.btnChangePersistence.setOnClickListener(this);
        mDataBinding.btnChangeSpeedWF.setOnClickListener(this);
        mDataBinding.btnChangeRangeWF.setOnClickListener(this);

        // Only getProgressOnActionUp writes values. The other two callbacks are empty, so dragging
        // alone changes nothing on the probe.
        BubbleSeekBar.OnProgressChangedListener listener = new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar,
                                          int progress,
                                          float progressFloat,
                                          boolean fromUser, int action) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar,
                                              int progress,
                                              float progressFloat, int action) {
                ProbeBInitInterface probeBInit;
                ProbeCInitInterface probeCInit;
                // The first and third families store the bar position as the depth index. The
                // second family stores the table value at that position, chosen by BaseProbeUtils'
                // structure type: position 2 on a line probe sends RAMZED_LINE_DEPTH_VALUES[2].
                // Any other family sends 5 regardless of position.
                if (bubbleSeekBar == mDataBinding.seekBarDepth) {
                    probeBInit = mProbeInitUtil;
                    if (!BaseProbeUtils.isCurrentMyTechProbe()) {
                        if (BaseProbeUtils.isCurrentRamzedProbe()) {
                            if (BaseProbeUtils.getProbeStructType()
                                    == ProbeStructTypeEnum.LineProbe) {
                                progress = ProbeTables.RAMZED_LINE_DEPTH_VALUES[progress];
                            } else {
                                progress = ProbeTables.RAMZED_CONVEX_DEPTH_VALUES[progress];
                            }
                        } else if (!BaseProbeUtils.isCurrentHealSonProbe()) {
                            progress = 5;
                        }
                    }
                    // The null checks skip the write when no interface has been injected.
                    if (probeBInit != null) {
                        probeBInit.setDepthIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarEnh) {
                    probeBInit = mProbeInitUtil;
                    if (probeBInit != null) {
                        probeBInit.setEnhanceIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarWall) {
                    probeCInit = mProbeInitUtil;
                    if (probeCInit != null) {
                        probeCInit.setCWFIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarPRF) {
                    probeCInit = mProbeInitUtil;
                    if (probeCInit != null) {
                        probeCInit.setCPRFIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarDR) {
                    probeBInit = mProbeInitUtil;
                    if (probeBInit != null) {
                        probeBInit.setDR(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarRamzedDR) {
                    probeBInit = mProbeInitUtil;
                    if (probeBInit != null) {
                        probeBInit.setDR(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarAngle) {
                    // maps the seek bar position back to the probe's steer index
                    int[] values = {4, 3, 0, 1, 2};
                    // This is the inverse of the table in initCParamView, so a round trip restores
                    // the stored index. For example, position 2 sends 0 and position 0 sends 4.
                    progress = values[progress];
                    probeCInit = mProbeInitUtil;
                    if (probeCInit != null) {
                        probeCInit.setCSteerIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarFocus) {
                    probeBInit = mProbeInitUtil;
                    if (probeBInit != null) {
                        probeBInit.setFocusIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarRamzedFreq) {
                    probeBInit = mProbeInitUtil;
                    if (probeBInit != null) {
                        probeBInit.setFreq(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarPersistence) {
                    probeCInit = mProbeInitUtil;
                    if (probeCInit != null) {
                        probeCInit.setPersistenceIndex(progress);
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarSpeedRangeWall) {
                    if (mIsSpeedWF) {
                        probeCInit = mProbeInitUtil;
                        if (probeCInit != null) {
                            probeCInit.setSpeedWFIndex(progress);
                        }
                    } else {
                        probeCInit = mProbeInitUtil;
                        if (probeCInit != null) {
                            probeCInit.setRangeWFIndex(progress);
                        }
                    }
                } else if (bubbleSeekBar == mDataBinding.seekBarRamzedAngle) {
                    probeCInit = mProbeInitUtil;
                    if (probeCInit != null) {
                        probeCInit.setCSteerIndex(progress);
                    }
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                                             boolean fromUser, int action) {

            }
        };

        mDataBinding.seekBarDepth.setOnProgressChangedListener(listener);
        mDataBinding.seekBarDR.setOnProgressChangedListener(listener);
        mDataBinding.seekBarRamzedDR.setOnProgressChangedListener(listener);
        mDataBinding.seekBarEnh.setOnProgressChangedListener(listener);
        mDataBinding.seekBarWall.setOnProgressChangedListener(listener);
        mDataBinding.seekBarPRF.setOnProgressChangedListener(listener);
        mDataBinding.seekBarAngle.setOnProgressChangedListener(listener);
        mDataBinding.seekBarFocus.setOnProgressChangedListener(listener);
        mDataBinding.seekBarRamzedFreq.setOnProgressChangedListener(listener);
        mDataBinding.seekBarPersistence.setOnProgressChangedListener(listener);
        mDataBinding.seekBarSpeedRangeWall.setOnProgressChangedListener(listener);
        mDataBinding.seekBarRamzedAngle.setOnProgressChangedListener(listener);
    }

    /**
     * Summary buttons hide their summary and reveal one parameter panel. The harmonic and
     * frequency selector buttons instead update their selection and write to the probe
     * immediately.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnChangeDepth || id == R.id.btnChangeCDepth) {
            {
                // When this scan item's part is THYROID and NanoDataUtil holds data, depth changes
                // go to onChangeDepth and the method returns early, so neither the panel nor the
                // tracking event happens.
                ScanItemModules scanItem = ScanItemManager.getInstance()
                        .getScanItemModules(DeviceSessionInfo.getCurrentScanItemKey());
                if (NanoDataUtil.getInstance().getDataCount() > 0
                            && scanItem.getProbePartIdEnum() == ProbePartIdEnum.THYROID) {
                    mProbeInitUtil.onChangeDepth();
                    return;
                }
            }
            sendScanningClick(ElementId.depth);
            mDataBinding.layoutAllBParam.setVisibility(View.GONE);
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            mDataBinding.layoutDepth.setVisibility(View.VISIBLE);
            // Deferred through the handler so the width is read after the newly visible layout has
            // been measured; read right away it can still be 0. The adapter uses that width to
            // spread its labels. The depth labels use the layout's width, while the other rows use
            // their seek bar's width.
            BaseApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mDepthAdapter.setWidth(mDataBinding.layoutDepth.getWidth());
                    mDepthAdapter.notifyDataSetChanged();
                }
            });
        } else if (id == R.id.btnChangeDR) {
            sendScanningClick(ElementId.range);
            mDataBinding.layoutAllBParam.setVisibility(View.GONE);
            // The first and third families share layoutDR, while the second family has its own DR
            // layout with a label row that needs the deferred width update.
            if (BaseProbeUtils.isCurrentMyTechProbe()
                    || BaseProbeUtils.isCurrentHealSonProbe()) {
                mDataBinding.layoutDR.setVisibility(View.VISIBLE);
            } else if (BaseProbeUtils.isCurrentRamzedProbe()) {
                mDataBinding.layoutRamzedDR.setVisibility(View.VISIBLE);
                BaseApp.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mRamzedDRAdapter.setWidth(mDataBinding.seekBarRamzedDR.getWidth());
                        mRamzedDRAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (id == R.id.btnChangeTechFreq) {
            sendScanningClick(ElementId.frequency);
            mDataBinding.layoutAllBParam.setVisibility(View.GONE);
            mDataBinding.layoutTechFreq.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnChangeFreqC || id == R.id.btnChangeRamzedFreq) {
            sendScanningClick(ElementId.frequency);
            // Unlike the other buttons, this one hides both whole mode panels rather than only the
            // summary, because one frequency panel serves both B and C mode.
            mDataBinding.layoutBParam.setVisibility(View.GONE);
            mDataBinding.layoutCParam.setVisibility(View.GONE);
            mDataBinding.layoutRamzedFreq.setVisibility(View.VISIBLE);
            BaseApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("Allwidth=" + mDataBinding.seekBarRamzedFreq.getWidth());
                    mRamzedFreqAdapter.setWidth(mDataBinding.seekBarRamzedFreq.getWidth());
                    mRamzedFreqAdapter.notifyDataSetChanged();
                }
            });
        } else if (id == R.id.btnChangeRamzedHarm) {
            mDataBinding.layoutAllBParam.setVisibility(View.GONE);
            mDataBinding.layoutHarm.setVisibility(View.VISIBLE);
        } else if (id == R.id.harmOpen) {
            // harmOpen and harmClose work as a radio pair. The tap is tracked with a
            // harmonic_switch attribute, then the harmonic setting is written right away.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("harmonic_switch", String.valueOf(true));
            sendScanningClick(ElementId.harmonic_switch, hashMap);
            v.setSelected(true);
            mDataBinding.harmClose.setSelected(false);
            mProbeInitUtil.setHarmonic(true);
        } else if (id == R.id.harmClose) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("harmonic_switch", String.valueOf(false));
            sendScanningClick(ElementId.harmonic_switch, hashMap);
            v.setSelected(true);
            mDataBinding.harmOpen.setSelected(false);
            mProbeInitUtil.setHarmonic(false);
        } else if (id == R.id.freq3_5) {
            // These frequency toggles set harmonic to false or true, mirroring how initBParamView
            // selects them, and they send no tracking event.
            v.setSelected(true);
            mDataBinding.freq50.setSelected(false);
            mProbeInitUtil.setHarmonic(false);
        } else if (id == R.id.freq5_0) {
            v.setSelected(true);
            mDataBinding.freq35.setSelected(false);
            mProbeInitUtil.setHarmonic(true);
        } else if (id == R.id.btnChangeEnh) {
            sendScanningClick(ElementId.edge_enhancement);
            mDataBinding.layoutAllBParam.setVisibility(View.GONE);
            mDataBinding.layoutEnh.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnChangeFocus) {
            sendScanningClick(ElementId.focusing);
            mDataBinding.layoutAllBParam.setVisibility(View.GONE);
            mDataBinding.layoutFocus.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnChangePRF) {
            sendScanningClick(ElementId.pfr);
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            mDataBinding.layoutPRF.setVisibility(View.VISIBLE);
            // The PRF labels are rebuilt on every opening, and only the first two families add
            // labels. The bar is then reset to the stored PRF index, so an unconfirmed drag from
            // an earlier opening is discarded.
            mPRFData.clear();
            if (BaseProbeUtils.isCurrentMyTechProbe()) {
                mPRFData.addAll(Arrays.asList(ProbeTables.MY_TECH_PRF));
            } else if (BaseProbeUtils.isCurrentRamzedProbe()) {
                mPRFData.addAll(Arrays.asList(ProbeTables.RAMZED_PRF));
            }
            mDataBinding.seekBarPRF.setProgress(mProbeInitUtil.getCPRFIndex());
            BaseApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPRFAdapter.setWidth(mDataBinding.seekBarPRF.getWidth());
                    mPRFAdapter.notifyDataSetChanged();
                }
            });
        } else if (id == R.id.btnChangeCAngle) {
            sendScanningClick(ElementId.deflection_angle);
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            // The first family uses the table-mapped seekBarAngle. The other two rebuild a
            // symmetric bar on each opening: -15 to 15 in 6 sections for the second family, and
            // -10 to 10 in 4 sections for the third. Both give steps of 5.
            if (BaseProbeUtils.isCurrentMyTechProbe()) {
                mDataBinding.layoutAngle.setVisibility(View.VISIBLE);
            } else if (BaseProbeUtils.isCurrentRamzedProbe()
                    || BaseProbeUtils.isCurrentHealSonProbe()) {
                mDataBinding.layoutRamzedAngle.setVisibility(View.VISIBLE);
                SeekBarConfigBuilder seekBuilder = mDataBinding.seekBarRamzedAngle.getConfigBuilder();
                seekBuilder.min(BaseProbeUtils.isCurrentRamzedProbe() ? -15f : -10f);
                seekBuilder.max(BaseProbeUtils.isCurrentRamzedProbe() ? 15f : 10f);
                seekBuilder.labelMode(2);
                seekBuilder.sectionCount(BaseProbeUtils.isCurrentRamzedProbe() ? 6 : 4);
                seekBuilder.build();
                mDataBinding.seekBarRamzedAngle.setProgress(mProbeInitUtil.getCSteerAngle());
            }
        } else if (id == R.id.btnChangePersistence) {
            // Opens persistence without a tracking event; the bar's range and position were
            // already set in initCParamView.
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            mDataBinding.layoutPersistence.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnChangeWall) {
            sendScanningClick(ElementId.filter_wall);
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            mDataBinding.layoutWall.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnChangeSpeedWF) {
            // The flag is set before the shared panel opens so the release listener calls the
            // matching setter, and the bar is preset from the stored speed index.
            mIsSpeedWF = true;
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            mDataBinding.layoutSpeedRangeWall.setVisibility(View.VISIBLE);
            mDataBinding.seekBarSpeedRangeWall.setProgress(mProbeInitUtil.getSpeedWFIndex());
        } else if (id == R.id.btnChangeRangeWF) {
            // Same shared panel as the speed filter, but the flag is cleared and the bar is preset
            // from the stored range index.
            mIsSpeedWF = false;
            mDataBinding.layoutAllCParam.setVisibility(View.GONE);
            mDataBinding.layoutSpeedRangeWall.setVisibility(View.VISIBLE);
            mDataBinding.seekBarSpeedRangeWall.setProgress(mProbeInitUtil.getRangeWFIndex());
        }
    }

    /**
     * Must be called before show(). Every read and write in this dialog goes through the interface
     * given here.
     */
    public void setProbeControlParamListener(ProbeInitInterface listener) {
        mProbeInitUtil = listener;
    }

    /**
     * super.show() runs first and initView after it, so every time the dialog appears its controls
     * are rebuilt from the current probe state.
     */
    @Override
    public void show() {
        super.show();
        initView();
    }

    /**
     * A null map is replaced by an empty one before product_name is added. The tap is then
     * recorded as an EventTracker event on the check_up page under the given element id.
     */
    private void sendScanningClick(ElementId elementId, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }

        hashMap.put("product_name", DeviceSessionInfo.getProductName());
        EventTracker.track(PageName.check_up, elementId, EventType2.tap);
    }

}
