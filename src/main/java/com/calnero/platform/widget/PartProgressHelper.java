/*
 * Shared base for per-body-part step trackers: subclasses build the ProgressItem list and post
 * scan events, while this class tracks which step is current. PartProgressView reads currentStep
 * and currentProgress for click filtering, scrolling and getCurrentStep. They change only through
 * toFirstUnScanStep after a rebuild, or toSelectStep after a click.
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;

import java.util.List;

public abstract class PartProgressHelper implements PartProgressView.OnStepClickListener {
    private static final String TAG = "PartProgressProxy";
    /**
     * Index into the most recent step list; it carries over between rebuilds, so it must stay
     * below the size of any later list passed in.
     */
    public int currentStep = 0;
    public ProgressItem currentProgress = null;
    public ProbePartIdEnum mProbePartIdEnum;

    public PartProgressHelper(ProbePartIdEnum probePartIdEnum) {
        this.mProbePartIdEnum = probePartIdEnum;
    }

    /**
     * isCurrent is left at its default; toFirstUnScanStep or toSelectStep sets it afterwards.
     */
    public static ProgressItem getProgressItem(String location, boolean isDone, int position, ScanDataTypeEnum part, ScanMarkIdEnum mark) {
        ProgressItem progressItem = new ProgressItem();
        progressItem.location = location;
        progressItem.position = position;
        progressItem.isDone = isDone;
        progressItem.part = part;
        progressItem.mark = mark;
        return progressItem;
    }

    public void toFirstUnScanStep(List<ProgressItem> list) {
        // Clears the marker at the old index first, which matters when the same list is passed
        // again.
        list.get(currentStep).isCurrent = false;
        int firstUndoneIndex = -1;
        // 从后往前找，最终得到第一个未完成的步骤
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isDone) {
                firstUndoneIndex = i;
            }
        }
        // With every step done, the last step becomes current, so a finished scan still shows one
        // highlighted item.
        if (firstUndoneIndex == -1) {
            firstUndoneIndex = list.size() - 1;
        }
        currentStep = firstUndoneIndex;
        ProgressItem progressItem = list.get(currentStep);
        progressItem.isCurrent = true;
        currentProgress = progressItem;
    }

    public void toSelectStep(List<ProgressItem> list, int position) {
        // Positions past the end are ignored, leaving currentStep and all isCurrent flags
        // unchanged.
        if (position >= list.size()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isCurrent = position == i;
        }
        currentStep = position;
        currentProgress = list.get(currentStep);
    }

    /**
     * 获取当前部位的进度item数据
     */
    public abstract List<ProgressItem> getPartStep();

    /**
     * 刷新进度条UI
     */
    public abstract void refreshProgressView();

    /**
     * 发送扫描类型事件
     */
    public abstract void sendEvent(ScanDataTypeEnum part);

    public abstract void destroy();
}
