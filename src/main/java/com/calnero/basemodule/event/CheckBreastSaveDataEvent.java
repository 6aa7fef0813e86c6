/*
 * Event carrying one ScanDataTypeEnum value, the kind of data it refers to, and no other state of
 * its own.
 */
package com.calnero.basemodule.event;

import com.calnero.basemodule.enums.ScanDataTypeEnum;

public class CheckBreastSaveDataEvent extends BaseEvent {

    public CheckBreastSaveDataEvent(ScanDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public ScanDataTypeEnum dataType;
}
