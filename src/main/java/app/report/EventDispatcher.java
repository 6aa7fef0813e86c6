/*
 * Funnels every analytics event into BusinessLogger as one flat string map, adding the page and
 * element names to the caller's parameters.
 */
package app.report;

import java.util.HashMap;

import app.analytics2.BusinessLogger;

/**
 * 对接 {@link app.analytics2.BusinessLogger} 的统一事件出口。
 * 各业务 {@link ExamEventLogger} 最终通过此处把事件交给 BusinessLogger。
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EventDispatcher {
    /**
     * 发起一般的埋点请求信息
     */
    public static void dispatchEvent(HashMap json) {
        BusinessLogger.getInstance().sendLog(json);
    }

    /**
     * 无参数的埋点事件
     */
    public static void sendElementEvent(PageName pageName, EventElement elementId) {
        sendEventWithParams(pageName, elementId, null);

    }

    /**
     * 发送埋点信息 event
     */
    public static void sendEventWithParams(PageName pageName, EventElement elementId, HashMap<String, String> paramMap) {

        // A new map is built, so the caller's map is only read, never changed.
        HashMap<String, String> params = new HashMap<>();
        params.put("pagename", pageName.name());
        params.put("elementId", elementId.name());
        // Caller parameters are copied in after the two name keys, so a caller key named pagename
        // or elementId replaces them.
        if (paramMap != null) {
            params.putAll(paramMap);
        }
        dispatchEvent(params);
    }
}
