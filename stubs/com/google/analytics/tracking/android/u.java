/*
 * Stand-in for the analytics library's shared instance (short name u): the app's opt-out, and the
 * trackers (ak) that send hits. Its servers can't be reached here; hits go to the log (see q).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class u {
    private static u instance;
    private boolean optOut;

    public static synchronized u a(Context context) {
        if (instance == null) {
            instance = new u();
        }
        return instance;
    }

    public void a(boolean optOut) {
        this.optOut = optOut;
    }

    public boolean c() {
        return optOut;
    }

    /**
     * Both arguments are ignored and each call makes a new tracker, unlike the library, which
     * gives its tracker the tracking id.
     */
    public ak a(String trackingId, String name) {
        return new ak(this);
    }
}
