/*
 * Runs every launcher activity of the app, one at a time, under Robolectric with native graphics
 * so that views really draw. The activities come from a package-manager query, and each one is
 * built up to visible with setup(). The test then alternates idling the main looper with real
 * sleeps until every view with the id thumbnail holds a drawable. The recursive collect both
 * gathers those image views and prints each TextView it passes, so texts are printed again on
 * every polling round. Last, the decor view is drawn into an ARGB bitmap and written out as a PNG.
 */
package com.prisanex.mobile.legends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: opens every launcher screen the manifest names, as the launcher does, waits for
 * its thumbnails, prints what it shows and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        for (ResolveInfo entry : entries) {
            Intent intent = new Intent(launcher).setClassName(packageName, entry.activityInfo.name);
            // Class.forName needs the fully qualified name from the manifest entry; asSubclass
            // throws ClassCastException if an entry is not an Activity.
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            List<ImageView> thumbnails = new ArrayList<ImageView>();
            // Up to 100 rounds of idle plus a 50 ms sleep, so about 5 s per screen before the
            // state is reported as it stands. idle() only runs tasks already queued on the main
            // looper, and the sleep gives work outside that looper time to finish.
            for (int tries = 0; tries < 100; tries++) {
                shadowOf(Looper.getMainLooper()).idle();
                thumbnails.clear();
                collect(activity.getWindow().getDecorView(), thumbnails);
                // A screen with no thumbnails never counts as loaded, so it always waits the full
                // 100 rounds.
                boolean loaded = !thumbnails.isEmpty();
                for (ImageView thumbnail : thumbnails) {
                    loaded &= thumbnail.getDrawable() != null;
                }
                if (loaded) {
                    break;
                }
                Thread.sleep(50);
            }
            // Needs every launcher screen to have an action bar, because getActionBar() is
            // dereferenced directly.
            System.out.println("Screen " + entry.activityInfo.name + ": title \"" + activity.getActionBar().getTitle() + "\"");
            for (ImageView thumbnail : thumbnails) {
                System.out.println("  thumbnail " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
                        + (thumbnail.getDrawable() != null ? " loaded" : " empty"));
            }
            View decor = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view was never laid out and its width or height is
            // 0.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The target folder must already exist relative to the working directory or the stream
            // throws; two screens with the same simple name write to the same file.
            File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + png.getAbsolutePath());
        }
    }

    /**
     * Does not look inside a thumbnail, and casts it to ImageView, so the id must only be used on
     * ImageViews; the TextView branch is reached only for views that are not ViewGroups.
     */
    private static void collect(View view, List<ImageView> thumbnails) {
        if (view.getId() == R.id.thumbnail) {
            thumbnails.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), thumbnails);
            }
        } else if (view instanceof TextView) {
            System.out.println("  text \"" + ((TextView) view).getText() + "\"");
        }
    }
}
