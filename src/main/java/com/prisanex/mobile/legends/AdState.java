/*
 * Names the four moments at which an interstitial helper may run its pending action.
 */
package com.prisanex.mobile.legends;

/**
 * When InterstitialHelperBase runs its pending action, as getAdState() answers.
 */
final class AdState {
    static final int IMMEDIATE = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_SHOW = 2;
    static final int ON_DISMISS = 3;
}
