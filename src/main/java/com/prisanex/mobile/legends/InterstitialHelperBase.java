/*
 * Ties a deferred action to an interstitial ad: showInterstitial stores the action and, depending
 * on getAdState, runs it at once or leaves it for finishAfterShow or finishAfterDismiss.
 * Subclasses supply the ad state and load queries. AudioServiceReceiver stores an audio item in
 * shared static fields.
 */
package com.prisanex.mobile.legends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	static AudioItem lastAudioItem;
	static boolean awaitingAudioItem;
	
	private Runnable pendingAction;
	boolean isEnabled = true;
	static Context appContext;
	static AudioServiceReceiver audioReceiver;

	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	protected abstract boolean isActivityEligible(Activity callingActivity);
	
	protected abstract int getAdState();
	
	protected abstract boolean isAdReady();

	protected abstract boolean isAdLoaded();

	protected abstract void loadAd();
	
	protected void onAdClosed() {}
	
	/**
	 * Runs the action now when the state is IMMEDIATE or AFTER_SHOW, or when no ad is loaded;
	 * runPendingAction clears it, so a second call in one pass does nothing. The result only
	 * reports whether an ad was loaded.
	 */
	public final boolean showInterstitial(Runnable action) {
		pendingAction = action;
		if (getAdState() == AdState.IMMEDIATE) {
			runPendingAction();
			AdBannerLoader.refresh();
		}
		
		boolean adLoaded = isAdLoaded();
		if (!adLoaded || getAdState() == AdState.AFTER_SHOW) {
			runPendingAction();
			AdBannerLoader.refresh();
		}
		
		return adLoaded;
	}

	protected final void finishAfterDismiss() {
		if (getAdState() == AdState.ON_DISMISS || getAdState() == AdState.ON_SHOW) {
			runPendingAction();
		}
		AdBannerLoader.refresh();
	}

	protected final void finishAfterShow() {
		if (getAdState() == AdState.ON_SHOW) {
			runPendingAction();
		}
		AdBannerLoader.refresh();
	}

	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String intentData = intent.getStringExtra("");
				// Only the Paused state acts: while awaitingAudioItem is set, the parcelable extra
				// becomes lastAudioItem and the wait ends.
				switch (PlaybackStates.State.valueOf(intentData)) {
					case Paused: {
						if (awaitingAudioItem) {
							lastAudioItem = intent.getParcelableExtra("");
							awaitingAudioItem = false;
						}
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
}
