/*
 * Event pairing a ScanDataTypeEnum kind with a ProgressItem, the same shape as
 * CheckCommonPartSaveDataEvent. Both fields are stored as given, null included.
 */
package com.calnero.basemodule.event;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.module.ProgressItem;

public class ThyroidChoseDataTypeEvent extends BaseEvent {

    public ThyroidChoseDataTypeEvent(ScanDataTypeEnum dataType, ProgressItem progressItem) {
        this.dataType = dataType;
        this.progressItem = progressItem;
    }

    public ScanDataTypeEnum dataType;

    public ProgressItem progressItem;
}
