/*
 * Starts another screen only after the interstitial helper has run, handing the start over as the
 * helper's pending action. The first call builds one process-wide helper, stores the application
 * Context and registers the audio receiver on it, and later calls reuse all of these.
 */
package com.prisanex.mobile.legends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Opens screens through the interstitial helper, created on first use.
 */
final class IntentLauncher {
    private static InterstitialHelperBase interstitialHelper;

    static void start(final Activity activity, final Intent intent) {
        if (interstitialHelper == null) {
            interstitialHelper = new InterstitialHelper();
            // The application Context is kept rather than the Activity, so the static field and
            // the receiver do not hold a screen that may be destroyed.
            InterstitialHelperBase.appContext = activity.getApplicationContext();
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            IntentFilter filter = new IntentFilter("");
            // On API 33 and later the receiver is registered as not exported, so only this app's
            // broadcasts reach it; older releases have no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, filter);
            }
        }
        interstitialHelper.showInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
