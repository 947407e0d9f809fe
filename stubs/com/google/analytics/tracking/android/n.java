/*
 * Stand-in for the analytics library's uncaught-exception handler (short name n): sends an
 * exception hit, dispatches it, then hands on to the handler it was given.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class n implements Thread.UncaughtExceptionHandler {
    private final ak tracker;
    private final q dispatcher;
    private final Thread.UncaughtExceptionHandler previous;

    public n(ak tracker, q dispatcher, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.dispatcher = dispatcher;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "exception");
        hit.put("&exd", error.toString());
        hit.put("&exf", "1");
        tracker.a(hit);
        dispatcher.c();
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
