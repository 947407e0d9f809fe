/*
 * Stand-in for the Flurry analytics agent (short name a). Its servers can't be reached here: a
 * session is counted locally, and its values and events go to the log (android.util.Log, tag
 * "Flurry"). startSession starts a session, or joins the running one; b() ends one screen's part.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class a {
    private static int screens;
    private static b listener;

    public static synchronized void setListener(b sessionListener) {
        listener = sessionListener;
    }

    public static void startSession(Context context) {
        b starting = null;
        synchronized (a.class) {
            if (screens++ == 0) {
                Log.i("Flurry", "session started");
                starting = listener;
            }
        }
        if (starting != null) {
            starting.a();
        }
    }

    public static synchronized boolean a() {
        return screens > 0;
    }

    public static synchronized void b() {
        if (screens > 0 && --screens == 0) {
            Log.i("Flurry", "session ended");
        }
    }

    public static synchronized void a(String key, String value) {
        if (screens > 0) {
            Log.i("Flurry", "value " + key + "=" + value);
        }
    }

    public static synchronized void a(String event, Map<String, String> params) {
        if (screens > 0) {
            Log.i("Flurry", "event " + event + " " + params);
        }
    }
}
