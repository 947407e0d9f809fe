/*
 * Queries the package manager through the application Context. prefersChooser and
 * hasFallbackHandler only look, while showFallbackHandler starts the picker.
 */
package com.prisanex.mobile.legends;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for setting a wallpaper: an app that takes ACTION_ATTACH_DATA for images,
 * and the system wallpaper picker as the fallback when none does.
 */
final class WallpaperSupport {
    static boolean prefersChooser() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // A single matching activity is enough to prefer the chooser.
        return !packageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    static boolean hasFallbackHandler() {
        // resolveActivity gives null when nothing handles the action; callers check this before
        // showFallbackHandler, because starting an unresolved intent throws.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    static void showFallbackHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return AndromoApplication.getInstance().getPackageManager();
    }
}
