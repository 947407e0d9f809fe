/*
 * Exercises the two photo galleries end to end under Robolectric: grid thumbnails and their cache,
 * tapping into the viewer, setting a wallpaper with its permission, chooser and fallback paths,
 * and sharing through the app's asset provider. The static helpers open a screen, reach the cells
 * of its RecyclerView, long-press a cell and pick a context-menu item, and answer the permission
 * dialog as the system would; the other test classes reuse them. Most tests loop over both gallery
 * classes, so each path is checked on each gallery.
 */
package com.prisanex.mobile.legends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Both index screens; each one's grid holds three photos, as the tests assume.
     */
    private static final Class<?>[] GALLERIES = {Gallery129585.class, Gallery129589.class};

    /**
     * Robolectric's media provider models scoped storage and refuses the file path (_data) that the
     * app stores; without it, the host records the app's media rows as they are.
     */
    @Before
    public void recordMediaRows() {
        // Null removes the registered provider for the media authority, so inserts end up in the
        // resolver's recorded statements.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    static Activity open(Class<?> screen) {
        // setup() takes the screen through create, start and resume, so its views and adapter are
        // ready on return.
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    static ImageView thumbnail(Activity gallery, int position) {
        // Positions index the RecyclerView's current children, which equal adapter positions only
        // while nothing has scrolled.
        return (ImageView) ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).findViewById(R.id.thumbnail);
    }

    static void waitForThumbnails(Activity gallery) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 s in all, running main-looper messages
        // each time so posted loader results arrive. On timeout it returns quietly and leaves the
        // assertions to fail.
        for (int tries = 0; tries < 250 && (thumbnail(gallery, 0).getDrawable() == null
                || thumbnail(gallery, 1).getDrawable() == null || thumbnail(gallery, 2).getDrawable() == null); tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses a cell and picks the item of the context menu that it opens. */
    static void longPress(Activity gallery, int position, int menuIndex) {
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        // The first idle lets the menu appear, and the second runs whatever the chosen item posts.
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as an AlertDialog, so the latest dialog is the menu.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(menuIndex);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String galleryFolder(Class<?> screen) {
        // Example: Gallery129585_Content gives id 129585 and the folder
        // Gallery129585/gallery_749434_693820_129585/.
        String id = screen.getSimpleName().replace("Gallery", "").replace("_Content", "");
        return "Gallery" + id + "/gallery_749434_693820_" + id + "/";
    }

    @Test
    public void gridShowsEveryThumbnailAndShowsThemAgainFromTheCache() throws Exception {
        for (Class<?> screen : GALLERIES) {
            Activity gallery = open(screen);
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            // One cell is laid out for each photo.
            assertEquals(3, grid.getChildCount());
            waitForThumbnails(gallery);
            for (int i = 0; i < 3; i++) {
                assertNotNull(thumbnail(gallery, i).getDrawable());
                // A null tag means ImageLoadTask applied the result and let the view go.
                assertNull(thumbnail(gallery, i).getTag());
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3; i++) {
                // A cache hit is shown in the bind itself, which clears the tag at once.
                assertNull(thumbnail(gallery, i).getTag());
                assertNotNull(thumbnail(gallery, i).getDrawable());
            }
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        for (Class<?> screen : GALLERIES) {
            Activity gallery = open(screen);
            ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
            Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(screen.getName() + "_Content", started.getComponent().getClassName());
            // A default of -1 makes a missing extra fail instead of passing as 0.
            assertEquals(1, started.getIntExtra("index_position", -1));
        }
    }

    /**
     * Answers the permission request that the screen started, as the system's dialog does, and
     * returns the permission asked for (null when nothing was asked).
     */
    static String answerPermission(Activity activity, boolean grant) {
        // Robolectric records the permission request as a started activity, so none started means
        // nothing was asked.
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request == null) {
            return null;
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            // Granted before the result is delivered, so a recheck in the callback sees the
            // permission held.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // One result is sent and the first name returned, since each request here asks for one
        // permission.
        return names[0];
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() {
        for (Class<?> screen : GALLERIES) {
            Activity gallery = open(screen);
            // Denied with no rationale due, so the long-press must go straight to the system
            // request.
            shadowOf(gallery.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
            longPress(gallery, 0, 0);
            // Denied: nothing is copied.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answerPermission(gallery, false));
            // After a denial, neither a chooser nor any other screen is started.
            assertNull(shadowOf(gallery).getNextStartedActivity());

            // With a rationale due, the screen first shows its explanation dialog and asks nothing
            // until the positive button is pressed.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            longPress(gallery, 0, 0);
            assertNull(answerPermission(gallery, true));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Once granted the copy runs, and the chooser is the next screen started.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answerPermission(gallery, true));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            List<ShadowContentResolver.InsertStatement> rows = shadowOf(gallery.getContentResolver()).getInsertStatements();
            // The last insert is the copy just made, and its DATA column holds the file path.
            String copied = rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA);
            // The first copy into an empty folder gets the plain name.
            assertTrue(copied, copied.endsWith("/Wallpaper Mobile Legends/wallpaper.jpg"));
            // The copy has bytes on disk, not only a media row.
            assertTrue(new File(copied).length() > 0);

            // With the permission held, a second set goes straight on, under the next free name.
            longPress(gallery, 1, 0);
            // The plain name is taken, so the second copy gets wallpaper1.jpg.
            assertTrue(rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA).endsWith("/wallpaper1.jpg"));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            // Deleting the copies lets the next gallery's run start again at wallpaper.jpg.
            for (File file : new File(copied).getParentFile().listFiles()) {
                file.delete();
            }
        }
    }

    @Test
    public void withoutAnAppForTheChooserTheWallpaperIsSetDirectlyAndToasted() {
        for (Class<?> screen : GALLERIES) {
            Activity gallery = open(screen);
            shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // checkActivities makes an unresolved start throw, so with no attach handler the
            // screen must take its own path.
            shadowOf(gallery.getApplication()).checkActivities(true);
            longPress(gallery, 2, 0);
            // The bitmap was written straight to the system wallpaper.
            assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(gallery)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
            // The toast waits for the system's change broadcast, which is sent here by hand.
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            // Reset so the next check sees only new toasts.
            ShadowToast.reset();
            // Only a set started here is toasted.
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void withoutAnAppForTheChooserTheSystemPickerOpensWhereThereIsOne() {
        for (Class<?> screen : GALLERIES) {
            Activity gallery = open(screen);
            shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(gallery.getApplication()).checkActivities(true);
            android.content.ComponentName picker = new android.content.ComponentName("system", "WallpaperPicker");
            shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
            // The DEFAULT category is needed for an implicit start to resolve to this activity.
            shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker,
                    new android.content.IntentFilter(Intent.ACTION_SET_WALLPAPER) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
            longPress(gallery, 0, 0);
            // With a picker present, the fallback opens it instead of setting the wallpaper
            // directly.
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void shareSendsTheProviderUriOfThePhoto() {
        for (Class<?> screen : GALLERIES) {
            Activity gallery = open(screen);
            // Menu item 1 on cell 1 shares photo_2.jpg, because positions count from 0 and photo
            // names from 1.
            longPress(gallery, 1, 1);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The stream is a content Uri under the provider's authority, followed by the asset
            // path.
            assertEquals(Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/"
                    + galleryFolder(screen) + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void providerServesTheSharedPhotoAndRefusesPathsThatNameNoAsset() throws Exception {
        Activity gallery = open(Gallery129585.class);
        longPress(gallery, 1, 1);
        Uri shared = ((Intent) shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        ContentResolver resolver = gallery.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(shared));
        byte[] asset = readAll(gallery.getAssets().open(galleryFolder(Gallery129585.class) + "photo_2.jpg"));
        // A query with no projection must still give one row with the display name and the size.
        try (Cursor row = resolver.query(shared, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size equals the asset's byte count.
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (AssetFileDescriptor served = resolver.openAssetFileDescriptor(shared, "r")) {
            // The served bytes are the asset's bytes, unchanged.
            assertArrayEquals(asset, readAll(served.createInputStream()));
        }

        // A path under the authority that names no asset.
        Uri missing = Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/Gallery129585/none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string filled in with the Uri.
            assertEquals(gallery.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read gives -1 at the end of the stream and may return fewer bytes than the buffer holds,
        // so only n bytes are written each time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream it was given, so callers hand it over.
        in.close();
        return out.toByteArray();
    }
}
