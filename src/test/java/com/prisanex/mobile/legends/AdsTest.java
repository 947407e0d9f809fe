/*
 * Checks banner and interstitial behaviour through analytics hits. No ad is ever received here, so
 * each banner request logs one failure hit, and counting those hits shows how many requests were
 * made. The tap test expects the viewer to start through the interstitial, and the audio test
 * drives the receiver that IntentLauncher registers.
 */
package com.prisanex.mobile.legends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A hit counts as a failed banner only when its text holds all three fragments.
     */
    private static final String[] FAILED_BANNER = {"&t=event", "&ec=AdMob", "&ea=Failed (Nothing Received)"};

    @Before
    public void freshAnalytics() {
        // Reuses the analytics reset so that the hit counts here start from zero.
        new AnalyticsTest().freshAnalytics();
    }

    @Test
    public void everyScreenAsksForItsBannerAndGetsNone() {
        Class<?>[] screens = {Gallery129585.class, Gallery129589.class, Gallery129585_Content.class, Gallery129589_Content.class};
        // The count is cumulative: after the nth screen exactly n failures have been logged, so
        // the four screens end at 4.
        for (int i = 0; i < screens.length; i++) {
            Activity screen = GalleryIndexTest.open(screens[i]);
            // A failed request adds no view to the content ad container.
            assertEquals(0, ((LinearLayout) screen.findViewById(R.id.contentAdLayout)).getChildCount());
            assertEquals(i + 1, AnalyticsTest.hits(FAILED_BANNER).size());
        }
    }

    @Test
    public void aTapOpensTheViewerThroughTheInterstitialWhichRefreshesTheBanner() {
        Activity gallery = GalleryIndexTest.open(Gallery129589.class);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0).performClick();
        assertEquals(Gallery129589_Content.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // Besides the gallery's own failed request, one more failure is logged while the tap
        // passes through the interstitial.
        assertEquals(2, AnalyticsTest.hits(FAILED_BANNER).size());
    }

    @Test
    public void theAudioReceiverTakesAPausedItemOnlyWhileOneIsAwaited() throws Exception {
        // Each test has a new Application while static fields live on: as in a fresh process, the
        // first tap creates the helper and registers the receiver on this test's Application.
        Field helper = IntentLauncher.class.getDeclaredField("interstitialHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Activity gallery = GalleryIndexTest.open(Gallery129585.class);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent paused = new Intent("").putExtra("", PlaybackStates.State.Paused.name());
        Intent playing = new Intent("").putExtra("", PlaybackStates.State.Playing.name());

        // Set directly, so the receiver has a wait it can end.
        InterstitialHelperBase.awaitingAudioItem = true;
        gallery.sendBroadcast(playing);
        // Broadcasts are delivered on the main looper, and idle() runs them before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // A Playing state leaves the wait in place.
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        gallery.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // A Paused state ends the wait.
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }
}
