/*
 * Implements the PartProgressHelper contract with no steps and no behaviour, for parts that have
 * no scan sequence. Callers can use it like any other helper without null checks.
 */
package com.calnero.platform.widget;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.ProbePartIdEnum;

import java.util.ArrayList;
import java.util.List;

public class EmptyProgressHelper extends PartProgressHelper {
    public EmptyProgressHelper(ProbePartIdEnum partEnum) {
        super(partEnum);
    }


    @Override
    public List<ProgressItem> getPartStep() {
        // A new empty list is returned on each call, so a caller that adds to it affects nothing
        // else.
        return new ArrayList<>();
    }

    @Override
    public void onStepClick(ProgressItem progressItem) {

    }

    @Override
    public void refreshProgressView() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void sendEvent(ScanDataTypeEnum currentStep) {

    }
}
