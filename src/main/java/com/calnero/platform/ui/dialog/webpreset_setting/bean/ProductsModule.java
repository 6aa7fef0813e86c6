/*
 * Pairs a long version number with a list of ScanItemModules. The list is stored and returned as
 * the same object, and it is null until set.
 */
package com.calnero.platform.ui.dialog.webpreset_setting.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ProductsModule {

    private long version;
    private List<ScanItemModules> list;

    public List<ScanItemModules> getList() {
        return list;
    }

    public long getVersion() {
        return version;
    }

    public void setList(List<ScanItemModules> list) {
        this.list = list;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
