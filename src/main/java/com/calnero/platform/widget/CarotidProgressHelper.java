/*
 * Drives the carotid scan progress bar with four steps: cross-section then longitudinal for the
 * left side, then the same two for the right. A click or a refresh sets the chosen side as the
 * current mark in DeviceSessionInfo. It then posts a CheckCommonPartSaveDataEvent carrying the
 * position and currentProgress, followed by a SwitchModeEvent. Refresh resumes the left side until
 * NanoDataUtil reports it at status 2, and only then the right.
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
 * 颈动脉扫查进度条
 */
public class CarotidProgressHelper extends PartProgressHelper {

    public CarotidProgressHelper(ProbePartIdEnum probePartIdEnum) {
        super(probePartIdEnum);
    }

    @Override
    public List<ProgressItem> getPartStep() {
        // Indices 0 and 1 are the left side and 2 and 3 the right, matching the order the send
        // methods check. Each item keeps its part and side for onStepClick.
        List<ProgressItem> progresses = new ArrayList<>();
        progresses.add(getProgressItem("左横切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.crosscuttingVideo), 0, ScanDataTypeEnum.crosscuttingVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("左纵切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.longitudinalVideo), 1, ScanDataTypeEnum.longitudinalVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("右横切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.crosscuttingVideo), 2, ScanDataTypeEnum.crosscuttingVideo,ScanMarkIdEnum.right));
        progresses.add(getProgressItem("右纵切", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.longitudinalVideo), 3, ScanDataTypeEnum.longitudinalVideo,ScanMarkIdEnum.right));

        toFirstUnScanStep(progresses);//筛选第一个未扫查的步骤
        return progresses;
    }

    @Override
    public void sendEvent(ScanDataTypeEnum part) {
        // Unlike the breast helper, the event also carries currentProgress from
        // PartProgressHelper, read at the moment of posting; the mode switch is posted after it.
        EventBusUtil.post(new CheckCommonPartSaveDataEvent(part,currentProgress));
        EventBusUtil.post(new SwitchModeEvent(1));
    }

    @Override
    public void onStepClick(ProgressItem progressItem) {
        DeviceSessionInfo.setCurrentMark(progressItem.mark);
        sendEvent(progressItem.part);
    }

    @Override
    public void refreshProgressView() {

        // 2 表示该侧横切与纵切均已扫查并保存
        boolean leftisOK =
                (NanoDataUtil.getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.left) == 2);
        boolean rightisOK =
                (NanoDataUtil.getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.right) == 2);
        // The left side is taken whenever its status is not 2. For example, left 1 and right 0
        // resumes the left, left 2 and right 1 resumes the right, and both at 2 posts nothing.
        if (!leftisOK) {
            sendLeftEvent();
        } else if (!rightisOK) {
            sendRightEvent();
        }
    }

    private void sendLeftEvent() {
        DeviceSessionInfo.setCurrentMark(ScanMarkIdEnum.left);
        // Posts the cross-section if it is unfinished, else the longitudinal. If both read
        // complete while the side status was not 2, it falls back to the cross-section.
        if ( !NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.crosscuttingVideo)){
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.longitudinalVideo)){
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        }else{
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        }
    }

    /**
     * Mirrors sendLeftEvent for the right side, setting the right mark before any event is posted.
     */
    private void sendRightEvent() {
        DeviceSessionInfo.setCurrentMark(ScanMarkIdEnum.right);
        if ( !NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right, ScanDataTypeEnum.crosscuttingVideo)){
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.longitudinalVideo)){
            sendEvent(ScanDataTypeEnum.longitudinalVideo);
        }else{
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        }
    }


    /**
     * Empty; this helper holds nothing that needs releasing.
     */
    @Override
    public void destroy() {

    }
}
