/*
 * Stand-in for the analytics library's activity tracker (short name l), a tracker (ak) that keeps
 * the state Analytics.onActivityStart and onActivityStop read and write: j in the foreground,
 * b started screens, c session timeout and d last stop (ms, by the clock g), k start a new session
 * with the next hit, a_5 send screen views, e and f screen names, and h/i the timer (class a) that
 * marks the app as left when no screen has started a second after the last stop.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class l extends ak {

    public interface Clock {
        long a();
    }

    /** Screen names for activity class names; the app sets none, so a(name) gives null. */
    public static class ScreenNames {
        public String a(String className) {
            return null;
        }
    }

    private static l instance;

    public boolean j;
    public int b;
    public long c = 30000;
    public long d;
    public Clock g = new Clock() {
        @Override
        public long a() {
            return System.currentTimeMillis();
        }
    };
    public boolean k;
    public boolean a_5 = true;
    public final Map<String, String> e = new HashMap<String, String>();
    public ScreenNames f = new ScreenNames();
    public Timer h;
    public a i;

    public class a extends TimerTask {
        @Override
        public void run() {
            synchronized (l.this) {
                if (b == 0) {
                    j = false;
                }
            }
        }
    }

    private l(u analytics) {
        super(analytics);
    }

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l(u.a(context));
        }
        return instance;
    }

    public synchronized void a() {
        if (h != null) {
            h.cancel();
            h = null;
        }
    }

    @Override
    public void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (k) {
            hit.put("&sc", "start");
            k = false;
        }
        super.a(hit);
    }
}
