/*
 * Keeps the running Application in a static field so that helpers without a Context can reach it,
 * then prepares analytics once for the process.
 */
package com.prisanex.mobile.legends;

import android.app.Application;

public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Analytics.setContext(this);
        Analytics.syncOptOut(this);
        com.flurry.android.a.setListener(new AppLaunchCallback());
    }
}
