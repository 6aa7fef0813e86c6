/*
 * Declares the single callback through which OpenNetworkIml hands back a server response.
 */
package com.calnero.senz.open;

import com.calnero.basemodule.module.BaseModule;

public interface OpenNetworkCallBack {
    void resultData(BaseModule baseModule);
}
