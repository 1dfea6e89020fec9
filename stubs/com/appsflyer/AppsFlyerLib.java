// Stand-in for the AppsFlyer SDK's AppsFlyerLib (not served): records the events it is sent.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("eventName", eventName);
        events.add(event);
    }

    /** The events tracked so far, each with its values and its name under "eventName". */
    public synchronized List<Map<String, Object>> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
