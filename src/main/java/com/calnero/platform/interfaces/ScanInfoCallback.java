/*
 * Callback delivering a ScanItemModules result along with a refresh flag.
 */
package com.calnero.platform.interfaces;

import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;

public interface ScanInfoCallback {
    void scanInfo(ScanItemModules modules, boolean refresh);
}
