/*
 * Static helpers that first check a.a() and pass events to a only when it returns true. Each event
 * map carries the package name, and endSession calls a.b() under the same check.
 */
package com.prisanex.mobile.legends;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class FlurryEvents {

    public static boolean isEnabled() {
        return a.a();
    }

    public static void endSession() {
        if (a.a()) {
            a.b();
        }
    }

    public static void sendBannerAd() {
        if (a.a()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", "com.prisanex.mobile.legends");
            a.a("banner_ad", params);
        }
    }

    public static void sendPageView(final String activityName) {
        if (a.a()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", "com.prisanex.mobile.legends");
            // activity_type is added only for a non-null, non-empty name, so sendPageView(null)
            // and sendPageView("") send just the package name.
            if (null != activityName && !activityName.equals("")) {
                params.put("activity_type", activityName);
            }
            a.a("page_view", params);
        }
    }

}
