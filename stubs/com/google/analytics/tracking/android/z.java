/* Stand-in for the analytics library's hit builder (short name z): a screen view or an event, as a map. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class z {
    private final Map<String, String> params = new HashMap<String, String>();

    public static z b() {
        z builder = new z();
        builder.params.put("&t", "appview");
        return builder;
    }

    public static z a(String category, String action, String label, Long value) {
        z builder = new z();
        builder.params.put("&t", "event");
        builder.params.put("&ec", category);
        builder.params.put("&ea", action);
        builder.params.put("&el", label);
        builder.params.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
