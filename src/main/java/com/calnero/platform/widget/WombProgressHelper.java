/*
 * Builds and drives the four-step progress bar for the womb scan: two uterus sections recorded
 * under the left mark and two ovary views recorded under the right mark. getPartStep reads each
 * step's completion from NanoDataUtil. onStepClick and refreshProgressView each pick a mark and a
 * data type and store the mark in DeviceSessionInfo, always before sendEvent is called. sendEvent
 * then posts a save-check event followed by a mode switch.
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

/**
 *  子宫 进度条管理
 */
public class WombProgressHelper extends PartProgressHelper {

    public WombProgressHelper(ProbePartIdEnum probePartIdEnum) {
        super(probePartIdEnum);
    }


    @Override
    public List<ProgressItem> getPartStep() {
        // Indexes 0 to 3 give the display order. Each step pairs its data type with the mark it is
        // saved under, and onStepClick later restores that mark.
        List<ProgressItem> part = new ArrayList<>();
        part.add(getProgressItem("子宫纵切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.longitudinalVideo), 0, ScanDataTypeEnum.longitudinalVideo, ScanMarkIdEnum.left));
        part.add(getProgressItem("子宫横切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left, ScanDataTypeEnum.crosscuttingVideo), 1, ScanDataTypeEnum.crosscuttingVideo, ScanMarkIdEnum.left));
        part.add(getProgressItem("右侧卵巢", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.rightOvary), 2, ScanDataTypeEnum.rightOvary, ScanMarkIdEnum.right));
        part.add(getProgressItem("左侧卵巢", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.leftOvary), 3, ScanDataTypeEnum.leftOvary, ScanMarkIdEnum.right));
        // The filled list goes through the parent's toFirstUnScanStep before it is returned.
        toFirstUnScanStep(part);
        return part;
    }

    @Override
    public void onStepClick(ProgressItem progressItem) {
        // The mark comes from the clicked item, so clicking a left step moves the session to the
        // left side even while the right side is in progress.
        ScanMarkIdEnum scanMarkIdEnum = progressItem.mark;
        DeviceSessionInfo.setScanMark(scanMarkIdEnum);
        sendEvent(progressItem.part);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void refreshProgressView() {
        // A side counts as finished only when getWombVideoDataIsComplete returns exactly 2. Any
        // other value sends the user back to that side.
        boolean isLeftFinish = NanoDataUtil.getInstance().getWombVideoDataIsComplete(ScanMarkIdEnum.left) == 2;
        boolean isRightFinish = NanoDataUtil.getInstance().getWombVideoDataIsComplete(ScanMarkIdEnum.right) == 2;
        // The left side is handled first. When both sides are finished, no event is sent at all.
        if (!isLeftFinish) {
            sendLeftEvent();
        } else if (!isRightFinish) {
            sendRightEvent();
        }
    }

    /**
     * 检查子宫左侧数据是否完善
     */
    private void sendLeftEvent() {
        ScanMarkIdEnum scanMarkIdEnum = ScanMarkIdEnum.left;
        DeviceSessionInfo.setScanMark(scanMarkIdEnum);
        // Picks the first incomplete left section. If both are complete it falls back to the
        // longitudinal view, so an event is always posted.
        if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, ScanDataTypeEnum.longitudinalVideo)) {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        } else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, ScanDataTypeEnum.crosscuttingVideo)) {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        } else {
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        }
    }

    /**
     * 检查子宫右侧数据是否完善
     */
    private void sendRightEvent() {
        ScanMarkIdEnum scanMarkIdEnum = ScanMarkIdEnum.right;
        DeviceSessionInfo.setScanMark(scanMarkIdEnum);
        // Same order as the left side: the right ovary first, then the left ovary, and the right
        // ovary again when both are complete.
        if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, ScanDataTypeEnum.rightOvary)) {
            sendEvent(ScanDataTypeEnum.rightOvary);
        } else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(scanMarkIdEnum, ScanDataTypeEnum.leftOvary)) {
            sendEvent(ScanDataTypeEnum.leftOvary);
        } else {
            sendEvent(ScanDataTypeEnum.rightOvary);
        }
    }

    @Override
    public void sendEvent(ScanDataTypeEnum scanDataType) {
        // Carries the parent's currentProgress along with the data type. SwitchModeEvent(1) is
        // posted after it, in that order, on every call.
        EventBusUtil.post(new CheckCommonPartSaveDataEvent(scanDataType, currentProgress));
        EventBusUtil.post(new SwitchModeEvent(1));
    }
}
