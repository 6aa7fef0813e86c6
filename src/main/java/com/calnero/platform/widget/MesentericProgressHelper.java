/*
 * Drives the five-step progress track for the mesenteric scan, where every step sits under the
 * middle mark and differs only by data type. getPartStep rebuilds the steps from NanoDataUtil
 * completion flags and lets the base class move the current marker to the first unfinished one.
 * refreshProgressView and onStepClick then announce a data type over the event bus. The private
 * sendEvent decides whether a mode switch follows that announcement.
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.CheckMesentericSaveDataEvent;
import com.calnero.basemodule.event.SwitchModeEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.NanoDataUtil;

import java.util.ArrayList;
import java.util.List;

import session.DeviceSessionInfo;
import app.utils.EventBusUtil;

public class MesentericProgressHelper extends PartProgressHelper {
    public MesentericProgressHelper(ProbePartIdEnum probePartIdEnum) {
        super(probePartIdEnum);
    }

    @Override
    public List<ProgressItem> getPartStep() {
        // Positions 0 to 4 must match list order, because the view compares item.position with
        // currentStep on a click and scrolls to the child at currentStep.
        List<ProgressItem> list = new ArrayList<>();
        list.add(getProgressItem("脐左侧纵",
                NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalLeftVideo),
                0,
                ScanDataTypeEnum.umbilicalLeftVideo,
                ScanMarkIdEnum.middle));

        list.add(getProgressItem("脐平面纵",
                NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalPlaneVideo),
                1,
                ScanDataTypeEnum.umbilicalPlaneVideo,
                ScanMarkIdEnum.middle));

        list.add(getProgressItem("脐右侧纵",
                NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalRightVideo),
                2,
                ScanDataTypeEnum.umbilicalRightVideo,
                ScanMarkIdEnum.middle));

        list.add(getProgressItem("脐上横",
                NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalVideo),
                3,
                ScanDataTypeEnum.umbilicalVideo,
                ScanMarkIdEnum.middle));

        list.add(getProgressItem("脐下横",
                NanoDataUtil.getInstance().getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalBelowVideo),
                4,
                ScanDataTypeEnum.umbilicalBelowVideo,
                ScanMarkIdEnum.middle));

        // Must run after all five items are added, since it moves the marker across the whole
        // list; e.g. with only the first two steps complete, the current step becomes index 2, the
        // right-side longitudinal item.
        toFirstUnScanStep(list);
        return list;
    }

    @Override
    public void onStepClick(ProgressItem item) {
        // The mark is stored before any event is posted, so it is already in place when the
        // save-check and mode events go out.
        DeviceSessionInfo.setMark(item.mark);
        ScanDataTypeEnum part = item.part;
        // Same rule as the one-argument sendEvent: the two transverse types post only the
        // save-check event, every other type also posts SwitchModeEvent(1).
        sendEvent(part, part == ScanDataTypeEnum.umbilicalVideo || part == ScanDataTypeEnum.umbilicalBelowVideo);
    }

    @Override
    public void refreshProgressView() {
        // 脐上横
        boolean aboveDone = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(
                ScanMarkIdEnum.middle,
                ScanDataTypeEnum.umbilicalVideo
        );

        // 脐下横
        boolean belowDone = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(
                ScanMarkIdEnum.middle,
                ScanDataTypeEnum.umbilicalBelowVideo
        );

        // 脐右侧纵
        boolean rightDone = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(
                ScanMarkIdEnum.middle,
                ScanDataTypeEnum.umbilicalRightVideo
        );

        // 脐左侧纵
        boolean leftDone = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(
                ScanMarkIdEnum.middle,
                ScanDataTypeEnum.umbilicalLeftVideo
        );

        // 脐平面纵
        boolean planeDone = NanoDataUtil.getInstance().getCommonDataTypeIsComplete(
                ScanMarkIdEnum.middle,
                ScanDataTypeEnum.umbilicalPlaneVideo
        );

        // Checked in track order rather than in the order the flags were read, so the first
        // unfinished step by position wins; when all five are complete nothing is posted.
        if (!leftDone) {
            sendEvent(ScanDataTypeEnum.umbilicalLeftVideo);
        } else if (!planeDone) {
            sendEvent(ScanDataTypeEnum.umbilicalPlaneVideo);
        } else if (!rightDone) {
            sendEvent(ScanDataTypeEnum.umbilicalRightVideo);
        } else if (!aboveDone) {
            sendEvent(ScanDataTypeEnum.umbilicalVideo);
        } else if (!belowDone) {
            sendEvent(ScanDataTypeEnum.umbilicalBelowVideo);
        }
    }

    @Override
    public void sendEvent(ScanDataTypeEnum part) {
        sendEvent(part, part == ScanDataTypeEnum.umbilicalVideo || part == ScanDataTypeEnum.umbilicalBelowVideo);
    }

    /**
     * The save-check event is always posted first; keepMode only decides whether SwitchModeEvent
     * follows, so callers control the mode switch apart from the part itself.
     */
    private void sendEvent(ScanDataTypeEnum part, boolean keepMode) {
        EventBusUtil.post(new CheckMesentericSaveDataEvent(part));
        if (keepMode) { // 上横和下横不切换模式
            return;
        }
        EventBusUtil.post(new SwitchModeEvent(1));
    }

    /**
     * Holds no state of its own, so there is nothing to release when the view replaces this
     * helper.
     */
    @Override
    public void destroy() {

    }
}
