/*
 * Tests the two photo viewer activities, repeating every check for each class in VIEWERS. open()
 * builds a viewer through setup() with an optional index_position extra. The static helpers drive
 * the pager and then read its state: currentPage finds the shown page by its left edge, swipe
 * sends synthetic touch events that the pager treats as a fling, optionsMenu inflates the viewer's
 * menu into a throwaway Menu, and longPressPhoto picks an item from the dialog a long press opens.
 * Title, caption and asset names are derived from the viewer's simple class name, so the resources
 * and assets must follow that naming.
 */
package com.prisanex.mobile.legends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * The class names also decide the string-array and asset names that titles() and assetOf()
     * look up.
     */
    private static final Class<?>[] VIEWERS = {Gallery129585_Content.class, Gallery129589_Content.class};

    @Before
    public void recordMediaRows() {
        // Runs GalleryIndexTest's recordMediaRows on a fresh instance before each test here.
        new GalleryIndexTest().recordMediaRows();
    }

    static ActivityController<? extends Activity> open(Class<?> viewer, int indexPosition) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A negative position leaves the extra out, so the viewer's default applies; the first
        // test expects page 0 in that case.
        if (indexPosition >= 0) {
            intent.putExtra("index_position", indexPosition);
        }
        return Robolectric.buildActivity(viewer.asSubclass(Activity.class), intent).setup();
    }

    static void idle() {
        // Advances the Robolectric clock by 50 ms, running the main-looper tasks that fall due in
        // that time, such as posted layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The page that the pager shows. */
    static ViewGroup currentPage(Activity viewer) {
        idle();
        ViewGroup pager = viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is laid out at left 0. With the ViewPager in this document,
            // neighbouring pages sit at plus or minus the width plus the page margin, and
            // untracked children sit at minus twice that.
            if (pager.getChildAt(i).getLeft() == 0) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page is shown");
    }

    static String title(View page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    static TextView caption(View page) {
        return page.findViewById(R.id.caption);
    }

    static String[] titles(Activity viewer) {
        // Example: Gallery129585_Content looks up the array Gallery129585_photo_titles.
        // getIdentifier gives 0 for an unknown name, and getStringArray then throws.
        String gallery = viewer.getClass().getSimpleName().replace("_Content", "");
        return viewer.getResources().getStringArray(
                viewer.getResources().getIdentifier(gallery + "_photo_titles", "array", viewer.getPackageName()));
    }

    static void swipe(Activity viewer, boolean toNext) {
        View pager = viewer.findViewById(R.id.pager);
        long start = SystemClock.uptimeMillis();
        // A next swipe goes from x 250 to x 50 at y 100 over 40 ms, and a previous swipe goes the
        // other way. The pager's GestureDetector sees this as a mainly horizontal fling, and a
        // negative velocity means the next page.
        float from = toNext ? 250 : 50;
        float to = toNext ? 50 : 250;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, to, 100, 0));
    }

    static Menu optionsMenu(Activity viewer) {
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill and is never
        // shown; each call builds a new menu.
        Menu menu = new PopupMenu(viewer, viewer.findViewById(R.id.pager)).getMenu();
        viewer.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Long-presses the current photo and picks an item of the context menu that it opens. */
    static void longPressPhoto(Activity viewer, int menuIndex) {
        currentPage(viewer).findViewById(R.id.photo).performLongClick();
        idle();
        // Relies on the long press having shown a dialog, since this takes the latest one
        // Robolectric recorded. In the tests below, item 0 sets the wallpaper and item 1 shares.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(menuIndex);
        idle();
    }

    @Test
    public void opensAtTheIndexPositionWithThatPhotoTitleAndCaption() throws Exception {
        for (Class<?> screen : VIEWERS) {
            Activity viewer = open(screen, 2).get();
            View page = currentPage(viewer);
            assertEquals(titles(viewer)[2], title(page));
            String gallery = screen.getSimpleName().replace("_Content", "");
            String[] captions = viewer.getResources().getStringArray(
                    viewer.getResources().getIdentifier(gallery + "_photo_captions", "array", viewer.getPackageName()));
            assertEquals(captions[2], caption(page).getText().toString());
            assertEquals(View.VISIBLE, caption(page).getVisibility());
            ImageView photo = page.findViewById(R.id.photo);
            // Polls up to 100 times at 20 ms each, about 2 s, because the drawable can arrive
            // after the page exists.
            for (int tries = 0; tries < 100 && photo.getDrawable() == null; tries++) {
                Thread.sleep(20);
                idle();
            }
            assertNotNull(photo.getDrawable());

            // Without the extra, the viewer must open at the first photo.
            assertEquals(titles(viewer)[0], title(currentPage(open(screen, -1).get())));
        }
    }

    @Test
    public void swipeMovesOnePageAndPagesKeepTheCaptionState() {
        for (Class<?> screen : VIEWERS) {
            Activity viewer = open(screen, 0).get();
            swipe(viewer, true);
            assertEquals(titles(viewer)[1], title(currentPage(viewer)));
            swipe(viewer, false);
            assertEquals(titles(viewer)[0], title(currentPage(viewer)));

            Menu menu = optionsMenu(viewer);
            // Hides the captions while page 0 is current, so only pages 0 and 1 exist at this
            // point.
            viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
            swipe(viewer, true);
            swipe(viewer, true);
            // Page 2 was not made when the captions were hidden.
            assertEquals(titles(viewer)[2], title(currentPage(viewer)));
            assertEquals(View.INVISIBLE, caption(currentPage(viewer)).getVisibility());
            // The test holds only if each gallery has exactly three photos: page 2 is then the
            // last page, and the pager ignores a move past getCount.
            swipe(viewer, true);
            assertEquals(titles(viewer)[2], title(currentPage(viewer)));
        }
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnEveryPageAndSurvivesARecreate() {
        for (Class<?> screen : VIEWERS) {
            ActivityController<? extends Activity> controller = open(screen, 1);
            Activity viewer = controller.get();
            Menu menu = optionsMenu(viewer);
            View current = currentPage(viewer);
            // Page 1 is current, so pages 0, 1 and 2 are all alive, as the child count of 3
            // confirms below.
            viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
            assertEquals(View.INVISIBLE, caption(current).getVisibility());
            // The visibility change is immediate, but the fade animation is only attached after
            // one queued main-looper task runs.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertNotNull("the current caption fades", caption(current).getAnimation());
            ViewGroup pager = viewer.findViewById(R.id.pager);
            assertEquals(3, pager.getChildCount());
            for (int i = 0; i < pager.getChildCount(); i++) {
                assertEquals(View.INVISIBLE, caption(pager.getChildAt(i)).getVisibility());
            }

            // recreate destroys the activity and rebuilds it from saved instance state; the
            // captions must still be hidden, and one more toggle must show them again.
            controller.recreate();
            viewer = controller.get();
            assertEquals(View.INVISIBLE, caption(currentPage(viewer)).getVisibility());
            viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.captions));
            assertEquals(View.VISIBLE, caption(currentPage(viewer)).getVisibility());
        }
    }

    @Test
    public void setAsWallpaperFromTheMenuAndFromALongPressOffersTheCurrentPhoto() throws Exception {
        for (Class<?> screen : VIEWERS) {
            Activity viewer = open(screen, 1).get();
            // With storage granted up front, the menu action goes straight to copying the photo
            // without a rationale dialog.
            shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
            // The test expects a chooser that wraps an ATTACH_DATA intent, plus a copy of the
            // photo recorded as a MediaStore insert; the DATA column of the last insert gives the
            // copy's path.
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            List<ShadowContentResolver.InsertStatement> rows = shadowOf(viewer.getContentResolver()).getInsertStatements();
            File copied = new File(rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
            assertEquals("wallpaper.jpg", copied.getName());
            // The copy must be exactly as long as the asset of position 1 that assetOf names.
            assertEquals(viewer.getAssets().openFd(assetOf(viewer, 1)).getLength(), copied.length());

            longPressPhoto(viewer, 0);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
            // The second copy is expected to be named wallpaper1.jpg while wallpaper.jpg still
            // exists. The folder is emptied at the end of each round so that the next viewer's
            // first copy is checked as wallpaper.jpg again.
            assertEquals("wallpaper1.jpg", new File(rows.get(rows.size() - 1).getContentValues()
                    .getAsString(MediaStore.Images.Media.DATA)).getName());
            for (File file : copied.getParentFile().listFiles()) {
                file.delete();
            }
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageFirstAndWithoutAnAppForTheChooserSetsItDirectly() {
        for (Class<?> screen : VIEWERS) {
            Activity viewer = open(screen, 2).get();
            // Storage is denied and a rationale is requested. The test expects no permission
            // request until the rationale dialog's positive button is pressed, and a request for
            // storage after that.
            shadowOf(viewer.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
            assertNull(GalleryIndexTest.answerPermission(viewer, true));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // checkActivities(true) makes startActivity throw when no activity resolves the
            // intent. The chooser therefore cannot start, and the test expects the wallpaper to be
            // set through WallpaperManager instead. The setting is turned off again at the end of
            // the round.
            shadowOf(viewer.getApplication()).checkActivities(true);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, GalleryIndexTest.answerPermission(viewer, true));
            assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
            ShadowToast.reset();
            // The success toast is expected only in answer to the WALLPAPER_CHANGED broadcast,
            // which is sent here by hand. The toast record is reset first so that an earlier toast
            // cannot satisfy the check.
            viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            idle();
            assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            shadowOf(viewer.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void shareFromTheMenuAndFromALongPressSendsTheCurrentPhoto() {
        for (Class<?> screen : VIEWERS) {
            Activity viewer = open(screen, 2).get();
            // The expected stream is the FileAssetProvider authority followed by the asset path
            // from assetOf.
            Uri expected = Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/" + assetOf(viewer, 2));
            Menu menu = optionsMenu(viewer);
            assertNotNull(menu.findItem(R.id.share).getIcon());
            viewer.onOptionsItemSelected(menu.findItem(R.id.share));
            Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));

            longPressPhoto(viewer, 1);
            send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // The two shares must each have started exactly one activity, so nothing else is left
            // queued.
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }

    static String assetOf(Activity viewer, int position) {
        // Positions are 0-based and file names 1-based. For Gallery129585_Content and position 2,
        // id is 129585, giving Gallery129585/gallery_749434_693820_129585/photo_3.jpg.
        String id = viewer.getClass().getSimpleName().replace("Gallery", "").replace("_Content", "");
        return "Gallery" + id + "/gallery_749434_693820_" + id + "/photo_" + (position + 1) + ".jpg";
    }
}
