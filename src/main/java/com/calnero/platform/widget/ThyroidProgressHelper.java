/*
 * Drives the five-step thyroid track: the middle crosscutting step, then crosscutting and
 * longitudinal for the left mark and then the right. Step completion comes from per-mark video
 * completion flags. refreshProgressView picks the side to resume from the per-side progress value,
 * then the unfinished data type within that side. Every path ends in sendEvent, which posts the
 * chosen type with the helper's currentProgress and always follows it with SwitchModeEvent(1).
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.SwitchModeEvent;
import com.calnero.basemodule.event.ThyroidChoseDataTypeEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;

import java.util.ArrayList;
import java.util.List;

import session.DeviceSessionInfo;
import app.utils.EventBusUtil;

public class ThyroidProgressHelper extends PartProgressHelper {

    public ThyroidProgressHelper(ProbePartIdEnum probePartIdEnum) {
        super(probePartIdEnum);
    }

    @Override
    public List<ProgressItem> getPartStep() {
        // The same data type appears under several marks, so a step is told apart only by the
        // pair, and DeviceSessionInfo's mark must be set before the type is sent.
        List<ProgressItem> list = new ArrayList<>();
        list.add(getProgressItem("峡部",
                NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                        ScanMarkIdEnum.middle,
                        ScanDataTypeEnum.crosscuttingVideo),
                0,
                ScanDataTypeEnum.crosscuttingVideo,
                ScanMarkIdEnum.middle));

        list.add(getProgressItem("左横切",
                NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                        ScanMarkIdEnum.left,
                        ScanDataTypeEnum.crosscuttingVideo),
                1,
                ScanDataTypeEnum.crosscuttingVideo,
                ScanMarkIdEnum.left));

        list.add(getProgressItem("左纵切",
                NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                        ScanMarkIdEnum.left,
                        ScanDataTypeEnum.longitudinalVideo),
                2,
                ScanDataTypeEnum.longitudinalVideo,
                ScanMarkIdEnum.left));

        list.add(getProgressItem("右横切",
                NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                        ScanMarkIdEnum.right,
                        ScanDataTypeEnum.crosscuttingVideo),
                3,
                ScanDataTypeEnum.crosscuttingVideo,
                ScanMarkIdEnum.right));

        list.add(getProgressItem("右纵切",
                NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                        ScanMarkIdEnum.right,
                        ScanDataTypeEnum.longitudinalVideo),
                4,
                ScanDataTypeEnum.longitudinalVideo,
                ScanMarkIdEnum.right));
        // With isDone [true, true, false, false, false], step 2, the left longitudinal item,
        // becomes current.
        toFirstUnScanStep(list);
        return list;
    }

    @Override
    public void onStepClick(ProgressItem item) {
        // Setting the mark first makes the shared crosscutting or longitudinal type refer to the
        // clicked side.
        DeviceSessionInfo.setMark(item.mark);
        sendEvent(item.part);
    }

    @Override
    public void refreshProgressView() {
        // 峡部
        boolean isthmusDone = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                ScanMarkIdEnum.middle,
                ScanDataTypeEnum.crosscuttingVideo
        );
        // 左侧
        boolean leftDone = NanoDataUtil.getInstance().getThyroidDataProgress(ScanMarkIdEnum.left) == 3;
        // 右侧
        boolean rightDone = NanoDataUtil.getInstance().getThyroidDataProgress(ScanMarkIdEnum.right) == 3;
        // Checked middle, left, then right; when all three pass, no event is posted.
        if (!isthmusDone) {
            sendGorgeEvent();
        } else if (!leftDone) {
            sendLeftEvent();
        } else if (!rightDone) {
            sendRightEvent();
        }
    }

    @Override
    public void sendEvent(ScanDataTypeEnum part) {
        // currentProgress is whatever the helper last selected: the clicked item after
        // toSelectStep, or the first unfinished item after getPartStep during a refresh.
        EventBusUtil.post(new ThyroidChoseDataTypeEvent(part, currentProgress));
        EventBusUtil.post(new SwitchModeEvent(1));
    }

    private void sendGorgeEvent() { // 峡部没有扫
        // The mark is set before sending so the crosscutting type applies to the middle.
        DeviceSessionInfo.setMark(ScanMarkIdEnum.middle);
        sendEvent(ScanDataTypeEnum.crosscuttingVideo);
    }

    private void sendLeftEvent() { // 峡部已扫，左边没扫
        DeviceSessionInfo.setMark(ScanMarkIdEnum.left);
        boolean crossDone = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                ScanMarkIdEnum.left,
                ScanDataTypeEnum.crosscuttingVideo);
        if (!crossDone) {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        } else {
            boolean longitudinalDone = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                    ScanMarkIdEnum.left,
                    ScanDataTypeEnum.longitudinalVideo);
            // The final else runs when both left flags are set while the left progress value is
            // not 3, so crosscutting is sent again.
            if (!longitudinalDone) {
                sendEvent(ScanDataTypeEnum.longitudinalVideo);
            } else {
                // 都扫完了，默认左侧第一个类型
                sendEvent(ScanDataTypeEnum.crosscuttingVideo);
            }
        }
    }

    /**
     * Mirrors sendLeftEvent for the right mark; both local flags here refer to the right side.
     */
    private void sendRightEvent() { // 左边已扫，右边没扫
        DeviceSessionInfo.setMark(ScanMarkIdEnum.right);
        boolean crossDone = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                ScanMarkIdEnum.right,
                ScanDataTypeEnum.crosscuttingVideo);
        if (!crossDone) {
            sendEvent(ScanDataTypeEnum.crosscuttingVideo);
        } else {
            boolean longitudinalDone = NanoDataUtil.getInstance().getCommonVideoDataTypeIsComplete(
                    ScanMarkIdEnum.right,
                    ScanDataTypeEnum.longitudinalVideo);
            // As on the left, the final else covers both right flags being set while the right
            // progress value is not 3.
            if (!longitudinalDone) {
                sendEvent(ScanDataTypeEnum.longitudinalVideo);
            } else {
                // 都扫完了，默认右侧第一个类型
                sendEvent(ScanDataTypeEnum.crosscuttingVideo);
            }
        }
    }

    /**
     * No state of its own to release.
     */
    @Override
    public void destroy() {

    }
}
