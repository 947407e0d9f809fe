/*
 * Plain stand-in for the banner ad service, which is not rebuilt here: a request gets no banner, so
 * the layout stays empty and the request is reported through Analytics.onAdFailed(); refresh()
 * asks again for the last requested banner.
 */
package com.prisanex.mobile.legends;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdBannerLoader {
    private static LinearLayout lastLayout;

    static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        lastLayout = layout;
        Analytics.onAdFailed();
    }

    static void refresh() {
        if (lastLayout != null) {
            Analytics.onAdFailed();
        }
    }
}
