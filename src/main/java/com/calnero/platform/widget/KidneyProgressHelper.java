/*
 * Builds a four-step progress list for the part this helper is created with, two video types on
 * each side, and chooses the next unfinished scan. getPartStep reads per-side video completion
 * from the NanoDataUtil singleton. onStepClick sets the session scan mark and posts events for the
 * clicked step. refreshProgressView checks the left side and then the right side, and posts events
 * for the first unfinished type on that side. sendEvent also passes the inherited currentProgress
 * along with the step type.
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.CheckCommonPartSaveDataEvent;
import com.calnero.basemodule.event.SwitchModeEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;

import java.util.ArrayList;
import java.util.List;

import session.DeviceSessionInfo;

import app.utils.EventBusUtil;

public class KidneyProgressHelper extends PartProgressHelper {
    public KidneyProgressHelper(ProbePartIdEnum partEnum) {
        super(partEnum);
    }


    @Override
    public List<ProgressItem> getPartStep() {
        // Steps are indexed 0 to 3: left longitudinal, left transverse, right longitudinal, right
        // transverse.
        List<ProgressItem> kidneyStep = new ArrayList<>();
        kidneyStep.add(getProgressItem("左肾纵切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo), 0, ScanDataTypeEnum.longitudinalVideo, ScanMarkIdEnum.left));
        kidneyStep.add(getProgressItem("左肾横切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo), 1, ScanDataTypeEnum.crosscuttingVideo, ScanMarkIdEnum.left));
        kidneyStep.add(getProgressItem("右肾纵切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.longitudinalVideo), 2, ScanDataTypeEnum.longitudinalVideo, ScanMarkIdEnum.right));
        kidneyStep.add(getProgressItem("右肾横切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.crosscuttingVideo), 3, ScanDataTypeEnum.crosscuttingVideo, ScanMarkIdEnum.right));
        toFirstUnScanStep(kidneyStep);

        return kidneyStep;
    }

    @Override
    public void onStepClick(ProgressItem progressItem) {
        DeviceSessionInfo.setScanMark(progressItem.mark);
        sendEvent(progressItem.part);

    }

    @Override
    public void refreshProgressView() {
        // A side counts as finished only when the count is exactly 2. Any other value, including
        // one above 2, sends that side's events again.
        boolean leftDone = NanoDataUtil.getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.left) == 2;
        boolean rightDone = NanoDataUtil.getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.right) == 2;


        // Left is handled before right. When both sides are finished, nothing is posted, because
        // there is no middle step here.
        if (!leftDone) {
            sendLeftEvent();
        } else if (!rightDone) {
            sendRightEvent();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void sendEvent(ScanDataTypeEnum currentStep) {
        // The save-check event carries both the step type and currentProgress, and is always
        // posted before SwitchModeEvent(1).
        EventBusUtil.post(new CheckCommonPartSaveDataEvent(currentStep, currentProgress));
        EventBusUtil.post(new SwitchModeEvent(1));
    }

    /**
     * Longitudinal is tried before transverse. If both flags read complete while the count is not
     * exactly 2, it falls back to longitudinal.
     */
    private void sendLeftEvent() {
        DeviceSessionInfo.setScanMark(ScanMarkIdEnum.left);
        if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo)) {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        } else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo)) {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        } else {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        }
    }

    /**
     * Mirrors sendLeftEvent for the right side, with the same order and the same longitudinal
     * fallback.
     */
    private void sendRightEvent() {
        DeviceSessionInfo.setScanMark(ScanMarkIdEnum.right);
        if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.longitudinalVideo)) {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        } else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.crosscuttingVideo)) {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        } else {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        }
    }
}
