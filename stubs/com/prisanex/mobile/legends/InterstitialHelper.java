/*
 * Plain stand-in for the interstitial ad service, which is not rebuilt here: no ad ever loads, so
 * showInterstitial runs its action at once and refreshes the banner.
 */
package com.prisanex.mobile.legends;

import android.app.Activity;

final class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isActivityEligible(Activity callingActivity) {
        return true;
    }

    @Override
    protected int getAdState() {
        return AdState.ON_DISMISS;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {
        // The service has no ad to give.
    }
}
