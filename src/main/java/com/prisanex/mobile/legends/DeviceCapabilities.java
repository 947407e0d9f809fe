/*
 * Asks the system WallpaperManager, through the application Context, whether wallpapers are
 * supported and whether this app may set one; a refusal of either counts as restricted.
 */
package com.prisanex.mobile.legends;

import android.app.WallpaperManager;

final class DeviceCapabilities {
    /** True where the platform does not let this app set the wallpaper. */
    static boolean isWallpaperRestricted() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
