/*
 * Turns every tracking call into one flat string map. track adds no extra fields and
 * trackWithParams fixes the platform to APP. trackWithFunType writes pagename, elementId,
 * eventtype and funType from the enum names, merges the extra fields, and passes the result to the
 * shared BuriedLogger instance through sendLog.
 */
package app.tracking;

import app.analytics2.BuriedLogger;

import java.util.HashMap;

public class EventTracker {

    /**
     * 埋点没有附带的值
     *
     * @param pagename  页面
     * @param elementId 点击元素
     * @param eventtype 范围：view,tap,slide,show四个状态
     */
    public static void track(PageName pagename, ElementId elementId, EventType2 eventtype) {
        // Passes null, which trackWithFunType treats as having no extra fields.
        trackWithParams(pagename, elementId, eventtype, null);
    }

    /**
     * 埋点要附带值
     *
     * @param pagename  页面
     * @param elementId 点击元素
     * @param eventtype 范围：view,tap,slide,show四个状态
     * @param map       埋点附带的值
     */
    public static void trackWithParams(PageName pagename, ElementId elementId, EventType2 eventtype, HashMap<String, String> map) {
        trackWithFunType(pagename, elementId, eventtype, FunType.APP, map);
    }

    /**
     * 埋点要附带值分不同平台
     *
     * @param pagename  页面
     * @param elementId 点击元素
     * @param eventtype 范围：view,tap,slide,show四个状态
     * @param funtype   平台
     * @param map       埋点附带的值
     */
    public static void trackWithFunType(PageName pagename, ElementId elementId, EventType2 eventtype, FunType funtype, HashMap<String, String> map) {
        HashMap<String, String> info = new HashMap<>();
        //必填的
        info.put("pagename", pagename.name());
        info.put("elementId", elementId.name());
        info.put("eventtype", eventtype.name());
        info.put("funType", funtype.name());

        //非必填的
        if (map != null) {
            // putAll runs after the fixed keys, so an extra field named pagename, elementId,
            // eventtype or funType replaces the fixed value.
            info.putAll(map);
        }

        //上传
        BuriedLogger.getInstance().sendLog(info);
    }
}
