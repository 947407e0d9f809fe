/*
 * Stand-in for the analytics library's dispatcher (short name q): holds the hits, and writes them
 * to the log (android.util.Log, tag "Analytics") on c(), or by itself after a(int) seconds.
 */
package com.google.analytics.tracking.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class q {
    private static q instance;
    private final List<Map<String, String>> pending = new ArrayList<Map<String, String>>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            c();
        }
    };
    private int periodSeconds = 30;

    public static synchronized q a() {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }

    public void a(int periodSeconds) {
        this.periodSeconds = periodSeconds;
    }

    synchronized void hold(Map<String, String> hit) {
        pending.add(hit);
        if (periodSeconds > 0 && !handler.hasCallbacks(dispatch)) {
            handler.postDelayed(dispatch, periodSeconds * 1000L);
        }
    }

    public synchronized void c() {
        handler.removeCallbacks(dispatch);
        for (Map<String, String> hit : pending) {
            Log.i("Analytics", "hit " + hit);
        }
        pending.clear();
    }
}
