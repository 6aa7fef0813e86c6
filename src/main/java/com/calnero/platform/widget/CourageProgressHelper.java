/*
 * Builds the five-step progress list for the part this helper is created with and drives which
 * scan step comes next. getPartStep reads completion flags from the NanoDataUtil singleton and
 * turns them into ProgressItems. A click on a step sets the session scan mark and posts events for
 * that step's data type. refreshProgressView picks the next unfinished area in the order left,
 * right, then middle, and posts the same pair of events for it. All state lives in NanoDataUtil
 * and DeviceSessionInfo; the helper keeps none of its own.
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.CheckCourageSaveDataEvent;
import com.calnero.basemodule.event.SwitchModeEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;

import java.util.ArrayList;
import java.util.List;

import session.DeviceSessionInfo;

import app.utils.EventBusUtil;

public class CourageProgressHelper extends PartProgressHelper {
    public CourageProgressHelper(ProbePartIdEnum partEnum) {
        super(partEnum);
    }


    @Override
    public List<ProgressItem> getPartStep() {
        // The items are indexed 0 to 4 in display order. Left-side and right-side steps use
        // per-type completion flags, while the last step uses the middle count from
        // getCourageDataIsComplete, which counts as done once it reaches 1.
        List<ProgressItem> partStep = new ArrayList<>();
        partStep.add(getProgressItem("左叶横切", NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo), 0, ScanDataTypeEnum.crosscuttingVideo, ScanMarkIdEnum.left));
        partStep.add(getProgressItem("左叶纵切", NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo), 1, ScanDataTypeEnum.longitudinalVideo, ScanMarkIdEnum.left));
        partStep.add(getProgressItem("右叶沿肋缘", NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.alongCostalMarginVideo), 2, ScanDataTypeEnum.alongCostalMarginVideo, ScanMarkIdEnum.right));
        partStep.add(getProgressItem("右叶肋间", NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.intercostalVideo), 3, ScanDataTypeEnum.intercostalVideo, ScanMarkIdEnum.right));
        partStep.add(getProgressItem("胆囊", NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.middle) >= 1, 4, ScanDataTypeEnum.gallLongitudinalVideo, ScanMarkIdEnum.middle));
        toFirstUnScanStep(partStep);

        return partStep;
    }

    @Override
    public void onStepClick(ProgressItem progressItem) {
        // The session mark is set before the events are posted, so the mark matches the clicked
        // item when the events go out.
        DeviceSessionInfo.setScanMark(progressItem.mark);
        sendEvent(progressItem.part);
    }

    @Override
    public void refreshProgressView() {
        // The left and right areas need a count of at least 2 and the middle area at least 1,
        // matching the two steps per side and the single middle step in getPartStep.
        boolean leftDone = NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.left) >= 2;
        boolean rightDone = NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.right) >= 2;
        boolean gallDone = NanoDataUtil.getInstance().getCourageDataIsComplete(ScanMarkIdEnum.middle) >= 1;
        // Only the first incomplete area gets events. When all three thresholds are met, nothing
        // is posted.
        if (!leftDone) {
            sendLeftEvent();
        } else if (!rightDone) {
            sendRightEvent();
        } else if (!gallDone) {
            sendGallEvent();
        }

    }

    @Override
    public void destroy() {

    }

    /**
     * Posts the first left-side type that is not complete, transverse before longitudinal. If both
     * flags already read complete while the count is still below 2, it falls back to the
     * transverse type.
     */
    private void sendLeftEvent() {
        DeviceSessionInfo.setScanMark(ScanMarkIdEnum.left);
        if (!NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo)) {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        } else if (!NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo)) {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        } else {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        }
    }

    /**
     * Same selection as sendLeftEvent for the right side: along-margin first, then intercostal,
     * falling back to along-margin.
     */
    private void sendRightEvent() {
        DeviceSessionInfo.setScanMark(ScanMarkIdEnum.right);
        if (!NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.alongCostalMarginVideo)) {
            sendEvent(ScanDataTypeEnum.alongCostalMarginVideo);
        } else if (!NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.intercostalVideo)) {
            sendEvent(ScanDataTypeEnum.intercostalVideo);
        } else {
            sendEvent(ScanDataTypeEnum.alongCostalMarginVideo);
        }
    }

    /**
     * Posts exactly what sendEvent(gallLongitudinalVideo) would, after setting the middle mark.
     */
    private void sendGallEvent() {
        DeviceSessionInfo.setScanMark(ScanMarkIdEnum.middle);
        EventBusUtil.post(new CheckCourageSaveDataEvent(ScanDataTypeEnum.gallLongitudinalVideo));
        EventBusUtil.post(new SwitchModeEvent(1));
    }

    @Override
    public void sendEvent(ScanDataTypeEnum currentStep) {
        // Every step request is the same two posts in this order: the save-check event for the
        // step's type, then SwitchModeEvent(1).
        EventBusUtil.post(new CheckCourageSaveDataEvent(currentStep));
        EventBusUtil.post(new SwitchModeEvent(1));
    }
}
