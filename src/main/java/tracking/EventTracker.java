/*
 * Sends one analytics event given as a string map (pagename, elementid, eventtype, funType and
 * extra fields) to the Umeng analytics SDK, under an event id made of the page and the element.
 * Events are dropped (only logged) until the application Context is attached.
 */
package tracking;

import android.content.Context;
import android.util.Log;

import com.taltevan.base.BaseModuleImpl;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class EventTracker {
    private static final String TAG = "EventTracker";
    private static volatile EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void track(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Map<String, String> copy = new HashMap<>(data);
        String eventId = copy.get("pagename") + "_" + copy.get("elementid");
        Context context = BaseModuleImpl.getInstance2().getContext();
        Log.d(TAG, eventId + " " + copy);
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.onEvent(context, eventId, copy);
        } catch (RuntimeException e) {
            Log.e(TAG, "track failed: " + e.getMessage());
        }
    }
}
