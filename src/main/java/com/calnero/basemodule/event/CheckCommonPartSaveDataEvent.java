/*
 * Event pairing a ScanDataTypeEnum kind with a ProgressItem. The constructor stores both as given,
 * including null, and the public fields stay writable afterwards.
 */
package com.calnero.basemodule.event;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.module.ProgressItem;

public class CheckCommonPartSaveDataEvent extends BaseEvent {

    public CheckCommonPartSaveDataEvent(ScanDataTypeEnum dataType, ProgressItem progressItem) {
        this.dataType = dataType;
        this.progressItem = progressItem;
    }

    public ScanDataTypeEnum dataType;

    public ProgressItem progressItem;
}
