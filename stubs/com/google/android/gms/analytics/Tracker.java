// Stand-in for Google Analytics' Tracker (not served): keeps its parameters and records every hit
// it is sent, merged with those parameters, instead of sending it.
package com.google.android.gms.analytics;

import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(XmlResourceParser config) {
        try {
            String name = null;
            for (int event = config.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = config.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    name = config.getAttributeValue(null, "name");
                } else if (event == XmlResourceParser.TEXT && name != null) {
                    params.put("ga_trackingId".equals(name) ? "&tid" : name, config.getText().trim());
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tracker configuration", e);
        } finally {
            config.close();
        }
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        params.put("&aip", enabled ? "0" : "1");
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        sentHits.add(sent);
    }

    /** The hits sent so far, each with the tracker's parameters at the time. */
    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(sentHits);
    }
}
