/*
 * Stand-in for the analytics library's usage recorder (short name t): notes which calls the app
 * made (enum a), except while a(true) has set it aside for an internal send.
 */
package com.google.analytics.tracking.android;

import java.util.EnumSet;
import java.util.Set;

public class t {
    public enum a {
        EASY_TRACKER_ACTIVITY_START,
        EASY_TRACKER_ACTIVITY_STOP
    }

    private static final t instance = new t();
    private final Set<a> used = EnumSet.noneOf(a.class);
    private boolean internal;

    public static t a() {
        return instance;
    }

    public synchronized void a(a usage) {
        if (!internal) {
            used.add(usage);
        }
    }

    public synchronized void a(boolean internal) {
        this.internal = internal;
    }
}
