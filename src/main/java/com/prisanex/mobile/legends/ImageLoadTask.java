/*
 * Delivers a loaded thumbnail to an ImageView, using the view's tag as the token that names the
 * file the view still wants.
 */
package com.prisanex.mobile.legends;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, but only while the view's tag still names the file it was loaded
 * for: a recycled view that now waits for another file keeps its own.
 */
final class ImageLoadTask implements BitmapLoader.LoadCallback {
    private final ImageView view;
    private final String file;

    ImageLoadTask(ImageView view, String file) {
        this.view = view;
        this.file = file;
    }

    @Override
    public void onLoaded(BitmapDrawable result) {
        if (file.equals(view.getTag())) {
            view.setImageDrawable(result);
            // Clearing the tag marks the view as served, so any later result for the same file
            // fails the equals check and is dropped.
            view.setTag(null);
        }
    }
}
