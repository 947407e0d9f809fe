/*
 * Stand-in for the analytics library's tracker (short name ak): keeps the fields set by
 * a(key, value) and turns each a(map) into a hit of those fields and the map, held by the
 * dispatcher (q) until it dispatches. Hits are dropped while the app is opted out.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class ak {
    private final u analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    ak(u analytics) {
        this.analytics = analytics;
    }

    public void a(String key, String value) {
        fields.put(key, value);
    }

    public void a(Map<String, String> params) {
        if (analytics.c()) {
            return;
        }
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        q.a().hold(hit);
    }
}
