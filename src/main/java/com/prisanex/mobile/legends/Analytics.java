package com.prisanex.mobile.legends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Static facade that sends each call to whichever back ends are switched on by analyticsEnabled,
 * trackerEnabled and noopEnabled. With the initial values, only the analyticsEnabled paths run.
 */
public final
class Analytics {
    /**
     * Set by setContext. Until then, the senders that need appContext return without sending.
     */
    private static Context appContext = null;
    private static boolean analyticsEnabled = true;
    private static boolean trackerEnabled = false;
    private static boolean noopEnabled = false;

    /*
     * ############################################################
     * ##
     * ##  1 -  H E L P E R   U T I L I T Y   M E T H O D S
     * ##
     * ############################################################
     */

	// ## ===========================================================
    // read the "opt-in" state from the default shared preferences
 	// ===========================================================
    static boolean readOptIn(final Context context) {
		// Stays false when the context or prefs is null, so a missing context reads as opted out
		// even though the stored default is true.
		boolean rc = false;
		if (null != context) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (null != prefs) {
				// A key that has never been written counts as opted in.
				rc = prefs.getBoolean("enable_analytics", true);
			}
		}
		return rc;
	}

	// ## ===========================================================
    // store the "opt-in" state in the default shared preferences
 	// ===========================================================
	static void saveOptIn(final Context context, final boolean enable) {
		if (null != context) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (null != prefs) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("enable_analytics", enable);
				// commit() writes synchronously and blocks the caller until the value is stored.
				editor.commit();
			}
		}
	}

    // ## ===========================================================
    // set the Google Analytics "not tracking" state from the saved
    // "opt-in" preference
 	// ===========================================================
 	static void syncOptOut(final Context context) {
 		// While analyticsEnabled is true this always passes, so the saved preference is pushed
 		// through even before setContext.
 		if (isAnalyticsActive()) {
			final boolean enable = readOptIn(context);
			// The preference stores opt-in and the call below takes the opposite sense, so a
			// stored true becomes false here.
			final boolean notTracking = !enable;
			com.google.analytics.tracking.android.u gaInstance =
					com.google.analytics.tracking.android.u.a(context);
			gaInstance.a(notTracking);
		}
 	}
 	
	// ## ===========================================================
    // set Google Analytics "opt-out" boolean through user preferences...
	// (basically a reversal of the sense of the above "opt-in" state)
 	// ===========================================================
     static void setOptOut(final Context context, final boolean notTracking) {
         com.google.analytics.tracking.android.u gaInstance =
                 com.google.analytics.tracking.android.u.a(context);
         gaInstance.a(notTracking);

         // The two branches are exclusive: if both flags were set, only the trackerEnabled branch
         // would run.
         if (trackerEnabled) {
        	 if (notTracking) {
				 // "Disabled" is logged before tracker.googleTracker receives the new flag, and
				 // "Enabled" only after it. Keep this order.
				 logEvent("Analytics", "Disabled in Prefs");
                 com.google.analytics.tracking.android.q exceptionReporter =
                         com.google.analytics.tracking.android.q.a();
                 exceptionReporter.c();
             }
             AnalyticsTracker tracker = AnalyticsTracker.getInstance();
             if (null != tracker.googleTracker) {
            	 tracker.googleTracker.a(notTracking);
             }
             if (notTracking) {
             } else {
				 logEvent("Analytics", "Enabled in Prefs");
            }
         } else if (noopEnabled) {
			 if (notTracking) {
				 logEvent("Analytics", "Disabled in Prefs");
                 com.google.analytics.tracking.android.q exceptionReporter =
                         com.google.analytics.tracking.android.q.a();
                 exceptionReporter.c();
			 }
			 NoopTracker noopInstance = NoopTracker.InstanceHolder.instance;
			 if (notTracking) {
			   } else {
				 logEvent("Analytics", "Enabled in Prefs");
			   }
		 }
     }

    // ## ===========================================================
    // ============================================================
	// We include an API to send a single custom dimension, if any...
	// ============================================================
	// ## ===========================================================
 	static void sendCustomDimension(final String dimenValue) {
        // Only analyticsEnabled gates this method; trackerEnabled has no effect here.
        if (analyticsEnabled) {
			if (null != appContext) {
				// The same "&cd" key is also set by onActivityStart and
				// AnalyticsTracker.sendScreen.
				String dimenFormat = "&cd";
				com.google.analytics.tracking.android.ak easyTracker = com.google.analytics.tracking.android.l.a(appContext);
                easyTracker.a(dimenFormat, dimenValue);
                easyTracker.a(com.google.analytics.tracking.android.z.b().a());
			}
		}
 	}

    // ## ===========================================================
    // ============================================================
    // This tracking a basic "string" type event that has no particular
    // numeric metadata...
    // ============================================================
    // ## ===========================================================
 	static void trackEvent(final String eCategory, final String eAction) {
        if (trackerEnabled) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			// Dry run suppresses the event here, because AnalyticsTracker.sendEvent does not check
			// it itself.
			if (!tracker.isDryRun()) {
				tracker.sendEvent(eCategory, eAction, null, null);
			}
		}
 	}

    // ## ===========================================================
    // ============================================================
    // This tracking a basic "string" type event that has no particular
    // numeric metadata...
    // ============================================================
    // ## ===========================================================
 	static void trackEventWithCategory(final String eCategory, final String eAction, final String eLabel) {
        if (analyticsEnabled) {
			if (null != appContext) {
				// Pick up tracker:
				com.google.analytics.tracking.android.ak easyTracker = com.google.analytics.tracking.android.l.a(appContext);
				// Send an event:
				Map<String, String> eventData =
						com.google.analytics.tracking.android.z.a(eCategory, eAction, eLabel, null).a();
				easyTracker.a(eventData);
			}
		}
 	}

    // ## ===========================================================
    // ============================================================
    // Sends an event to every enabled tracker, then dispatches.
    // ============================================================
    // ## ===========================================================
 	private static void logEvent(final String eCategory, final String eAction) {
		// Each step checks its own flag, so any of the three may do nothing. Dispatch comes last,
		// after both sends.
		trackEventWithCategory(eCategory, eAction, null);
        trackEvent(eCategory, eAction);
		dispatchPending();
	}

    // ## ===========================================================
    // ============================================================
    // Touches the no-op tracker, if enabled.
    // ============================================================
    // ## ===========================================================
    static void touchNoop() {
		if (noopEnabled) {
			NoopTracker noopInstance = NoopTracker.InstanceHolder.instance;
		}
 	}

    // ## ===========================================================
    // ============================================================
    // Sends a screen view with the given screen name.
    // ============================================================
    // ## ===========================================================
 	static void trackScreen(final String screenName) {
        if (trackerEnabled) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.sendScreen(screenName);
		}
 	}

    static void dispatchPending() {
        if (noopEnabled) {
            NoopTracker noopInstance = NoopTracker.InstanceHolder.instance;
        }
    }

	static void setContext(final Context context) {
		appContext = context;
        if (trackerEnabled) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			tracker.initialize(context);
        }
		if (noopEnabled) {
			NoopTracker noopInstance = NoopTracker.InstanceHolder.instance;
		}
	}

    static boolean isAnalyticsActive() {
        return (analyticsEnabled || (trackerEnabled || noopEnabled));
    }

	/*
     * ############################################################
     * ##
     * ##  2 -  P A G E - V I E W   T R A C K I N G :
     * ##
     * ##
     * ############################################################
     */

    static void onAdClicked() {
        logEvent("AdMob", "Clicked");
	}

	static void onAdReceived() {
        logEvent("AdMob", "Received");
    }

	static void onAdFailed() {
        logEvent("AdMob", "Failed (Nothing Received)");
	}

    static void onActivityStart(final Activity activity, final String trackAsScreenName) {

        /*
         * ############################################################
         * ##
         * ##  1 - A C T I V A T E :   T R A C K I N G   F R O M   H E R E :
         * ##
         * ############################################################
         */

		if (analyticsEnabled) {
			com.google.analytics.tracking.android.l easyTracker =
					com.google.analytics.tracking.android.l.a(activity);
			com.google.analytics.tracking.android.t.a().a(
					com.google.analytics.tracking.android.t.a.EASY_TRACKER_ACTIVITY_START);
			easyTracker.a();

			// Example: with c = 30000 and d = 1000, g.a() must exceed 31000 before k is set. When
			// c is 0, the time test is skipped.
			if (!easyTracker.j && easyTracker.b == 0 &&
					 (easyTracker.c == 0 || (easyTracker.c > 0
					 	&& easyTracker.g.a() > easyTracker.d + easyTracker.c))
					) {
				// Start a new session if there was no current session and there
				// has been no session for sessionTimeoutMillis.
				easyTracker.k = true;
			}
			// j and b change on every start whether or not the check above matched, so that check
			// sees the state from before this start.
			easyTracker.j = true;
			easyTracker.b++;

			if (easyTracker.a_5) {
				// Send a screen view.
				Map<String, String> screenParams = new HashMap<String, String>();
				screenParams.put("&t", "appview");
				com.google.analytics.tracking.android.t  eventTracker =
						com.google.analytics.tracking.android.t.a();
				// a(true) and a(false) bracket the screen send below; keep them paired.
				eventTracker.a(true);
				String name = activity.getClass().getCanonicalName();
				String mapped;
				// The result is stored in e after the first lookup, so f.a runs once per activity
				// class name. A null result falls back to the class name itself.
				if (easyTracker.e.containsKey(name)) {
					mapped = easyTracker.e.get(name);
				} else {
					mapped = easyTracker.f.a(name);
					if (mapped == null) {
						mapped = name;
					}
					easyTracker.e.put(name, mapped);
				}
				easyTracker.a("&cd", mapped);
				easyTracker.a(screenParams);
				eventTracker.a(false);
			}
		}

        if (trackerEnabled) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (!tracker.isDryRun()) {
                tracker.sendScreen(trackAsScreenName);
            }
        }
        if (noopEnabled) {
            NoopTracker noopInstance = NoopTracker.InstanceHolder.instance;
        }
	}

   	static void onActivityStop(final Activity activity) {

		/*
         * ############################################################
         * ##
         * ##  2 - T E A R   D O W N :    S T O P    T R A C K I N G   H E R E :
         * ##
         * ############################################################
         */
		if (analyticsEnabled) {
			com.google.analytics.tracking.android.l easyTracker =
					com.google.analytics.tracking.android.l.a(activity);
			com.google.analytics.tracking.android.t.a().a(
					com.google.analytics.tracking.android.t.a.EASY_TRACKER_ACTIVITY_STOP);

			// A stop without a matching start leaves b at 0 rather than -1.
			easyTracker.b--;
			easyTracker.b = Math.max(0, easyTracker.b);

			// d is recorded on every stop, before the zero check.
			easyTracker.d = easyTracker.g.a();
			if (easyTracker.b == 0) {
				easyTracker.a();
				easyTracker.i = easyTracker.new a();
				easyTracker.h = new Timer("waitForActivityStart");
				// Fires once after 1000 ms. A fresh task and Timer are created each time b reaches
				// zero.
				easyTracker.h.schedule(easyTracker.i, 1000);
			}
		}
        if (trackerEnabled) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (!tracker.isDryRun()) {
                // The label is passed as "" rather than null, so sendEvent does not substitute the
                // package name.
                tracker.sendEvent("", "", "", 0L);
            }
        }
        if (noopEnabled) {
            NoopTracker noopInstance = NoopTracker.InstanceHolder.instance;
        }
	}

}
