/*
 * Mutable record of one progress entry: a scan data type and mark, a location, a position, and
 * done/current flags.
 */
package com.calnero.basemodule.module;

import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;

public class ProgressItem {
    public ScanDataTypeEnum part;
    public boolean isDone;
    public String location;
    public ScanMarkIdEnum mark;
    public boolean isCurrent = false;
    public int position;
}
