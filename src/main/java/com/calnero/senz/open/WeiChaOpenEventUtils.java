/*
 * Reports the user's steps in the device filing (keep-on-record) flow to the analytics tracker
 * through a lazily created singleton, in the style of SendEventUtils.
 * sendNoKeepOnRecordGoBindEvent records that a user whose device is not on record chose to go and
 * bind it.
 */
package com.calnero.senz.open;

import java.util.HashMap;

import app.analytics.AnalyticsConstants.ElementId;
import app.analytics.AnalyticsConstants.EventType2;
import app.analytics.AnalyticsConstants.PageName;
import app.analytics.EventSender;

public class WeiChaOpenEventUtils {
    private static WeiChaOpenEventUtils instances;

    public static WeiChaOpenEventUtils getInstance() {
        if (instances == null) {
            instances = new WeiChaOpenEventUtils();
        }
        return instances;
    }

    /**
     * 未备案设备去绑定
     */
    public void sendNoKeepOnRecordGoBindEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", "no_keep_on_record");
        EventSender.sendWithMap(PageName.publicModule, ElementId.bind_device, EventType2.tap, map);
    }
}
