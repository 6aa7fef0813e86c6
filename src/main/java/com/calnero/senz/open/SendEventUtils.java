/*
 * Posts scan-control events on the app event bus through a lazily created singleton.
 * endScanAndClearData resets NanoDataUtil before announcing the end of the scan. switchScan posts
 * the same reset and data-init pair that handleScanEnd sends when the same probe is found again.
 */
package com.calnero.senz.open;

import com.calnero.basemodule.event.EndScanEvent;
import com.calnero.basemodule.event.NanoDataInitEvent;
import com.calnero.basemodule.event.ResetScanViewStatueEvent;
import com.calnero.basemodule.event.WifiDisConnectEvent;
import com.calnero.platform.utlis.NanoDataUtil;

import app.utils.EventBusUtil;

public class SendEventUtils {
    private static SendEventUtils instances;

    public static SendEventUtils getInstance() {
        if (instances == null) {
            instances = new SendEventUtils();
        }
        return instances;
    }

    /**
     * 断开Wifi连接
     */
    public void disconnectWifi() {
        EventBusUtil.post(new WifiDisConnectEvent());
    }

    /**
     * 结束扫查
     */
    public void endScan() {
        //结束扫查
        EventBusUtil.post(new EndScanEvent());
    }

    /**
     * 结束扫查并清除数据
     */
    public void endScanAndClearData() {
        //结束扫查
        NanoDataUtil.getInstance().reset();
        // The reset runs first, so the data is already cleared when the end event goes out.
        EventBusUtil.post(new EndScanEvent());
    }
    public void switchScan(){
        EventBusUtil.post(new ResetScanViewStatueEvent());
        EventBusUtil.post(new NanoDataInitEvent());
    }

}
