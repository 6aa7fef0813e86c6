/*
 * Thin front for the default EventBus: register/unregister a subscriber (ignored when already in
 * that state) and post an event.
 */
package app.utils;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtil {
    private EventBusUtil() {
    }

    public static void register(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
