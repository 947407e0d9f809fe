/*
 * Gives every screen one shared lifecycle. Before the window is built it may layer a detail style
 * onto the theme, and then each subclass supplies its layout and says whether the action bar shows
 * and whether Up is offered. The analytics hooks run on start and again on stop, so each start is
 * paired with a stop. Up navigation relies on ParentChecker, which walks the subclass's list of
 * parent class names and takes the first one that loads and is a different class.
 */
package com.prisanex.mobile.legends;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of every screen: its layout, theme overrides, action bar, Up navigation and analytics.
 */
public abstract class AndromoActivity extends FragmentActivity {

    /**
     * Answers whether a screen can go Up: it names a parent class that exists and is not itself.
     */
    public static class ParentChecker {
        /**
         * True exactly when findParent yields a class, so the Up arrow and the Up handling follow
         * the same test.
         */
        public boolean canReachParent(Activity activity, String theme) {
            return findParent(activity) != null;
        }

        /**
         * Returns the first listed name that loads and differs from this screen's class, so a
         * screen that lists itself is skipped rather than restarted. Names that do not load are
         * passed over, and a screen that is not an AndromoActivity, or a list with no match, gives
         * null.
         */
        static Class<?> findParent(Activity activity) {
            if (activity instanceof AndromoActivity) {
                for (String name : ((AndromoActivity) activity).getParentClassNamesArray()) {
                    try {
                        Class<?> parent = Class.forName(name);
                        if (parent != activity.getClass()) {
                            return parent;
                        }
                    } catch (ClassNotFoundException e) {
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides must reach the theme before super.onCreate and setContentView, because
        // views inflated afterwards read the theme as it then stands.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // Null when the theme provides no action bar, and then neither visibility nor Up is set.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // The arrow shows only when isParentReachable agrees, which is the same condition that
            // onOptionsItemSelected checks before acting.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.flurry.android.a.startSession(this);
        FlurryEvents.sendPageView(getActivityTypeForAnalytics());
        Analytics.onActivityStart(this, getActivityTitleForAnalytics());
    }

    @Override
    protected void onStop() {
        // Analytics stops before the framework's onStop, mirroring onStart, where it begins after
        // super.
        Analytics.onActivityStop(this);
        FlurryEvents.endSession();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled here only when a parent is reachable; otherwise the framework's
        // default handling gets it.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, ParentChecker.findParent(this));
            // CLEAR_TOP brings back an existing parent instance and drops the screens above it,
            // instead of stacking a new copy; finish then removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Subclasses may override this to pick another style, which is applied only when
     * isDetailActivity is true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
