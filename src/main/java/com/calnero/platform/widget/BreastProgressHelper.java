/*
 * Drives the breast scan progress bar with ten video steps: five positions on the left side, then
 * the same five on the right, each marked complete from NanoDataUtil. A click or a refresh picks a
 * side and a position and sets that side as the current mark in DeviceSessionInfo. It then posts a
 * CheckBreastSaveDataEvent for the position, followed by a SwitchModeEvent. Refresh always
 * finishes the left before the right, and within a side it walks from the outermost position
 * inward, so the first unfinished step is the one chosen.
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.CheckBreastSaveDataEvent;
import com.calnero.basemodule.event.SwitchModeEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;

import java.util.ArrayList;
import java.util.List;

import session.DeviceSessionInfo;

import app.utils.EventBusUtil;

/**
 * 乳腺扫查进度条
 */
public class BreastProgressHelper extends PartProgressHelper {

    /**
     * Passes the probe part on to PartProgressHelper unchanged.
     */
    public BreastProgressHelper(ProbePartIdEnum probePartIdEnum) {
        super(probePartIdEnum);
    }

    @Override
    public List<ProgressItem> getPartStep() {
        // Indices 0 to 4 are the left side and 5 to 9 the right, in the same position order that
        // sendLeftEvent and sendRightEvent check. Each item carries its part and side, so
        // onStepClick can act on it directly.
        List<ProgressItem> progresses = new ArrayList<>();
        progresses.add(getProgressItem("左侧最外侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.lateralVideo), 0, ScanDataTypeEnum.lateralVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("左侧乳头外侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.lateralNippleVideo), 1, ScanDataTypeEnum.lateralNippleVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("左侧乳头", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.nippleVideo), 2, ScanDataTypeEnum.nippleVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("左侧乳头内侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.nippleInsideVideo), 3, ScanDataTypeEnum.nippleInsideVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("左侧最内侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.insideVideo), 4, ScanDataTypeEnum.insideVideo,ScanMarkIdEnum.left));
        progresses.add(getProgressItem("右侧最外侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.lateralVideo), 5, ScanDataTypeEnum.lateralVideo,ScanMarkIdEnum.right));
        progresses.add(getProgressItem("右侧乳头外侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.lateralNippleVideo), 6, ScanDataTypeEnum.lateralNippleVideo,ScanMarkIdEnum.right));
        progresses.add(getProgressItem("右侧乳头", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.nippleVideo), 7, ScanDataTypeEnum.nippleVideo,ScanMarkIdEnum.right));
        progresses.add(getProgressItem("右侧乳头内侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.nippleInsideVideo), 8, ScanDataTypeEnum.nippleInsideVideo,ScanMarkIdEnum.right));
        progresses.add(getProgressItem("右侧最内侧", NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.insideVideo), 9, ScanDataTypeEnum.insideVideo,ScanMarkIdEnum.right));
        // Runs only after all ten items are built, since picking the first unscanned step needs
        // the complete list.
        toFirstUnScanStep(progresses);//筛选第一个未扫查的步骤
        return progresses;
    }

    @Override
    public void sendEvent(ScanDataTypeEnum part) {
        // The save-check event carries only the position, not the side, so every caller sets the
        // current mark before calling this; it is posted before the mode switch.
        EventBusUtil.post(new CheckBreastSaveDataEvent(part));
        EventBusUtil.post(new SwitchModeEvent(1));
    }

    @Override
    public void onStepClick(ProgressItem progressItem) {
        // The mark is set first, so it already matches the clicked step's side when the events go
        // out.
        DeviceSessionInfo.setCurrentMark(progressItem.mark);
        sendEvent(progressItem.part);
    }

    @Override
    public void refreshProgressView() {
        // 2 表示该侧数据已扫查并保存完毕
        boolean leftisOK =
                (NanoDataUtil.getInstance().getBreastDataIsComplete(ScanMarkIdEnum.left) == 2);
        boolean rightisOK =
                (NanoDataUtil.getInstance().getBreastDataIsComplete(ScanMarkIdEnum.right) == 2);
        // The left side is resumed whenever its status is not 2, even if the right side is further
        // along. For example, left 1 and right 2 resumes the left, left 2 and right 0 resumes the
        // right, and both at 2 posts nothing.
        if (!leftisOK) {
            sendLeftEvent();
        } else if (!rightisOK) {
            sendRightEvent();
        }
    }

    private void sendLeftEvent() {
        DeviceSessionInfo.setCurrentMark(ScanMarkIdEnum.left);
        // Checks the five positions in order and posts the first incomplete one; with lateral and
        // lateral-nipple done but nipple not, nippleVideo is posted.
        if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.lateralVideo)){
            sendEvent(ScanDataTypeEnum.lateralVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.lateralNippleVideo)){
            sendEvent(ScanDataTypeEnum.lateralNippleVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.nippleVideo)){
            sendEvent(ScanDataTypeEnum.nippleVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.nippleInsideVideo)){
            sendEvent(ScanDataTypeEnum.nippleInsideVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.left,ScanDataTypeEnum.insideVideo)){
            sendEvent(ScanDataTypeEnum.insideVideo);
        }else{
            // Reached when all five positions read complete although the side status was not 2; it
            // falls back to the outermost position.
            sendEvent(ScanDataTypeEnum.lateralVideo);
        }
    }

    private void sendRightEvent() {
        // Same walk as sendLeftEvent, with the right side set as the mark.
        DeviceSessionInfo.setCurrentMark(ScanMarkIdEnum.right);
        if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.lateralVideo)){
            sendEvent(ScanDataTypeEnum.lateralVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.lateralNippleVideo)){
            sendEvent(ScanDataTypeEnum.lateralNippleVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.nippleVideo)){
            sendEvent(ScanDataTypeEnum.nippleVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.nippleInsideVideo)){
            sendEvent(ScanDataTypeEnum.nippleInsideVideo);
        }else if (!NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(ScanMarkIdEnum.right,ScanDataTypeEnum.insideVideo)){
            sendEvent(ScanDataTypeEnum.insideVideo);
        }else{
            sendEvent(ScanDataTypeEnum.lateralVideo);
        }
    }


    /**
     * Empty; this helper holds nothing that needs releasing.
     */
    @Override
    public void destroy() {

    }

}
