package com.calnero.basemodule.event;

import com.calnero.basemodule.enums.ScanDataTypeEnum;

/**
 * Event carrying one ScanDataTypeEnum value, the kind of data it refers to, and no other state of
 * its own.
 */
public class CheckCourageSaveDataEvent extends BaseEvent {

    public CheckCourageSaveDataEvent(ScanDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public ScanDataTypeEnum dataType;
}
