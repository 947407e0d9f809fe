/*
 * Drives real screens under Robolectric and reads what the analytics libraries write to the log.
 * hits() collects Analytics-tagged lines after the dispatch period has passed, and flurry()
 * collects Flurry-tagged lines as they already stand. freshAnalytics and hits() are also called
 * from the other test classes, so their counts rely on this same reset. The session test depends
 * on the clock that hits() advances on every call.
 */
package com.prisanex.mobile.legends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Screens and hits of earlier tests stay in this process: begin with no screen counted, no
     * session and no hit held.
     */
    @Before
    public void freshAnalytics() {
        com.google.analytics.tracking.android.l tracker = com.google.analytics.tracking.android.l.a(RuntimeEnvironment.getApplication());
        tracker.a();
        tracker.b = 0;
        tracker.j = false;
        tracker.d = 0;
        // The session timeout is measured on the host's clock, which the tests move on.
        tracker.g = SystemClock::uptimeMillis;
        while (com.flurry.android.a.a()) {
            com.flurry.android.a.b();
        }
        // Cleared so that an opt-out left by an earlier test cannot silence this test's hits.
        Analytics.setOptOut(RuntimeEnvironment.getApplication(), false);
        // The host drops the looper's messages between tests, the held hits' dispatch among them.
        com.google.analytics.tracking.android.q.a().c();
        // Cleared last, so log lines written by the reset calls above are not counted.
        ShadowLog.clear();
    }

    /** The hits dispatched once the dispatch period has passed, whose text holds every part. */
    static List<String> hits(String... parts) {
        // Every call advances the main looper by another 31 s, so repeated calls add up time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            boolean all = true;
            for (String part : parts) {
                // Every part must occur somewhere in the message, in any order; with no parts,
                // every line matches.
                all &= item.msg.contains(part);
            }
            if (all) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /**
     * Unlike hits(), this advances no time, so only lines already logged are read.
     */
    static List<String> flurry() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void screensSendScreenHitsAndANewSessionOnlyAfterTheTimeout() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // setup() runs create, start and resume, and pause and stop then leave the screen, so the
        // next screen counts as a return.
        Robolectric.buildActivity(Gallery129585.class).setup().pause().stop();
        // The app is left; coming back within the session timeout keeps the session.
        Thread.sleep(1200);
        Robolectric.buildActivity(Gallery129589.class).setup().pause().stop();
        List<String> first = hits("&t=appview", "&cd=com.prisanex.mobile.legends.Gallery129585");
        List<String> second = hits("&t=appview", "&cd=com.prisanex.mobile.legends.Gallery129589");
        assertEquals(1, first.size());
        // The first screen's hit carries the session-start marker; the second, within the timeout,
        // does not.
        assertTrue(first.get(0).contains("&sc=start"));
        assertEquals(1, second.size());
        assertFalse(second.get(0).contains("&sc=start"));

        // hits() moved the clock past the timeout.
        Thread.sleep(1200);
        Robolectric.buildActivity(Gallery129589.class).setup();
        second = hits("&t=appview", "&cd=com.prisanex.mobile.legends.Gallery129589");
        // The earlier hit of this screen is still in the log, so the new one is the second entry,
        // and it opens a new session.
        assertEquals(2, second.size());
        assertTrue(second.get(1).contains("&sc=start"));
    }

    @Test
    public void optingOutStopsTheHits() {
        Analytics.setOptOut(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(Gallery129585.class).setup();
        // With opt-out on, no hit of any type is logged.
        assertTrue(hits("&t=").isEmpty());

        Analytics.setOptOut(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(Gallery129585.class).setup();
        // Switching opt-out off again gives exactly one screen hit for one screen.
        assertEquals(1, hits("&t=appview").size());
    }

    @Test
    public void aNewFlurrySessionRecordsTheLaunchAndEachScreenItsPageView() {
        Robolectric.buildActivity(Gallery129585.class).setup();
        Robolectric.buildActivity(Gallery129589_Content.class).setup();
        List<String> events = flurry();
        assertTrue(events.toString(), events.contains("value package_name=com.prisanex.mobile.legends"));
        // Two screens but only one launch event: the launch belongs to the session, not to each
        // screen.
        assertEquals(1, events.stream().filter(e -> e.startsWith("event app_launch")).count());
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("event page_view") && e.contains("activity_type=Photo Index")));
        // The regex needs the type to end at a comma or a closing brace, so the index screen's
        // "Photo Index" cannot satisfy the content screen's check for plain "Photo".
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("event page_view") && e.matches(".*activity_type=Photo[,}].*")));
    }

    @Test
    public void settingAWallpaperSendsThePhotoEvent() {
        // Runs the other class's setup so that the media insert made when setting a wallpaper is
        // recorded.
        new GalleryIndexTest().recordMediaRows();
        Activity gallery = GalleryIndexTest.open(Gallery129585.class);
        // Granted up front, so the long-press sets the wallpaper without a permission request.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryIndexTest.longPress(gallery, 0, 0);
        // The label names the gallery folder and the first photo, matching cell 0.
        assertEquals(1, hits("&t=event", "&ec=Photo", "&ea=Set picture as",
                "&el=Gallery129585/gallery_749434_693820_129585/photo_1.jpg").size());
    }
}
