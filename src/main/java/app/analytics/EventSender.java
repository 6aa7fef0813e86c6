/*
 * Funnels every analytics call into sendEvent, which turns the enums into a fresh string map and
 * hands it to the EventTracker singleton. sendDefault and sendWithMap fix the function type to
 * APP, and sendDefault also passes no extra fields.
 */
package app.analytics;

import app.analytics.AnalyticsConstants.ElementId;
import app.analytics.AnalyticsConstants.EventType2;
import app.analytics.AnalyticsConstants.FunType;
import app.analytics.AnalyticsConstants.PageName;

import tracking.EventTracker;

import java.util.HashMap;

public class EventSender {
    public static void sendWithFunType(PageName page, ElementId element, EventType2 type, FunType funType) {
        sendEvent(page, element, type, funType, null);
    }

    public static void sendEvent(PageName page, ElementId element, EventType2 type, FunType funType, HashMap<String, String> map) {
        // A new map is built for each event, so the caller's map is only read and never changed.
        HashMap<String, String> data = new HashMap<>();
        data.put("pagename", page.name());
        data.put("elementid", element.name());
        data.put("eventtype", type.name());
        data.put("funType",funType.name());
        // Caller fields are merged last, so a key such as pagename in the map would replace the
        // fixed value. A null map adds nothing.
        if (map != null) data.putAll(map);
        EventTracker.getInstance().track(data);
    }

    public static void sendDefault(PageName page, ElementId element, EventType2 type) {
        sendWithMap(page, element, type, null);
    }

    public static void sendWithMap(PageName page, ElementId element, EventType2 type, HashMap<String, String> map) {
        sendEvent(page, element, type, FunType.APP, map);
    }
}
