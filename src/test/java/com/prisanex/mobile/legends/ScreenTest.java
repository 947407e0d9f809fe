/*
 * Checks the action bars of the four screens. Gallery129585 is the top screen and must show its
 * title without an up arrow. The other list screen and both viewers must show up and their
 * gallery's title. Pressing home on any of those three must start Gallery129585 with CLEAR_TOP and
 * finish the current screen. The viewers' theme must keep the action bar from overlaying their
 * content.
 */
package com.prisanex.mobile.legends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static boolean showsUp(Activity screen) {
        // Tests only the DISPLAY_HOME_AS_UP bit, whatever other display options are set.
        return (screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void eachScreenShowsItsTitleAndOnlyTheFirstScreenHasNoUp() {
        Activity first = open(Gallery129585.class);
        assertEquals(first.getString(R.string.Gallery129585_activity_title), first.getActionBar().getTitle().toString());
        assertTrue(first.getActionBar().isShowing());
        assertFalse(showsUp(first));

        Class<?>[] others = {Gallery129589.class, Gallery129585_Content.class, Gallery129589_Content.class};
        // Matched to others by index; each viewer must show the title of its gallery's list
        // screen.
        int[] titles = {R.string.Gallery129589_activity_title, R.string.Gallery129585_activity_title, R.string.Gallery129589_activity_title};
        for (int i = 0; i < others.length; i++) {
            Activity screen = open(others[i].asSubclass(Activity.class));
            assertEquals(screen.getString(titles[i]), screen.getActionBar().getTitle().toString());
            assertTrue(showsUp(screen));
        }
    }

    @Test
    public void upBringsTheFirstScreenToTheFront() {
        for (Class<?> screen : new Class<?>[] {Gallery129589.class, Gallery129585_Content.class, Gallery129589_Content.class}) {
            Activity activity = open(screen.asSubclass(Activity.class));
            // Sends android.R.id.home through the activity's options-item handling, as a tap on
            // the up arrow would.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery129585.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void viewersKeepTheirContentBelowAPinnedActionBar() {
        for (Class<?> screen : new Class<?>[] {Gallery129585_Content.class, Gallery129589_Content.class}) {
            Activity viewer = open(screen.asSubclass(Activity.class));
            TypedArray overlay = viewer.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowActionBarOverlay});
            // The default of true means a theme that does not resolve the attribute also fails the
            // check.
            assertFalse(overlay.getBoolean(0, true));
            overlay.recycle();
        }
    }
}
