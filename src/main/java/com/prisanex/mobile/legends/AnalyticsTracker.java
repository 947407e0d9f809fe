/*
 * Holds one lazily created tracker wrapper that Analytics reaches through getInstance. initialize
 * must succeed before anything is sent, because sendScreen and sendEvent do nothing while tracker
 * is null. sendScreen also requires dryRun to be false, while sendEvent ignores dryRun.
 * googleTracker is package-visible, and Analytics.setOptOut reads it directly.
 */
package com.prisanex.mobile.legends;

import android.content.Context;

import java.util.Map;

public final
class AnalyticsTracker {

    /**
     * Both static flags gate every send, and initialize builds the trackers only while enabled is
     * true.
     */
    private static boolean enabled = false;

    private static boolean dryRun = true;

    private Context appContext;
    private com.google.analytics.tracking.android.ak tracker;
    com.google.analytics.tracking.android.u googleTracker;
	
	private AnalyticsTracker() {
        super();
        this.appContext = null;
        this.tracker = null;
        this.googleTracker = null;
	}
	
	public static AnalyticsTracker getInstance() {
		return InstanceHolder.instance;
	}

    public static boolean isDryRun() {
        return dryRun;
    }

    public void initialize(final Context context) {
        // firstCall is read before appContext is assigned. A call skipped for a null context or a
        // false enabled leaves appContext null, so the next call still counts as first.
        boolean firstCall = this.appContext == null;
		if ((null != context) && enabled) {
			// Keeps the application context rather than the passed one, so the singleton holds no
			// reference to a short-lived Activity.
			this.appContext = context.getApplicationContext();
			googleTracker = com.google.analytics.tracking.android.u.a(context);
			this.tracker = googleTracker.a("", "");

			this.tracker.a("&aip", "1");
			this.tracker.a("&av", "5.0.11");
		}

        // The following code tracks all uncaught exceptions and logs
        // them with Google Analytics crash reporting.
        if (firstCall) {
            if (null != this.tracker) {
			    boolean trackOptOut = com.google.analytics.tracking.android.u.a(this.appContext).c();
			    // Stores the negation of trackOptOut as the opt-in preference, so
			    // Analytics.readOptIn later returns the opposite of that flag.
			    Analytics.saveOptIn(this.appContext, !trackOptOut);
                com.google.analytics.tracking.android.q
                        exceptionReporter = com.google.analytics.tracking.android.q.a();
                exceptionReporter.a(300);
                // The current default handler is read as a constructor argument before
                // setDefaultUncaughtExceptionHandler replaces it, and firstCall keeps this handler
                // from being chained a second time.
                Thread.UncaughtExceptionHandler myHandler = new com.google.analytics.tracking.android.n(
                        this.tracker,
                        exceptionReporter,
                        Thread.getDefaultUncaughtExceptionHandler(),
                        appContext);
                // make this the default uncaught exception handler
                Thread.setDefaultUncaughtExceptionHandler(myHandler);
            }
        } 
    }
    
    public void sendScreen(final String gaeScreenName) {
        if ((null != this.tracker) && enabled && !dryRun) {
            final String dimenFormat = "&cd";
            this.tracker.a(dimenFormat, gaeScreenName);
            this.tracker.a(com.google.analytics.tracking.android.z.b().a());
        }
    }

    public void sendEvent(final String gaeCategory, final String gaeAction,
                          final String gaeLabel, final Long gaeValue) {
        if ((null != this.tracker) && enabled) {
            // Used when no label is given, so Analytics.trackEvent, which passes null, sends the
            // label "com.prisanex.mobile.legends".
            final String bogusLabel = "com.prisanex.mobile.legends";
            String useLabel;
            if (null != gaeLabel) {
                useLabel = gaeLabel;
            } else {
                useLabel = bogusLabel;
            }
            Map<String, String> eventData =
                    com.google.analytics.tracking.android.z.a(gaeCategory, gaeAction, useLabel, gaeValue).a();
            this.tracker.a(eventData);
        }
    }

	/**
	 * The JVM initializes this holder once, on the first getInstance call, so no locking is
	 * needed.
	 */
	private static final class InstanceHolder {
		public static final AnalyticsTracker instance = new AnalyticsTracker();
	}
}
