/*
 * Its a() sends the package name to a twice, first as a plain pair and then inside an "app_launch"
 * parameter map.
 */
package com.prisanex.mobile.legends;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchCallback implements com.flurry.android.b {
    @Override
    public final void a() {
        a.a("package_name", "com.prisanex.mobile.legends");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.prisanex.mobile.legends");
        a.a("app_launch", params);
    }
}
